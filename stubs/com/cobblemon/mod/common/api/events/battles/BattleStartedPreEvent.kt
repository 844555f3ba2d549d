// Stand-in for Cobblemon's BattleStartedPreEvent.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.Cancelable

class BattleStartedPreEvent(val battle: PokemonBattle) : Cancelable()
