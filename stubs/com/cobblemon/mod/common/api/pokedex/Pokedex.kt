// Stand-in for Cobblemon's Pokédex data: per-player species records with SEEN / OWNED progress.
package com.cobblemon.mod.common.api.pokedex

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2960
import java.util.UUID

enum class PokedexEntryProgress { NONE, SEEN, OWNED }

class SpeciesDexRecord(val id: class_2960) {
    var progress = PokedexEntryProgress.NONE
    fun hasAtLeast(p: PokedexEntryProgress) = progress >= p
}

class PokedexManager(val uuid: UUID) {
    val speciesRecords = LinkedHashMap<class_2960, SpeciesDexRecord>()
    fun getSpeciesRecord(id: class_2960): SpeciesDexRecord? = speciesRecords[id]
    private fun raise(p: Pokemon, to: PokedexEntryProgress) = speciesRecords.getOrPut(p.species.resourceIdentifier) { SpeciesDexRecord(p.species.resourceIdentifier) }.let { if (it.progress < to) it.progress = to }
    /** Marks the species seen (an encounter). */
    fun encounter(p: Pokemon) = raise(p, PokedexEntryProgress.SEEN)
    /** Marks the species owned (a capture or a hatch). */
    fun catch(p: Pokemon) = raise(p, PokedexEntryProgress.OWNED)
}
