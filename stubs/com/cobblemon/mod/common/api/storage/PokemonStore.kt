// Stand-in for Cobblemon's PokemonStore, StorePosition, StoreCoordinates and PokemonStoreManager.
// Slots are a position -> Pokémon map; set/remove are the only writers (ElvoNix's mixins target them).
package com.cobblemon.mod.common.api.storage

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.api.storage.pc.PCStore
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222
import java.util.UUID

interface StorePosition
class StoreCoordinates<T : StorePosition>(val store: PokemonStore<T>, val position: T)

abstract class PokemonStore<T : StorePosition> : Iterable<Pokemon> {
    abstract val uuid: UUID
    open val ownerUUID: UUID? get() = null
    val slots = HashMap<T, Pokemon>()
    val observers = LinkedHashSet<class_3222>()
    /** Every position, in fill order. */
    abstract fun positions(): List<T>

    operator fun get(position: T): Pokemon? = slots[position]
    operator fun get(uuid: UUID): Pokemon? = slots.values.find { it.uuid == uuid }
    override fun iterator() = positions().mapNotNull { slots[it] }.iterator()
    fun getFirstAvailablePosition(): T? = positions().firstOrNull { it !in slots }
    open fun add(pokemon: Pokemon): Boolean { set(getFirstAvailablePosition() ?: return false, pokemon); return true }

    /** Puts the Pokémon at the position, replacing (and un-storing) whatever was there. */
    fun set(position: T, pokemon: Pokemon) {
        slots.put(position, pokemon)?.takeIf { it !== pokemon }?.storeCoordinates?.set(null)
        pokemon.storeCoordinates.set(StoreCoordinates(this, position)); changed()
    }
    fun remove(pokemon: Pokemon): Boolean {
        val position = slots.entries.find { it.value === pokemon }?.key ?: return false
        slots.remove(position); pokemon.storeCoordinates.set(null); changed(); return true
    }
    fun addObserver(player: class_3222) { observers += player }
    /** Sends the store's contents to the (single) client's storage. */
    abstract fun sendTo(player: class_3222)
    fun changed() { observers.toList().forEach(::sendTo) }
}

/** Party and PC per player UUID, created empty on first use. */
class PokemonStoreManager {
    private val parties = HashMap<UUID, PlayerPartyStore>()
    private val pcs = HashMap<UUID, PCStore>()
    fun getParty(uuid: UUID) = parties.getOrPut(uuid) { PlayerPartyStore(uuid) }
    fun getParty(player: class_3222) = getParty(player.method_5667()).also { it.addObserver(player) }
    fun getPC(uuid: UUID) = pcs.getOrPut(uuid) { PCStore(UUID.randomUUID(), uuid) }
    fun getPC(player: class_3222) = getPC(player.method_5667())
    /** host side: forgets every store (a fresh server). */
    fun clear() { parties.clear(); pcs.clear() }
}
