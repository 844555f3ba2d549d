// Stand-in for Cobblemon's CobblemonEvents: the events ElvoNix subscribes to. The host (or other stand-ins) post them.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.events.storage.ReleasePokemonEvent
import com.cobblemon.mod.common.api.reactive.CancelableObservable
import com.cobblemon.mod.common.api.reactive.EventObservable

/**
 * Holds just five events, where Cobblemon's object holds many more.
 */
object CobblemonEvents {
    @JvmField val HATCH_EGG_POST = EventObservable<HatchEggEvent.Post>()
    @JvmField val BOBBER_SPAWN_POKEMON_POST = EventObservable<BobberSpawnPokemonEvent.Post>()
    @JvmField val POKEMON_CAPTURED = EventObservable<PokemonCapturedEvent>()
    @JvmField val POKEMON_RELEASED_EVENT_PRE = CancelableObservable<ReleasePokemonEvent.Pre>()
    @JvmField val BATTLE_STARTED_PRE = CancelableObservable<BattleStartedPreEvent>()
}
