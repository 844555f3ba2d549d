// Stand-in for Cobblemon's PlayPosableAnimationPacket: animations are not played here, so sending does nothing.
package com.cobblemon.mod.common.net.messages.client.animation

import net.minecraft.class_1937
import net.minecraft.class_5321

class PlayPosableAnimationPacket(val entityId: Int, val animation: Set<String>, val expressions: List<String>) {
    fun sendToPlayersAround(x: Double, y: Double, z: Double, distance: Double, worldKey: class_5321<class_1937>) {}
}
