// Stand-in for Cobblemon's main object: storage, player data and the host-side initialisation.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.storage.PokemonStoreManager
import com.cobblemon.mod.common.api.storage.player.PlayerDataManager

object Cobblemon {
    const val MODID = "cobblemon"
    val storage = PokemonStoreManager()
    val playerDataManager = PlayerDataManager()
    private var initialized = false

    /**
     * host side: what the game does when Cobblemon loads (before ElvoNix): loads species, registers
     * items and sounds, and keeps Pokédex and capture counters in step with captures and hatches.
     */
    fun initialize() {
        PokemonSpecies.species
        CobblemonItems.register()
        CobblemonSounds.register()
        if (initialized) return
        initialized = true
        CobblemonEvents.POKEMON_CAPTURED.subscribe { e ->
            playerDataManager.getPokedexData(e.player.method_5667()).catch(e.pokemon)
            playerDataManager.getGenericData(e.player.method_5667()).advancementData.run { totalCaptureCount++; if (e.pokemon.shiny) totalShinyCaptureCount++ }
        }
        CobblemonEvents.HATCH_EGG_POST.subscribe { e ->
            playerDataManager.getPokedexData(e.player.method_5667()).catch(e.pokemon)
            playerDataManager.getGenericData(e.player.method_5667()).advancementData.totalEggsHatched++
        }
    }
}
