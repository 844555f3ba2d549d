// Stand-in for Cobblemon's PokeRodFishingBobberEntity: only its owner (the fishing player) is read.
package com.cobblemon.mod.common.entity.fishing

import net.minecraft.class_1297

class PokeRodFishingBobberEntity(private val owner: class_1297?) { fun method_24921(): class_1297? = owner }
