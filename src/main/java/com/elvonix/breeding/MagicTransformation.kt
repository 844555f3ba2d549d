/*
 * Turns a party Pokémon shiny through a timed, evolution-style sequence run on the server. begin
 * checks eligibility, stores a tick counter under KEY (its presence marks the Pokémon as pending),
 * saves the trade flag and locks trading. A server-tick hook then calls tick for every pending
 * party member, and finish restores trading and clears all stored state. Disconnect and join hooks
 * call finish directly, so an interrupted sequence completes at once instead of resuming.
 */
package com.elvonix.breeding

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.net.messages.client.animation.PlayPosableAnimationPacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.elvonix.quest.PokemonDelivery

import kotlin.jvm.JvmStatic

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3222

object MagicTransformation {
    private const val KEY = "smart_watch_magic_pending"

    @JvmStatic
    fun pending(p: Pokemon): Boolean = p.persistentData.method_10545(KEY)

    @JvmStatic
    fun initialize() {
        // Iterates over a copy of each party, since tick may call finish, which changes the
        // Pokémon mid-loop.
        ServerTickEvents.END_SERVER_TICK.register { s -> for (player in s.method_3760().method_14571()) for (p in Cobblemon.storage.getParty(player).toList()) if (pending(p)) tick(player, p) }
        ServerPlayConnectionEvents.DISCONNECT.register { h, _ -> for (p in Cobblemon.storage.getParty(h.field_14140).toList()) if (pending(p)) finish(h.field_14140, p) }
        ServerPlayConnectionEvents.JOIN.register { h, _, _ -> for (p in Cobblemon.storage.getParty(h.field_14140).toList()) if (pending(p)) finish(h.field_14140, p) }
    }

    @JvmStatic
    fun begin(player: class_3222, stack: class_1799, p: Pokemon): Boolean {
        // Refuses Pokémon that are already shiny, already pending or eggs, and players busy with a
        // delivery; nothing is consumed on refusal.
        if (p.shiny || pending(p) || NurseryService.isEgg(p) || PokemonDelivery.busy(player)) return false
        // Reuses the Pokémon's entity if it has one, otherwise sends it out near the player; if
        // neither yields an entity, the call fails.
        val e = p.entity ?: p.sendOut(player.method_51469(), player.method_19538().method_1019(player.method_5720().method_1021(2.0)), null) ?: return false
        if (e.isBusy || e.isEvolving) return false
        // Counter starts at 0; its presence alone is what pending reports.
        p.persistentData.method_10569(KEY, 0)
        // The original trade flag is kept so finish can restore it after the lock below.
        p.persistentData.method_10556("${KEY}_trade", p.tradeable)
        p.tradeable = false
        e.method_5841().method_12778(PokemonEntity.EVOLUTION_STARTED, true)
        e.navigation.method_6340()
        // The item is used up only after every check has passed.
        stack.method_7934(1)
        p.onChange()
        return true
    }

    // Plays the evolution animation at tick 20, turns shiny at 224 and completes at 240 or once the entity is gone.
    @JvmStatic
    fun tick(player: class_3222, p: Pokemon) {
        // Advances once per server tick, so finish comes after about 240 ticks.
        val t = p.persistentData.method_10550(KEY) + 1
        p.persistentData.method_10569(KEY, t)
        val e = p.entity
        if (t == 20 && e != null) PlayPosableAnimationPacket(e.method_5628(), setOf("q.bedrock_stateful('evolution', 'evolution', 'endures_primary_animations');"), emptyList()).sendToPlayersAround(e.method_23317(), e.method_23318(), e.method_23321(), 128.0, e.method_37908().method_27983())
        if (t >= 224 && !p.shiny) p.shiny = true
        if (t >= 240 || e == null) finish(player, p)
    }

    @JvmStatic
    fun finish(player: class_3222, p: Pokemon) {
        // Guard lets tick, disconnect and join all call this without double work.
        if (!pending(p)) return
        p.shiny = true
        p.tradeable = p.persistentData.method_10577("${KEY}_trade")
        p.persistentData.method_10551(KEY)
        p.persistentData.method_10551("${KEY}_trade")
        p.entity?.method_5841()?.method_12778(PokemonEntity.EVOLUTION_STARTED, false)
        p.onChange()
        player.method_7353(class_2561.method_43469("caps.elvonix.used.magic", p.getDisplayName()).method_27692(class_124.field_1060), true)
    }
}
