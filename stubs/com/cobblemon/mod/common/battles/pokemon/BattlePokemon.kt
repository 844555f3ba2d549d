// Stand-in for Cobblemon's BattlePokemon: the stored Pokémon taking part in a battle.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

class BattlePokemon(val originalPokemon: Pokemon)
