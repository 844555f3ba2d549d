// Stand-in for Cobblemon's PC screen (PCGUI, PCGUIConfiguration, StorageWidget, GrabbedStorageSlot). Draws nothing.
package com.cobblemon.mod.common.client.gui.pc

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.storage.StorePosition
import com.cobblemon.mod.common.api.storage.party.PartyPosition
import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager
import com.cobblemon.mod.common.client.storage.ClientPC
import com.cobblemon.mod.common.client.storage.ClientParty
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** exitFunction runs when the screen is closed (Escape); selectOverride, when set, replaces grabbing on a click. */
class PCGUIConfiguration(
    val exitFunction: (PCGUI) -> Unit = { it.closeNormally() },
    val selectOverride: ((PCGUI, StorePosition, Pokemon?) -> Unit)? = null,
    val showParty: Boolean = true
)

class GrabbedStorageSlot(val pokemon: Pokemon, val position: StorePosition)

class StorageWidget(val pcGui: PCGUI) {
    var grabbedSlot: GrabbedStorageSlot? = null
    /** Releasing is offered while a Pokémon is grabbed. */
    fun canDeleteSelected(): Boolean = grabbedSlot != null
}

class PCGUI(val pc: ClientPC, val party: ClientParty, val configuration: PCGUIConfiguration = PCGUIConfiguration()) : class_437(class_2561.method_43471("cobblemon.ui.pc.title")) {
    val storage = StorageWidget(this)

    fun pokemonAt(position: StorePosition): Pokemon? = when (position) { is PCPosition -> pc[position]; is PartyPosition -> party[position]; else -> null }
    /** host side: the player clicks a PC or party slot. */
    fun click(position: StorePosition) {
        val p = pokemonAt(position)
        configuration.selectOverride?.let { it(this, position, p); return }
        storage.grabbedSlot = if (storage.grabbedSlot == null && p != null) GrabbedStorageSlot(p, position) else null
    }
    /** Closes the screen; with unlink the player's PC link is dropped too. */
    fun closeNormally(unlink: Boolean = true) {
        val mc = class_310.method_1551()
        mc.method_1483().method_4873(class_1109.method_4757(CobblemonSounds.PC_OFF, 1f, 1f))
        if (unlink) mc.field_1724?.let { PCLinkManager.removeLink(it.method_5667()) }
        if (mc.field_1755 === this) mc.method_1507(null)
    }
    override fun method_25419() = configuration.exitFunction(this)
    fun render(context: class_332, mouseX: Int, mouseY: Int, delta: Float) = super.method_25394(context, mouseX, mouseY, delta)
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) = render(context, mouseX, mouseY, delta)
}
