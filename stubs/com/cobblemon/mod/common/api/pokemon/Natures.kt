// Stand-in for Cobblemon's Natures registry: the 25 natures with their raised and lowered stats.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats.*
import com.cobblemon.mod.common.pokemon.Nature
import net.minecraft.class_2960

object Natures {
    private val order = listOf(ATTACK, DEFENCE, SPEED, SPECIAL_ATTACK, SPECIAL_DEFENCE)
    // Row = raised stat, column = lowered stat, in the order above; the diagonal is neutral.
    private val names = "hardy lonely brave adamant naughty bold docile relaxed impish lax timid hasty serious jolly naive modest mild quiet bashful rash calm gentle sassy careful quirky".split(" ")
    @JvmStatic val all: List<Nature> = names.mapIndexed { i, n -> val up = order[i / 5]; val down = order[i % 5]; Nature(class_2960.method_60655("cobblemon", n), up.takeIf { up != down }, down.takeIf { up != down }) }
    @JvmStatic fun getNature(name: String): Nature? = all.find { it.name.method_12832() == name.substringAfter(':').lowercase() }
    @JvmStatic fun getRandomNature() = all.random()
}
