// Stand-in for Cobblemon's BobberSpawnPokemonEvent.
package com.cobblemon.mod.common.api.events.fishing

import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

interface BobberSpawnPokemonEvent { class Post(val bobber: PokeRodFishingBobberEntity, val pokemon: PokemonEntity) : BobberSpawnPokemonEvent }
