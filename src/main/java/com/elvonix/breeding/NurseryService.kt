/*
 * Runs a per-player breeding nursery: the player opens a session, picks a father and a mother from
 * party or PC through a linked PC view, and begin moves both parents out of storage into a saved
 * job that already holds the rolled egg. Each server tick counts the job down, returnParents puts
 * the parents back into the PC, and collect turns the stored properties into an egg item in the
 * inventory. Sessions live only in memory per player and carry a random token that each incoming
 * action must match, while jobs live in NurseryData. Join, release and battle hooks keep storage
 * consistent and keep eggs out of releases and battles.
 */
package com.elvonix.breeding

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.api.storage.StorePosition
import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState
import com.elvonix.item.SmartWatchAccess
import com.elvonix.network.GuildActionPayload
import com.elvonix.network.GuildScreenPayload
import com.elvonix.quest.EggProtection
import com.elvonix.quest.GuildProgress
import com.elvonix.quest.NurseryData
import com.elvonix.quest.PokemonDelivery
import com.elvonix.quest.QuestService
import com.google.gson.Gson
import taldavio.cobbreeding.BreedingUtilities
import taldavio.cobbreeding.Cobbreeding
import taldavio.cobbreeding.EggUtilities
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import java.util.UUID

object NurseryService {
    const val EGG_SPECIES = "elvonix:guild_egg"
    const val EGG_DATA = "smart_watch_egg"
    private val json = Gson()
    private val stats = listOf(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)
    private var server: MinecraftServer? = null
    private val sessions = LinkedHashMap<UUID, Session>()
    /**
     * The token's "nursery:" prefix is what lets respond claim a payload; selecting is "left" or
     * "right" only while the PC picker is open and empty otherwise, and message holds a
     * translation key for the next screen update.
     */
    private data class Session(var token: String = "nursery:" + UUID.randomUUID(), var father: UUID? = null, var mother: UUID? = null, var selecting: String = "", var message: String = "")

    @JvmStatic fun isEgg(p: Pokemon?) = p?.species?.resourceIdentifier?.toString() == EGG_SPECIES
    @JvmStatic fun isDitto(p: Pokemon) = p.species.resourceIdentifier.method_12832() == "ditto"
    /**
     * Rejects picking the same Pokémon twice, any egg, two Dittos, and any pair for which
     * BreedingUtilities finds no possible egg.
     */
    @JvmStatic fun compatible(a: Pokemon, b: Pokemon) = a.uuid != b.uuid && !isEgg(a) && !isEgg(b) && !(isDitto(a) && isDitto(b)) && BreedingUtilities.getPossibleEggs(listOf(a, b)).isNotEmpty()
    /**
     * "left" is the father slot and needs a male, and any other role needs a female; Ditto fits
     * either slot. A genderless Pokémon passes only when its partner is a Ditto, so genderless
     * with a female partner fails.
     */
    @JvmStatic fun roleAllowed(p: Pokemon, role: String, other: Pokemon?) = isDitto(p) || p.gender == (if (role == "left") Gender.MALE else Gender.FEMALE) || (other != null && isDitto(other) && p.gender == Gender.GENDERLESS)

    private fun find(p: class_3222, id: UUID?): Pokemon? {
        id ?: return null
        // A null id returns null without a lookup; the party is searched before the PC.
        return Cobblemon.storage.getParty(p)[id] ?: Cobblemon.storage.getPC(p)[id]
    }

    @JvmStatic
    fun initialize() {
        ServerLifecycleEvents.SERVER_STARTED.register { server = it }
        // Sessions are cleared on stop because they reference players of that server only.
        ServerLifecycleEvents.SERVER_STOPPED.register { server = null; sessions.clear() }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ -> sessions.remove(handler.field_14140.method_5667()) }
        // reconcile runs before migrateLegacyEggs, so the parent copies are settled before eggs
        // are moved into the inventory.
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ -> reconcile(handler.field_14140); migrateLegacyEggs(handler.field_14140) }
        ServerTickEvents.END_SERVER_TICK.register { srv -> srv.method_3760().method_14571().forEach(::tick) }
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.subscribe(Priority.HIGHEST) { e -> if (isEgg(e.pokemon) || MagicTransformation.pending(e.pokemon)) { e.cancel(); e.player.method_7353(class_2561.method_43471("nursery.cannot_release").method_27692(class_124.field_1061), true) } }
        // Eggs are stripped from every actor's list, and the whole battle is cancelled if any
        // actor is left with nothing to send out.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST) { e -> for (actor in e.battle.actors) { actor.pokemonList.removeAll { isEgg(it.originalPokemon) }; if (actor.pokemonList.isEmpty()) e.cancel() } }
    }

    /**
     * Gate used by open, respond and begin: method_5805 must hold, the watch must be equipped,
     * "nursery" must be unlocked, and no delivery may be pending.
     */
    private fun valid(p: class_3222) = p.method_5805() && SmartWatchAccess.equipped(p) && GuildProgress.unlocked(p, "nursery") && !PokemonDelivery.busy(p)
    /**
     * Opening always replaces the session, so its new token makes any older screen's actions be
     * ignored.
     */
    @JvmStatic fun open(p: class_3222) { if (!valid(p)) return; sessions[p.method_5667()] = Session(); send(p) }
    @JvmStatic fun reserved(pc: UUID, pos: PCPosition) = false

    /**
     * Missing IVs are sent as 0, and the IV and stat lists follow the order of stats.
     */
    private fun summary(p: Pokemon) = mapOf("uuid" to p.uuid.toString(), "species" to p.species.resourceIdentifier.toString(), "aspects" to p.aspects, "name" to (p.nickname?.string ?: ""), "gender" to p.gender.name, "level" to p.level, "nature" to p.nature.name.toString(), "ability" to p.ability.name, "ivs" to stats.map { p.ivs[it] ?: 0 }, "stats" to stats.map { p.getStat(it) }, "held" to class_7923.field_41178.method_10221(p.heldItem().method_7909()).toString())
    /**
     * Maps each Power item to its stat's index in stats, from weight to 0 (HP) through anklet to 5
     * (Speed), or -1 for anything else.
     */
    private fun power(p: Pokemon) = when (p.heldItem().method_7909()) { CobblemonItems.POWER_WEIGHT -> 0; CobblemonItems.POWER_BRACER -> 1; CobblemonItems.POWER_BELT -> 2; CobblemonItems.POWER_LENS -> 3; CobblemonItems.POWER_BAND -> 4; CobblemonItems.POWER_ANKLET -> 5; else -> -1 }
    // Describes the possible egg: species, inherited and guaranteed IVs, everstone natures and abilities.
    private fun preview(a: Pokemon, b: Pokemon): Map<String, Any> {
        val forms = BreedingUtilities.getPossibleEggs(listOf(a, b)).map { it.key }
        val parents = listOf(a, b)
        // Pairs of (stat index, parent index) for parents holding a Power item; a father with a
        // Power Lens gives (3, 0).
        val powers = parents.mapIndexedNotNull { i, p -> power(p).takeIf { it >= 0 }?.let { it to i } }
        val ivs = stats.mapIndexed { i, stat ->
            val options = listOf(a.ivs[stat] ?: 0, b.ivs[stat] ?: 0).distinct().sorted()
            // One Power item pins its stat to the holder's IV. Two items on the same stat list
            // both IVs. Two items on different stats, such as a Lens and an Anklet, fall to the
            // else branch and guarantee nothing.
            val exact = when { powers.size == 1 && powers[0].first == i -> listOf(parents[powers[0].second].ivs[stat] ?: 0); powers.size == 2 && powers.all { it.first == i } -> powers.map { parents[it.second].ivs[stat] ?: 0 }.distinct().sorted(); else -> emptyList() }
            mapOf("inherited" to options, "guaranteed" to exact)
        }
        val stone = parents.filter { it.heldItem().method_7909() == CobblemonItems.EVERSTONE }
        // The ability comes from the mother slot unless the mother is a Ditto, in which case it
        // comes from the father.
        val abilityParent = if (isDitto(b)) a else b
        // A forced ability is the only option when that config is on. Otherwise LOW-priority
        // abilities of the possible forms are kept only when the config allows them or the parent
        // already has a LOW-priority ability.
        val abilities = if (abilityParent.ability.forced && Cobbreeding.config.forcedAbilitiesEnabled) listOf(abilityParent.ability.name) else forms.flatMap { form -> form.abilities.mapping.values.flatten().filter { Cobbreeding.config.hiddenAbilitiesEnabled || it.priority != Priority.LOW || abilityParent.ability.priority == Priority.LOW }.map { it.template.name } }.distinct()
        // Five IVs are inherited when either parent holds a Destiny Knot, else three; the natures
        // are those of the Everstone holders.
        return mapOf("species" to forms.map { it.species.resourceIdentifier.toString() }.distinct(), "ivs" to ivs, "inheritedCount" to if (parents.any { it.heldItem().method_7909() == CobblemonItems.DESTINY_KNOT }) 5 else 3, "natures" to stone.map { it.nature.name.toString() }.distinct(), "abilities" to abilities)
    }
    private fun emit(p: class_3222, v: Any) = ServerPlayNetworking.send(p, GuildScreenPayload(json.toJson(v)))
    /**
     * State comes from the job: none gives "selection" built from the session picks, remaining
     * above 0 gives "running", returned gives "ready", and otherwise "pc_full". The parent
     * summaries disappear once the countdown ends, but the preview still comes from the job's
     * stored parents.
     */
    private fun send(p: class_3222) { val s = sessions[p.method_5667()] ?: return; val j = NurseryData.get(p.field_13995).jobs[p.method_5667()]; val ja = if (j != null) Pokemon().loadFromNBT(p.method_56673(), j.father) else null; val jb = if (j != null) Pokemon().loadFromNBT(p.method_56673(), j.mother) else null; val a = if (j != null && j.remaining > 0) ja else if (j == null) find(p, s.father) else null; val b = if (j != null && j.remaining > 0) jb else if (j == null) find(p, s.mother) else null; emit(p, mapOf("kind" to "nursery", "token" to s.token, "state" to if (j == null) "selection" else if (j.returned) "ready" else if (j.remaining <= 0) "pc_full" else "running", "remaining" to (j?.remaining ?: 0), "father" to a?.let(::summary), "mother" to b?.let(::summary), "preview" to if (ja != null && jb != null) preview(ja, jb) else if (a != null && b != null && compatible(a, b)) preview(a, b) else null, "message" to if (j != null && j.remaining <= 0 && !j.returned) "nursery.pc_full" else s.message)) }

    /**
     * While the picker is open the error goes out as a separate "nursery_error" packet, so the PC
     * screen is not replaced by a full refresh.
     */
    private fun fail(p: class_3222, key: String) { val s = sessions[p.method_5667()] ?: return; s.message = key; if (s.selecting.isNotEmpty()) emit(p, mapOf("kind" to "nursery_error", "text" to key)) else send(p) }
    @JvmStatic
    fun respond(p: class_3222, r: GuildActionPayload): Boolean {
        // Returning false leaves the payload to other handlers; any nursery payload counts as
        // handled, even when stale or unknown.
        if (!r.token().startsWith("nursery:")) return false
        val s = sessions[p.method_5667()] ?: return true
        if (s.token != r.token()) return true
        // Closing skips the valid check, so a player who can no longer use the nursery can still
        // tear down the link and the session.
        if (r.action() == "close") { PCLinkManager.removeLink(p.method_5667()); sessions.remove(p.method_5667()); return true }
        if (!valid(p)) { sessions.remove(p.method_5667()); emit(p, mapOf("kind" to "close")); return true }
        val data = NurseryData.get(p.field_13995)
        // Cleared before each action, so an error key appears in one update only.
        s.message = ""
        when { r.action() == "back" -> { sessions.remove(p.method_5667()); QuestService.resumeWatch(p) }
            // Selections can only be cleared while no job runs, since during a job the screen
            // shows the job's parents.
            r.action() == "clear" -> { if (data.jobs[p.method_5667()] == null) { s.father = null; s.mother = null }; send(p) }
            r.action() == "selector_cancel" -> { PCLinkManager.removeLink(p.method_5667()); s.selecting = ""; send(p) }
            // The PC link stays usable only while its predicate holds, and the other parent's
            // summary lets the client show the counterpart while choosing.
            r.action() == "choose_left" || r.action() == "choose_right" -> { if (data.jobs[p.method_5667()] != null) return true; s.selecting = if (r.action().endsWith("left")) "left" else "right"; val pc = Cobblemon.storage.getPC(p); PCLinkManager.addLink(p.method_5667(), pc) { it.method_5805() && SmartWatchAccess.equipped(it) }; pc.addObserver(p); pc.sendTo(p); val other = find(p, if (s.selecting == "left") s.mother else s.father); emit(p, mapOf("kind" to "nursery_pc", "pc" to pc.uuid.toString(), "role" to s.selecting, "token" to s.token, "other" to other?.let(::summary))) }
            // The text after "select:" (7 characters) must parse as a UUID, and a bad id is
            // dropped silently. Checks run in order: availability, role, then compatibility with
            // the partner already chosen. Only success closes the picker.
            r.action().startsWith("select:") -> { if (data.jobs[p.method_5667()] != null || s.selecting.isEmpty()) return true; val selected = find(p, try { UUID.fromString(r.action().substring(7)) } catch (_: Throwable) { null }) ?: return true; val other = find(p, if (s.selecting == "left") s.mother else s.father); if (isEgg(selected) || selected.tetheringId != null || selected.entity?.isBusy == true || MagicTransformation.pending(selected)) { fail(p, "nursery.unavailable"); return true }; if (!roleAllowed(selected, s.selecting, other)) { fail(p, if (s.selecting == "left") "nursery.select_male" else "nursery.select_female"); return true }; if (other != null && !compatible(selected, other)) { fail(p, "nursery.incompatible"); return true }; if (s.selecting == "left") s.father = selected.uuid else s.mother = selected.uuid; PCLinkManager.removeLink(p.method_5667()); s.selecting = ""; send(p) }
            // begin's result is ignored here; a failed start just redraws the selection screen.
            r.action() == "begin" -> { if (data.jobs[p.method_5667()] == null) begin(p, s.father, s.mother); send(p) }
            r.action() == "collect" -> { collect(p); send(p) }
        }
        return true
    }
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun begin(p: class_3222, left: UUID?, right: UUID?): Boolean {
        // All checks are repeated because the session picks may be stale, for example when a
        // parent was moved or changed after being chosen.
        val data = NurseryData.get(p.field_13995); if (data.jobs.containsKey(p.method_5667()) || PokemonDelivery.busy(p) || !valid(p)) return false
        val a = find(p, left) ?: return false; val b = find(p, right) ?: return false
        if (!compatible(a, b) || !roleAllowed(a, "left", b) || !roleAllowed(b, "right", a)) return false
        if (listOf(a, b).any { it.tetheringId != null || it.entity?.isBusy == true || MagicTransformation.pending(it) }) return false
        // Recall first, then require both to be inactive, so a parent still out in the world
        // aborts the start.
        a.recall(); b.recall()
        if (a.state !is InactivePokemonState || b.state !is InactivePokemonState) return false
        // The egg is rolled at start, so collecting later cannot change its outcome.
        val props = BreedingUtilities.chooseEgg(listOf(a, b)) ?: return false; val baby = props.create(); baby.setFriendship(120)
        // Both parents and the baby are snapshotted as NBT before any removal, so the job can
        // rebuild them later.
        val job = NurseryData.Job(); job.pc = Cobblemon.storage.getPC(p).uuid; job.father = a.saveToNBT(p.method_56673()); job.mother = b.saveToNBT(p.method_56673()); job.baby = baby.saveToNBT(p.method_56673()); job.properties = props.asString()
        // If the mother cannot be removed, the father is put back at his old position, and the job
        // is recorded only after both removals succeed.
        val ac = a.storeCoordinates.get()!!; val bc = b.storeCoordinates.get()!!; if (!ac.store.remove(a)) return false; if (!bc.store.remove(b)) { (ac.store as PokemonStore<StorePosition>).set(ac.position, a); return false }
        data.jobs[p.method_5667()] = job; data.method_80(); return true
    }
    /**
     * Only parents not already in party or PC are re-added, so repeated calls never duplicate
     * them. A full PC returns false with returned still unset, and saving after each placement
     * keeps partial progress.
     */
    @JvmStatic fun returnParents(p: class_3222, j: NurseryData.Job): Boolean { val pc = Cobblemon.storage.getPC(p); for (tag in listOf(j.father, j.mother)) { val parent = Pokemon().loadFromNBT(p.method_56673(), tag); if (find(p, parent.uuid) == null) { val free = pc.getFirstAvailablePosition() ?: return false; pc.set(free, parent); NurseryData.get(p.field_13995).method_80() } }; j.returned = true; NurseryData.get(p.field_13995).method_80(); return true }
    // While a job runs the parents live only in the job, so copies left in storage are removed.
    private fun reconcile(p: class_3222) { val job = NurseryData.get(p.field_13995).jobs[p.method_5667()] ?: return; if (!job.returned && job.remaining > 0) { for (tag in listOf(job.father, job.mother)) { val old = Pokemon().loadFromNBT(p.method_56673(), tag); find(p, old.uuid)?.let { it.storeCoordinates.get()?.store?.remove(it) } }; return }; if (!job.returned) returnParents(p, job) }
    // Counts the job down; with a full PC the parents are retried every 20 ticks.
    @JvmStatic fun tick(p: class_3222) { val data = NurseryData.get(p.field_13995); val j = data.jobs[p.method_5667()] ?: return; if (!j.returned) { if (j.remaining > 0) { j.remaining--; if (j.remaining == 0) returnParents(p, j) } else if (p.field_13995.method_30002().method_8510() % 20L == 0L) returnParents(p, j); data.method_80() }; if (p.field_13995.method_30002().method_8510() % 20L == 0L) sessions[p.method_5667()]?.let { if (it.selecting.isEmpty()) send(p) } }
    /**
     * Needs returned parents. A full inventory or unusable properties leaves the job in place, so
     * the player can retry, and the job is removed only after the egg is placed.
     */
    @JvmStatic fun collect(p: class_3222): Boolean { val data = NurseryData.get(p.field_13995); val j = data.jobs[p.method_5667()] ?: return false; if (!j.returned) return false; val egg = EggUtilities.getEggFromPokemonProperties(PokemonProperties.parse(j.properties)) ?: run { fail(p, "nursery.invalid_egg"); return false }; val slot = p.method_31548().method_7376(); if (slot < 0) { fail(p, "nursery.inventory_full"); return false }; p.method_31548().method_5447(slot, egg); p.method_31548().method_5431(); p.field_7512.method_7623(); data.jobs.remove(p.method_5667()); data.method_80(); return true }
    /**
     * Turns egg Pokémon in party and PC into items built from their stored "properties". It stops
     * at the first full inventory with a message and skips eggs whose data cannot be parsed.
     * EggProtection.hatching is reset in finally even if removal throws.
     */
    private fun migrateLegacyEggs(p: class_3222) { for (carrier in (Cobblemon.storage.getParty(p).toList() + Cobblemon.storage.getPC(p).toList()).filter(::isEgg)) { val slot = p.method_31548().method_7376(); if (slot < 0) { p.method_7353(class_2561.method_43471("nursery.inventory_full").method_27692(class_124.field_1061), true); break }; val data = carrier.persistentData.method_10562(EGG_DATA); val egg = EggUtilities.getEggFromPokemonProperties(PokemonProperties.parse(data.method_10558("properties"))) ?: continue; carrier.recall(); val store = carrier.storeCoordinates.get()?.store ?: continue; EggProtection.hatching(true); try { if (store.remove(carrier)) p.method_31548().method_5447(slot, egg) } finally { EggProtection.hatching(false) } }; p.method_31548().method_5431(); p.field_7512.method_7623() }
}
