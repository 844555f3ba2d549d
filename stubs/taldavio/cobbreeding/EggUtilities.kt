// Stand-in for Cobbreeding's EggUtilities: an egg item stack carrying the hatchling's PokemonProperties
// (as text) in its own item stack component.
package taldavio.cobbreeding

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9331

object EggUtilities {
    @JvmField val POKEMON_EGG: class_1792 = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobbreeding", "pokemon_egg"), class_1792(class_1792.class_1793().method_7889(1)))
    @JvmField val EGG_PROPERTIES = class_9331<String>("cobbreeding:pokemon_properties")

    /** Null when the properties name no known species. */
    @JvmStatic fun getEggFromPokemonProperties(properties: PokemonProperties): class_1799? {
        properties.speciesEntry() ?: return null
        return class_1799(POKEMON_EGG).also { it.method_57379(EGG_PROPERTIES, properties.asString()) }
    }

    // host side: the properties an egg stack carries (what it hatches into), null for anything else.
    @JvmStatic fun getPokemonPropertiesFromEgg(stack: class_1799): PokemonProperties? =
        if (stack.method_31574(POKEMON_EGG)) stack.method_57824<String>(EGG_PROPERTIES)?.let { PokemonProperties.parse(it) } else null
}
