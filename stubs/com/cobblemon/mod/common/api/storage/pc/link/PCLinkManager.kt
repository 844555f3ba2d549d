// Stand-in for Cobblemon's PCLinkManager: a player may use a PC while the link's condition holds.
package com.cobblemon.mod.common.api.storage.pc.link

import com.cobblemon.mod.common.api.storage.pc.PCStore
import net.minecraft.class_3222
import java.util.UUID

class PCLink(val pc: PCStore, val playerID: UUID, val condition: (class_3222) -> Boolean) { fun isPermitted(player: class_3222) = player.method_5667() == playerID && condition(player) }

object PCLinkManager {
    val links = HashMap<UUID, PCLink>()
    fun addLink(playerID: UUID, pc: PCStore, condition: (class_3222) -> Boolean = { true }) { links[playerID] = PCLink(pc, playerID, condition) }
    fun removeLink(playerID: UUID) { links.remove(playerID) }
    fun getLink(playerID: UUID) = links[playerID]
    /** The linked PC, or null (dropping the link) when its condition no longer holds. */
    fun getPC(player: class_3222): PCStore? {
        val link = links[player.method_5667()] ?: return null
        if (!link.isPermitted(player)) { removeLink(player.method_5667()); return null }
        return link.pc
    }
}
