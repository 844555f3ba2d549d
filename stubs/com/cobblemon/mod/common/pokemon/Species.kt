// Stand-in for Cobblemon's Species and FormData: one standard form per species, read from stubdata/species.json.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.abilities.AbilityPool
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.evolution.PreEvolution
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_4048
import net.minecraft.class_5250

class Species(
    val name: String, val nationalPokedexNumber: Int, namespace: String, val eggGroups: Set<EggGroup>,
    private val preEvolutionName: String?, val abilities: AbilityPool, val maleRatio: Float, val baseScale: Float,
    val hitbox: class_4048, val baseStats: Map<Stats, Int>
) {
    val resourceIdentifier: class_2960 = class_2960.method_60655(namespace, name)
    val translatedName: class_5250 get() = class_2561.method_43471("${resourceIdentifier.method_12836()}.species.$name.name")
    val preEvolution: PreEvolution? get() = preEvolutionName?.let { PokemonSpecies.getByName(it) }?.let { PreEvolution(it, it.standardForm) }
    val standardForm = FormData(this)
    /** Creates a fresh Pokémon of this species at the level. */
    fun create(level: Int = 10) = Pokemon().also { it.species = this; it.level = level; it.heal() }
    override fun toString() = name
}

/**
 * Every property reads through to the species, so a form can never differ from it, whereas
 * Cobblemon forms can carry their own values.
 */
class FormData(val species: Species) {
    val abilities get() = species.abilities
    val eggGroups get() = species.eggGroups
    val maleRatio get() = species.maleRatio
    val baseScale get() = species.baseScale
    val hitbox get() = species.hitbox
    val preEvolution get() = species.preEvolution
}
