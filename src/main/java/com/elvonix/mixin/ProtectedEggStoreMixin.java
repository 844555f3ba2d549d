/*
 * Protects eggs inside any Cobblemon PokemonStore by vetoing removal and overwriting at the head
 * of remove and set. EggProtection.moving() acts as a bypass flag, and while it returns true both
 * operations on eggs proceed normally.
 */
package com.elvonix.mixin;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.StorePosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.NurseryService;
import com.elvonix.quest.EggProtection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonStore.class)
public class ProtectedEggStoreMixin {
    @Inject(method = "remove(Lcom/cobblemon/mod/common/pokemon/Pokemon;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void egg$remove(Pokemon pokemon, CallbackInfoReturnable<Boolean> cir) {
        // remove reports false instead of running, so the egg stays in the store.
        if (NurseryService.isEgg(pokemon) && !EggProtection.moving()) cir.setReturnValue(false);
    }

    @Inject(method = "set(Lcom/cobblemon/mod/common/api/storage/StorePosition;Lcom/cobblemon/mod/common/pokemon/Pokemon;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void egg$overwrite(StorePosition pos, Pokemon pokemon, CallbackInfo ci) {
        Pokemon old = ((PokemonStore) (Object) this).get(pos);
        // Setting the same egg object again is allowed, while replacing an egg with anything else
        // is silently skipped.
        if (old != pokemon && NurseryService.isEgg(old) && !EggProtection.moving()) ci.cancel();
    }
}
