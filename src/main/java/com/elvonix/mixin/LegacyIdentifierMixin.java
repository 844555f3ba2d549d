/*
 * Rewrites the string argument of class_2960's parse and tryParse before either runs, passing it
 * through LegacyIds.remap so both parse the remapped id.
 */
package com.elvonix.mixin;

import com.elvonix.compat.LegacyIds;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_2960.class)
public abstract class LegacyIdentifierMixin {
    @ModifyVariable(method = { "parse", "tryParse" }, at = @At("HEAD"), argsOnly = true)
    private static String elvonix$legacy(String id) {
        return LegacyIds.remap(id);
    }
}
