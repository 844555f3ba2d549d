/*
 * Gates server-side watch features on the player wearing one of the four watch items in the
 * smart_watch accessory container. grant gives a player their one watch in a chosen colour and
 * records that they joined in QuestData. heal and openPC also require the player to be alive, the
 * matching GuildProgress unlock, and no busy delivery. openPC also links the PC under the same
 * conditions.
 */
package com.elvonix.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.net.messages.client.storage.pc.OpenPCPacket;
import com.elvonix.ElvoNixMod;
import com.elvonix.quest.GuildProgress;
import com.elvonix.quest.PokemonDelivery;
import com.elvonix.quest.QuestData;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class SmartWatchAccess {
    public static boolean equipped(class_3222 player) {
        AccessoriesCapability capability = AccessoriesCapability.get(player);
        if (capability == null) return false;
        AccessoriesContainer container = capability.getContainers().get("smart_watch");
        // Only the first stack in the container is checked.
        return container != null && isWatch(container.getAccessories().method_5438(0));
    }

    public static boolean isWatch(class_1799 stack) {
        return stack.method_31574(ElvoNixMod.SMART_WATCH) || stack.method_31574(ElvoNixMod.SMART_WATCH_PURPLE)
            || stack.method_31574(ElvoNixMod.SMART_WATCH_SKY_BLUE)
            || stack.method_31574(ElvoNixMod.SMART_WATCH_BLUE);
    }

    /**
     * Unknown colours give null, which grant treats as a refusal.
     */
    public static class_1792 itemForColor(String color) {
        return switch (color) {
            case "original" -> ElvoNixMod.SMART_WATCH;
            case "purple" -> ElvoNixMod.SMART_WATCH_PURPLE;
            case "sky_blue" -> ElvoNixMod.SMART_WATCH_SKY_BLUE;
            case "blue" -> ElvoNixMod.SMART_WATCH_BLUE;
            default -> null;
        };
    }

    public static boolean grant(class_3222 player, String color) {
        QuestData data = QuestData.get(player.method_5682());
        QuestData.Entry e = data.player(player.method_5667());
        class_1792 item = itemForColor(color);
        // A player who has already joined cannot get another watch this way, even in a different
        // colour, and an unknown colour changes nothing.
        if (e.joined || item == null) return false;
        e.joined = true;
        e.watchColor = color;
        // The data is marked dirty before the item is handed over, so the joined flag and colour
        // are saved.
        data.method_80();
        PokemonDelivery.giveOrDrop(player, new class_1799(item));
        return true;
    }

    public static boolean heal(class_3222 player) {
        if (!player.method_5805() || !equipped(player) || !GuildProgress.unlocked(player, "heal")
            || PokemonDelivery.busy(player)) return false;
        // The whole party is healed at once, and a sound is played at the player.
        Cobblemon.INSTANCE.getStorage().getParty(player).heal();
        player.method_17356(CobblemonSounds.HEALING_MACHINE_ACTIVE, class_3419.field_15248, 0.7f, 1f);
        return true;
    }

    public static boolean openPC(class_3222 player) {
        if (!player.method_5805() || !equipped(player) || !GuildProgress.unlocked(player, "pc")
            || PokemonDelivery.busy(player)) return false;
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        // The link stays valid only while the player is alive, wears the watch and is not busy.
        PCLinkManager.INSTANCE.addLink(player.method_5667(), pc,
            given -> { class_3222 p = (class_3222) given; return p.method_5805() && equipped(p) && !PokemonDelivery.busy(p); });
        // The player is registered as an observer of the PC store before the open packet is sent.
        pc.addObserver(player);
        new OpenPCPacket(pc).sendToPlayer(player);
        player.method_17356(CobblemonSounds.PC_ON, class_3419.field_15248, 0.5f, 1f);
        return true;
    }
}
