// Stand-in for Cobblemon's PokemonBattle and BattleActor: one actor per player, holding BattlePokemon.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import java.util.UUID

class PokemonBattle(val actors: List<BattleActor>) {
    val battleId: UUID = UUID.randomUUID()
    var ended = false
    val players get() = actors.mapNotNull { it.player }
}
