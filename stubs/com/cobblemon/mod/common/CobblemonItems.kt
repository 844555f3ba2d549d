// Stand-in for Cobblemon's CobblemonItems: plain items under cobblemon: ids, registered by Cobblemon.initialize().
package com.cobblemon.mod.common

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

object CobblemonItems {
    private val all = LinkedHashMap<String, class_1792>()
    /**
     * Every entry is a plain item with no use behaviour, unlike Cobblemon, whose Poké Balls are
     * throwable ball items.
     */
    private fun item(id: String, max: Int = 64) = class_1792(class_1792.class_1793().method_7889(max)).also { all[id] = it }
    @JvmField val POKE_BALL = item("poke_ball")
    @JvmField val GREAT_BALL = item("great_ball")
    @JvmField val ULTRA_BALL = item("ultra_ball")
    @JvmField val MASTER_BALL = item("master_ball")
    @JvmField val EXP_CANDY_XS = item("exp_candy_xs")
    @JvmField val EXP_CANDY_S = item("exp_candy_s")
    @JvmField val EXP_CANDY_M = item("exp_candy_m")
    @JvmField val POWER_WEIGHT = item("power_weight", 1)
    @JvmField val POWER_BRACER = item("power_bracer", 1)
    @JvmField val POWER_BELT = item("power_belt", 1)
    @JvmField val POWER_LENS = item("power_lens", 1)
    @JvmField val POWER_BAND = item("power_band", 1)
    @JvmField val POWER_ANKLET = item("power_anklet", 1)
    @JvmField val EVERSTONE = item("everstone", 1)
    @JvmField val DESTINY_KNOT = item("destiny_knot", 1)
    @JvmField val POKE_ROD = item("poke_rod", 1)
    @JvmField val TECHNICAL_MACHINE = item("tm", 1)

    fun register() = all.forEach { (id, item) -> class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", id), item) }
}
