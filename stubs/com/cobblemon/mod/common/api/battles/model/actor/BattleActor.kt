// Stand-in for Cobblemon's BattleActor.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_3222

/**
 * Concrete, with a nullable player; Cobblemon's BattleActor is abstract.
 */
class BattleActor(val player: class_3222?, val pokemonList: MutableList<BattlePokemon>)
