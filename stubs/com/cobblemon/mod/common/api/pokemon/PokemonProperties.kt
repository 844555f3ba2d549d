// Stand-in for Cobblemon's PokemonProperties: space-separated key=value text (a bare word is the species).
// Keys: species, level, shiny, gender, nature, ability, friendship, uuid, and per-stat IVs
// hp_iv, attack_iv, defence_iv, special_attack_iv, special_defence_iv, speed_iv.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.IVs
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_2960
import java.util.UUID

class PokemonProperties {
    var species: String? = null
    var level: Int? = null
    var shiny: Boolean? = null
    var gender: Gender? = null
    var nature: String? = null
    var ability: String? = null
    var friendship: Int? = null
    var uuid: UUID? = null
    var ivs: IVs? = null

    /** The species named by `species`: a full id (cobblemon:treecko) or a bare name. */
    fun speciesEntry(): Species? = species?.let { if (':' in it) PokemonSpecies.getByIdentifier(class_2960.method_60654(it)) else PokemonSpecies.getByName(it) }

    fun apply(p: Pokemon) {
        speciesEntry()?.let { p.species = it }; level?.let { p.level = it }; shiny?.let { p.shiny = it }; gender?.let { p.gender = it }
        nature?.let { Natures.getNature(it) }?.let { p.nature = it }; friendship?.let { p.setFriendship(it) }; uuid?.let { p.uuid = it }
        ability?.let { a -> p.ability = p.species.abilities.find(a)?.let { Ability(it.template, false, it.priority) } ?: Ability(AbilityTemplate(a), true) }
        ivs?.forEach { (s, v) -> p.setIV(s, v) }
        p.heal()
    }
    fun create(): Pokemon = Pokemon().also(::apply)

    @JvmOverloads fun asString(separator: String = " "): String = buildList {
        species?.let { add("species=$it") }; level?.let { add("level=$it") }; shiny?.let { add("shiny=$it") }; gender?.let { add("gender=${it.name.lowercase()}") }
        nature?.let { add("nature=$it") }; ability?.let { add("ability=$it") }; friendship?.let { add("friendship=$it") }; uuid?.let { add("uuid=$it") }
        ivs?.forEach { (s, v) -> add("${s.name.lowercase()}_iv=$v") }
    }.joinToString(separator)

    companion object {
        @JvmStatic @JvmOverloads
        fun parse(string: String, delimiter: String = " "): PokemonProperties {
            val props = PokemonProperties()
            for (token in string.split(delimiter).map { it.trim() }.filter { it.isNotEmpty() }) {
                val key = token.substringBefore('=').lowercase(); val value = token.substringAfter('=', "")
                when {
                    '=' !in token && key in listOf("shiny", "male", "female", "genderless") -> if (key == "shiny") props.shiny = true else props.gender = Gender.valueOf(key.uppercase())
                    '=' !in token -> props.species = token
                    key == "species" -> props.species = value
                    key == "level" || key == "lvl" -> props.level = value.toIntOrNull()
                    key == "shiny" -> props.shiny = value.lowercase() in listOf("true", "yes")
                    key == "gender" -> props.gender = runCatching { Gender.valueOf(value.uppercase()) }.getOrNull()
                    key == "nature" -> props.nature = value
                    key == "ability" -> props.ability = value
                    key == "friendship" -> props.friendship = value.toIntOrNull()
                    key == "uuid" -> props.uuid = runCatching { UUID.fromString(value) }.getOrNull()
                    // Keys not matched above, such as form or aspects, which Cobblemon's parser
                    // reads, are dropped here without notice.
                    key.endsWith("_iv") -> Stats.entries.find { it.name.lowercase() == key.removeSuffix("_iv") }?.let { s -> value.toIntOrNull()?.let { (props.ivs ?: IVs().also { props.ivs = it })[s] = it } }
                }
            }
            return props
        }
    }
}
