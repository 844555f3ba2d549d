// Stand-in for Cobblemon's PlayerPartyStore (6 slots; a full party sends additions to the PC) and PartyPosition.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.api.storage.StorePosition
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.storage.ClientParty
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222
import java.util.UUID

data class PartyPosition(val slot: Int) : StorePosition

class PlayerPartyStore(val playerUUID: UUID, override val uuid: UUID = playerUUID) : PokemonStore<PartyPosition>() {
    override val ownerUUID get() = playerUUID
    private val all = List(6) { PartyPosition(it) }
    override fun positions() = all
    override fun add(pokemon: Pokemon) = super.add(pokemon) || Cobblemon.storage.getPC(playerUUID).add(pokemon)
    fun heal() = forEach { it.heal() }
    /**
     * Sets the client's party copy directly, sharing the same Pokemon objects, where Cobblemon
     * sends the party over the network.
     */
    override fun sendTo(player: class_3222) { CobblemonClient.storage.party = ClientParty(uuid, HashMap(slots)) }
}
