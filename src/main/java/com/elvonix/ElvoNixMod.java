/*
 * Sets up the mod's shared content when the game loads. The static fields build the caps, four
 * watches, the guild leader entity type, its spawn egg and two sound events as the class loads,
 * and onInitialize then registers each of them under an id made by id(). onInitialize also starts
 * each subsystem in a fixed order and registers the network payload the server uses to open
 * dialogues. It defers DexRewards.validate until a server has started. It ends by building a
 * FabricItemGroup whose entries are the egg and the three caps.
 */
package com.elvonix;

import com.elvonix.breeding.MagicTransformation;
import com.elvonix.breeding.NurseryService;
import com.elvonix.config.DialogueConfig;
import com.elvonix.item.ChapaItem;
import com.elvonix.item.SmartWatchItem;
import com.elvonix.network.OpenDialoguePayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.BreedingTracker;
import com.elvonix.quest.DexCatalogue;
import com.elvonix.quest.DexRewards;
import com.elvonix.quest.FishingTracker;
import com.elvonix.quest.QuestService;
import com.elvonix.quest.UnlockCommands;
import com.elvonix.worldgen.GuildStructures;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ElvoNixMod implements ModInitializer {
    /**
     * Namespace for every identifier made by id(), including the texture path used by
     * DexRewardsScreen, so changing it renames all registered objects and asset lookups.
     */
    public static final String ID = "elvonix";
    public static final ChapaItem GOLD_CAP = new ChapaItem(ChapaItem.Kind.GOLD);
    public static final ChapaItem SILVER_CAP = new ChapaItem(ChapaItem.Kind.SILVER);
    public static final ChapaItem MAGIC_CAP = new ChapaItem(ChapaItem.Kind.MAGIC);
    public static final class_1792 SMART_WATCH = new SmartWatchItem();
    /**
     * Each watch colour is its own instance because a registry maps each name to a distinct
     * object; the client attaches the same renderer to all four.
     */
    public static final class_1792 SMART_WATCH_PURPLE = new SmartWatchItem();
    public static final class_1792 SMART_WATCH_SKY_BLUE = new SmartWatchItem();
    public static final class_1792 SMART_WATCH_BLUE = new SmartWatchItem();
    /**
     * The string passed to method_5905 equals what id("guild_leader") produces, the id this type
     * is registered under in onInitialize.
     */
    public static final class_1299<GuildLeaderEntity> GUILD_LEADER = class_1299.class_1300
            .method_5903(GuildLeaderEntity::new, class_1311.field_17715)
            .method_17687(0.6F, 1.8F)
            .method_55687(1.62F)
            .method_27299(8)
            .method_5905("elvonix:guild_leader");
    /**
     * Reads GUILD_LEADER while the class initializes, so it must stay declared below that field;
     * otherwise the egg would get null.
     */
    public static final class_1792 GUILD_LEADER_EGG = new class_1826(
            GUILD_LEADER, 0x86343D, 0xC69A50, new class_1792.class_1793());
    /**
     * The path is also the registration id, and both sound fields are registered under the same
     * paths in onInitialize.
     */
    public static final class_3414 NPC_WRITING = class_3414.method_47908(id("npc_hablando_sonido"));
    public static final class_3414 QUEST_COMPLETED = class_3414.method_47908(id("quest_completed"));

    /**
     * Joins ID and the given path, so id("quest_completed") gives the identifier
     * elvonix:quest_completed.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(ID, path);
    }

    @Override
    public void onInitialize() {
        // These two run before any registration below, so they cannot depend on the items or
        // entity being registered yet.
        DexCatalogue.initialize();
        UnlockCommands.initialize();
        // Validation waits for SERVER_STARTED instead of running at load, and it runs again each
        // time that event fires.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> DexRewards.validate());
        class_2378.method_10230(class_7923.field_41178, id("gold_chapa"), GOLD_CAP);
        class_2378.method_10230(class_7923.field_41178, id("silver_chapa"), SILVER_CAP);
        class_2378.method_10230(class_7923.field_41178, id("magic_chapa"), MAGIC_CAP);
        class_2378.method_10230(class_7923.field_41178, id("smart_watch"), SMART_WATCH);
        class_2378.method_10230(class_7923.field_41178, id("smart_watch_purple"), SMART_WATCH_PURPLE);
        class_2378.method_10230(class_7923.field_41178, id("smart_watch_sky_blue"), SMART_WATCH_SKY_BLUE);
        class_2378.method_10230(class_7923.field_41178, id("smart_watch_blue"), SMART_WATCH_BLUE);
        // Called only after all three caps and the watches are registered.
        ChapaItem.initializeInteractions();
        class_2378.method_10230(class_7923.field_41177, id("guild_leader"), GUILD_LEADER);
        class_2378.method_10230(class_7923.field_41178, id("guild_leader_spawn_egg"), GUILD_LEADER_EGG);
        class_2378.method_10230(class_7923.field_41172, id("npc_hablando_sonido"), NPC_WRITING);
        class_2378.method_10230(class_7923.field_41172, id("quest_completed"), QUEST_COMPLETED);
        // Binds GuildLeaderEntity.createAttributes() as the default attributes of the guild leader
        // type, next to the type's own registration.
        FabricDefaultAttributeRegistry.register(GUILD_LEADER, GuildLeaderEntity.createAttributes());

        // The payload is registered in common setup so the server can send it; ElvoNixClient
        // registers its receiver against this same TYPE.
        PayloadTypeRegistry.playS2C().register(OpenDialoguePayload.TYPE, OpenDialoguePayload.CODEC);

        NurseryService.initialize();
        MagicTransformation.initialize();
        DialogueConfig.initialize();
        QuestService.initialize();
        BreedingTracker.initialize();
        FishingTracker.initialize();
        GuildStructures.initialize();

        // Builds a FabricItemGroup. One lambda returns a class_1799 of GOLD_CAP, and the entries
        // lambda adds the egg and three caps in this order; the watches are not added.
        class_2378.method_10230(class_7923.field_44687, id("guild"), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.elvonix"))
                .method_47320(() -> new class_1799(GOLD_CAP))
                .method_47317((context, entries) -> {
                    entries.method_45421(GUILD_LEADER_EGG);
                    entries.method_45421(GOLD_CAP);
                    entries.method_45421(SILVER_CAP);
                    entries.method_45421(MAGIC_CAP);
                })
                .method_47324());
    }
}
