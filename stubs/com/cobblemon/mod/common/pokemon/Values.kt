// Stand-in for Cobblemon's small Pokémon value types (Gender, Nature, IVs, OriginalTrainerType, RenderablePokemon).
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import net.minecraft.class_1799
import net.minecraft.class_2960
import java.util.EnumMap

enum class Gender { MALE, FEMALE, GENDERLESS }
enum class OriginalTrainerType { NONE, PLAYER, NPC }

class Nature(val name: class_2960, val increasedStat: Stats?, val decreasedStat: Stats?)

/** Individual values 0..31 per stat; an unset stat reads null. */
class IVs : Iterable<Map.Entry<Stats, Int>> {
    private val values = EnumMap<Stats, Int>(Stats::class.java)
    operator fun get(stat: Stats): Int? = values[stat]
    operator fun set(stat: Stats, value: Int) { values[stat] = value.coerceIn(0, MAX_VALUE) }
    override fun iterator() = values.entries.iterator()
    companion object {
        const val MAX_VALUE = 31
    }
}

class RenderablePokemon(val species: Species, val aspects: Set<String>, val heldItem: class_1799)
