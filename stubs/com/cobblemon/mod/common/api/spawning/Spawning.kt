// Stand-in for Cobblemon's CobblemonSpawnPools: the world spawn pool from stubdata/spawns.json,
// an array of {"id":"magikarp-fishing","species":"magikarp","fishing":true}. Optional fields:
// "valid" (default true) and "requiredMod" (a mod id that must be loaded, checked through Fabric Loader).
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.condition.BasicSpawningCondition
import com.cobblemon.mod.common.api.spawning.condition.FishingSpawningCondition
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool
import com.google.gson.JsonParser
import net.fabricmc.loader.api.FabricLoader

object CobblemonSpawnPools {
    val WORLD_SPAWN_POOL: SpawnPool by lazy {
        val stream = CobblemonSpawnPools::class.java.classLoader.getResourceAsStream("stubdata/spawns.json") ?: error("Missing stubdata/spawns.json")
        SpawnPool("world", stream.reader().use { JsonParser.parseReader(it) }.asJsonArray.map { e ->
            val o = e.asJsonObject
            val mod = o["requiredMod"]?.asString
            PokemonSpawnDetail(o["id"].asString, PokemonProperties.parse("species=cobblemon:" + o["species"].asString),
                listOf(if (o["fishing"]?.asBoolean == true) FishingSpawningCondition() else BasicSpawningCondition()),
                o["valid"]?.asBoolean ?: true, { mod == null || FabricLoader.getInstance().isModLoaded(mod) })
        })
    }
}
