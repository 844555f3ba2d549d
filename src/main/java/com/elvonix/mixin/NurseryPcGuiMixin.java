/*
 * Calls NurseryClient.renderError with the draw context after PCGUI.render finishes, so whatever
 * it draws lands over the PC screen's own drawing.
 */
package com.elvonix.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.elvonix.breeding.NurseryClient;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PCGUI.class)
public class NurseryPcGuiMixin {
    @Inject(method = "render", at = @At("TAIL"))
    private void nursery$error(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        NurseryClient.renderError(context);
    }
}
