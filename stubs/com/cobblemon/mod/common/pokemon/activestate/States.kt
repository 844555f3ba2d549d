// Stand-in for Cobblemon's Pokémon active states: inactive (in storage) or sent out as an entity.
package com.cobblemon.mod.common.pokemon.activestate

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

sealed class PokemonState
class InactivePokemonState : PokemonState()
class SentOutState(val entity: PokemonEntity) : PokemonState()
