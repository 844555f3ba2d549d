// Stand-in for Cobblemon's Stats: the six permanent stats.
package com.cobblemon.mod.common.api.pokemon.stats

import net.minecraft.class_2561

enum class Stats {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED;
    val displayName: class_2561 get() = class_2561.method_43471("cobblemon.stat.${name.lowercase()}.name")
}
