// Stand-in for Cobblemon's per-player data: the Pokédex and generic data with the advancement counters.
package com.cobblemon.mod.common.api.storage.player

import com.cobblemon.mod.common.api.pokedex.PokedexManager
import java.util.UUID

class PlayerAdvancementData { var totalCaptureCount = 0; var totalShinyCaptureCount = 0; var totalEggsHatched = 0 }
class GeneralPlayerData(val uuid: UUID) { val advancementData = PlayerAdvancementData() }

class PlayerDataManager {
    private val dex = HashMap<UUID, PokedexManager>()
    private val generic = HashMap<UUID, GeneralPlayerData>()
    fun getPokedexData(uuid: UUID) = dex.getOrPut(uuid) { PokedexManager(uuid) }
    fun getGenericData(uuid: UUID) = generic.getOrPut(uuid) { GeneralPlayerData(uuid) }
    /** host side: forgets everything (a fresh server). */
    fun clear() { dex.clear(); generic.clear() }
}
