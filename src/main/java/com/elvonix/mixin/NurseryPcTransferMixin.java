/*
 * Refuses moving a party Pokémon into the PC at the head of MovePartyPokemonToPCHandler.handle
 * when that party Pokémon has a pending MagicTransformation. Only the party side is checked, and
 * the destination PC position is not examined. On refusal the player gets the "nursery.reserved"
 * message, both stores are resent, and the handler is cancelled.
 */
package com.elvonix.mixin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket;
import com.cobblemon.mod.common.net.serverhandling.storage.pc.MovePartyPokemonToPCHandler;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.MagicTransformation;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MovePartyPokemonToPCHandler.class)
public class NurseryPcTransferMixin {
    @Inject(
            target = @Desc(value = "handle", args = {
                    MovePartyPokemonToPCPacket.class,
                    MinecraftServer.class,
                    class_3222.class
            }),
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void nursery$reserved(MovePartyPokemonToPCPacket packet, MinecraftServer server, class_3222 player, CallbackInfo ci) {
        PCStore pc = PCLinkManager.INSTANCE.getPC(player);
        // The PC is fetched though only the party is inspected, because it is needed for the
        // resend, and its absence skips the check entirely.
        if (pc == null) return;
        // An empty party slot gives null and lets the handler proceed.
        Pokemon pokemon = Cobblemon.INSTANCE.getStorage().getParty(player).get(packet.getPartyPosition());
        if (pokemon != null && MagicTransformation.pending(pokemon)) {
            player.method_7353(class_2561.method_43471("nursery.reserved").method_27692(class_124.field_1061), true);
            pc.sendTo(player);
            Cobblemon.INSTANCE.getStorage().getParty(player).sendTo(player);
            ci.cancel();
        }
    }
}
