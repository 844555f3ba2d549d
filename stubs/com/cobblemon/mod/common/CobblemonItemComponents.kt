// Stand-in for Cobblemon's CobblemonItemComponents (the TM move component type).
package com.cobblemon.mod.common

import com.cobblemon.mod.common.item.components.TMMoveComponent
import net.minecraft.class_9331

object CobblemonItemComponents {
    @JvmField val TM_MOVE = class_9331<TMMoveComponent>("cobblemon:tm_move")
}
