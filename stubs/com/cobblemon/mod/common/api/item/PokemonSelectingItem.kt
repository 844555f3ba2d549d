// Stand-in for Cobblemon's PokemonSelectingItem: using the item asks the player to pick a party Pokémon.
package com.cobblemon.mod.common.api.item

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.item.battle.BagItem
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1271
import net.minecraft.class_1799
import net.minecraft.class_3222
import java.util.UUID

interface PokemonSelectingItem {
    fun getBagItem(): BagItem?
    fun canUseOnPokemon(stack: class_1799, pokemon: Pokemon): Boolean
    fun canUseOnBattlePokemon(stack: class_1799, pokemon: BattlePokemon): Boolean
    fun applyToPokemon(player: class_3222, stack: class_1799, pokemon: Pokemon): class_1271<class_1799>?

    /** Opens the party selection (kept in [pending]) when some party member is eligible. */
    fun use(player: class_3222, stack: class_1799, inWorld: Boolean): class_1271<class_1799> {
        if (Cobblemon.storage.getParty(player).none { canUseOnPokemon(stack, it) }) return class_1271.method_22431(stack)
        pending[player.method_5667()] = { p -> if (canUseOnPokemon(stack, p)) applyToPokemon(player, stack, p) }
        return class_1271.method_22427(stack)
    }

    companion object {
        val pending = HashMap<UUID, (Pokemon) -> Unit>()
        /** host side: the player picks this party Pokémon in the open selection; false when none is open. */
        @JvmStatic fun select(player: class_3222, pokemon: Pokemon): Boolean { (pending.remove(player.method_5667()) ?: return false)(pokemon); return true }
    }
}
