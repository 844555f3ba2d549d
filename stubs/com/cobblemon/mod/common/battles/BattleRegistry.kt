// Stand-in for Cobblemon's BattleRegistry: the battles in progress, started and closed by the host.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_3222

object BattleRegistry {
    val battles = ArrayList<PokemonBattle>()
    @JvmStatic fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? = battles.find { b -> b.players.any { it.method_5667() == player.method_5667() } }

    /**
     * host side: a battle between the players' parties (a single player fights a wild side with no
     * actor). BATTLE_STARTED_PRE is posted first; a cancel or an actor left without Pokémon gives null.
     */
    @JvmStatic fun startBattle(vararg players: class_3222): PokemonBattle? {
        val battle = PokemonBattle(players.map { p -> BattleActor(p, Cobblemon.storage.getParty(p).map { BattlePokemon(it) }.toMutableList()) })
        if (!CobblemonEvents.BATTLE_STARTED_PRE.post(BattleStartedPreEvent(battle)) {} || battle.actors.any { it.pokemonList.isEmpty() }) return null
        battle.actors.flatMap { it.pokemonList }.forEach { it.originalPokemon.entity?.battleId = battle.battleId }
        battles += battle; return battle
    }
    /** host side: ends the battle. */
    @JvmStatic fun closeBattle(battle: PokemonBattle) {
        battle.ended = true; battles -= battle
        battle.actors.flatMap { it.pokemonList }.forEach { it.originalPokemon.entity?.battleId = null }
    }
}
