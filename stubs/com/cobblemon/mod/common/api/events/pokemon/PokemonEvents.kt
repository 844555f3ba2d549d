// Stand-in for Cobblemon's Pokémon events (HatchEggEvent, PokemonCapturedEvent).
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

interface HatchEggEvent { class Post(val player: class_3222, val pokemon: Pokemon) : HatchEggEvent }
/**
 * Lacks the Poké Ball entity that Cobblemon's capture event carries.
 */
class PokemonCapturedEvent(val pokemon: Pokemon, val player: class_3222)
