// Stand-in for Cobblemon's PCStore (boxes of 30 slots, 30 boxes unless resized) and PCPosition.
package com.cobblemon.mod.common.api.storage.pc

import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.api.storage.StorePosition
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.storage.ClientPC
import net.minecraft.class_3222
import java.util.UUID

data class PCPosition(val box: Int, val slot: Int) : StorePosition

class PCStore(override val uuid: UUID, val playerUUID: UUID? = null, boxes: Int = 30) : PokemonStore<PCPosition>() {
    override val ownerUUID get() = playerUUID
    private var all = positions(boxes)
    private fun positions(boxes: Int) = (0 until boxes * POKEMON_PER_BOX).map { PCPosition(it / POKEMON_PER_BOX, it % POKEMON_PER_BOX) }
    override fun positions() = all
    /** host side too: changes the number of boxes; Pokémon in removed boxes stay until moved. */
    fun resize(boxes: Int) { all = positions(boxes) }
    override fun sendTo(player: class_3222) { CobblemonClient.storage.pcStores[uuid] = ClientPC(uuid, HashMap(slots)) }
    companion object { const val POKEMON_PER_BOX = 30 }
}
