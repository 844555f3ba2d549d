// Stand-in for Cobblemon's PokemonSpecies registry, loaded once from the classpath resource stubdata/species.json.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.abilities.AbilityPool
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.abilities.PotentialAbility
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.minecraft.class_2960
import net.minecraft.class_4048

object PokemonSpecies {
    @JvmStatic val species: List<Species> by lazy(::load)

    @JvmStatic fun getByName(name: String): Species? = species.find { it.name == name.lowercase() }
    @JvmStatic fun getByIdentifier(id: class_2960): Species? = species.find { it.resourceIdentifier == id }
    @JvmStatic fun getByPokedexNumber(number: Int, namespace: String = "cobblemon"): Species? = species.find { it.nationalPokedexNumber == number && it.resourceIdentifier.method_12836() == namespace }

    private fun load(): List<Species> {
        // Throws when the resource is absent; Cobblemon reads species from its data files instead.
        val stream = PokemonSpecies::class.java.classLoader.getResourceAsStream("stubdata/species.json") ?: error("Missing stubdata/species.json")
        return stream.reader().use { JsonParser.parseReader(it) }.asJsonArray.map { e ->
            val o = e.asJsonObject
            val abilities = o.list("abilities").map { if (it.startsWith("h:")) PotentialAbility(AbilityTemplate(it.substring(2)), Priority.LOW) else PotentialAbility(AbilityTemplate(it), Priority.LOWEST) }
            val box = o.getAsJsonArray("hitbox")?.map { it.asFloat } ?: listOf(1f, 1f)
            val base = o.getAsJsonArray("baseStats")?.map { it.asInt } ?: List(6) { 50 }
            Species(
                o["name"].asString, o["nationalPokedexNumber"]?.asInt ?: 0, o["namespace"]?.asString ?: "cobblemon",
                o.list("eggGroups").map { EggGroup.valueOf(it.uppercase()) }.toSet(),
                o["preEvolution"]?.takeUnless { it.isJsonNull }?.asString,
                AbilityPool(abilities.groupBy { it.priority }), o["maleRatio"]?.asFloat ?: 0.5f, o["baseScale"]?.asFloat ?: 1f,
                class_4048.method_18385(box[0], box[1]), Stats.entries.zip(base).toMap()
            )
        }
    }
    private fun JsonObject.list(key: String) = getAsJsonArray(key)?.map { it.asString } ?: emptyList()
}
