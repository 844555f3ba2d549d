/*
 * Keeps the client PC widget from allowing deletion of a grabbed egg. At the head of
 * StorageWidget.canDeleteSelected it forces false when the grabbed slot holds a Pokémon that
 * NurseryService.isEgg accepts, and otherwise the original check decides.
 */
package com.elvonix.mixin;

import com.cobblemon.mod.common.client.gui.pc.GrabbedStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.elvonix.breeding.NurseryService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StorageWidget.class)
public class ProtectedEggPcMixin {
    @Inject(method = "canDeleteSelected", at = @At("HEAD"), cancellable = true, remap = false)
    private void egg$noRelease(CallbackInfoReturnable<Boolean> cir) {
        GrabbedStorageSlot grabbedSlot = ((StorageWidget) (Object) this).getGrabbedSlot();
        if (grabbedSlot != null && NurseryService.isEgg(grabbedSlot.getPokemon())) cir.setReturnValue(false);
    }
}
