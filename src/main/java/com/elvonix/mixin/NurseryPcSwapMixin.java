/*
 * Guards swaps between two PC positions at the head of SwapPCPokemonHandler.handle. Besides
 * checking both Pokémon for a pending MagicTransformation, it asks NurseryService whether
 * position2 is reserved in this PC, identified by its UUID. Any of these refuses the swap with the
 * "nursery.reserved" message, a resend of PC and party, and cancellation.
 */
package com.elvonix.mixin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.net.messages.server.storage.pc.SwapPCPokemonPacket;
import com.cobblemon.mod.common.net.serverhandling.storage.pc.SwapPCPokemonHandler;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.MagicTransformation;
import com.elvonix.breeding.NurseryService;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SwapPCPokemonHandler.class)
public class NurseryPcSwapMixin {
    @Inject(
            target = @Desc(value = "handle", args = {
                    SwapPCPokemonPacket.class,
                    MinecraftServer.class,
                    class_3222.class
            }),
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void nursery$reserved(SwapPCPokemonPacket packet, MinecraftServer server, class_3222 player, CallbackInfo ci) {
        PCStore pc = PCLinkManager.INSTANCE.getPC(player);
        // A player with no linked PC falls through to the normal handler.
        if (pc == null) return;
        Pokemon first = pc.get(packet.getPosition1());
        // Both positions are read before the test so each pending check has its Pokémon, and
        // either may be null for an empty slot.
        Pokemon pokemon = pc.get(packet.getPosition2());
        // Refuses when the nursery has reserved position2, even if that slot is empty, or when the
        // Pokémon in either position has a pending transformation. The && binds before the ||.
        if (NurseryService.reserved(pc.getUuid(), packet.getPosition2()) || first != null && MagicTransformation.pending(first) || pokemon != null && MagicTransformation.pending(pokemon)) {
            player.method_7353(class_2561.method_43471("nursery.reserved").method_27692(class_124.field_1061), true);
            // The PC is resent together with the party so the client drops any local change from
            // the refused request.
            pc.sendTo(player);
            Cobblemon.INSTANCE.getStorage().getParty(player).sendTo(player);
            ci.cancel();
        }
    }
}
