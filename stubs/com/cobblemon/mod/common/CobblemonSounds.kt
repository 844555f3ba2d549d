// Stand-in for Cobblemon's CobblemonSounds: the sound events ElvoNix plays, registered by Cobblemon.initialize().
package com.cobblemon.mod.common

import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_3414
import net.minecraft.class_7923

object CobblemonSounds {
    private fun sound(path: String) = class_3414.method_47908(class_2960.method_60655("cobblemon", path))
    @JvmField val PC_ON = sound("pc.on")
    @JvmField val PC_OFF = sound("pc.off")
    @JvmField val HEALING_MACHINE_ACTIVE = sound("healing_machine.active")
    @JvmField val POKEDEX_OPEN = sound("pokedex.open")
    @JvmField val POKEDEX_CLOSE = sound("pokedex.close")
    /**
     * Registers just these five, where Cobblemon registers many more sound events.
     */
    fun register() = listOf(PC_ON, PC_OFF, HEALING_MACHINE_ACTIVE, POKEDEX_OPEN, POKEDEX_CLOSE).forEach { class_2378.method_10230(class_7923.field_41172, it.method_14833(), it) }
}
