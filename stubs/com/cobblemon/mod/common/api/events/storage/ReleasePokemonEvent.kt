// Stand-in for Cobblemon's ReleasePokemonEvent.
package com.cobblemon.mod.common.api.events.storage

import com.cobblemon.mod.common.api.events.Cancelable
import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

interface ReleasePokemonEvent { class Pre(val player: class_3222, val pokemon: Pokemon, val storage: PokemonStore<*>) : Cancelable(), ReleasePokemonEvent }
