// Stand-in for Cobblemon's SpawnPool, SpawnDetail and PokemonSpawnDetail.
package com.cobblemon.mod.common.api.spawning.detail

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition

class SpawnPool(val name: String, val details: List<SpawnDetail>)

abstract class SpawnDetail(val id: String, val conditions: MutableList<SpawningCondition>, val valid: Boolean, private val dependency: () -> Boolean) {
    fun isValid() = valid && conditions.isNotEmpty()
    fun isModDependencySatisfied() = dependency()
}

class PokemonSpawnDetail(id: String, val pokemon: PokemonProperties, conditions: List<SpawningCondition>, valid: Boolean = true, dependency: () -> Boolean = { true }) :
    SpawnDetail(id, conditions.toMutableList(), valid, dependency)
