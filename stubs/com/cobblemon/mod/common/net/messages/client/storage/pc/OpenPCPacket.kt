// Stand-in for Cobblemon's OpenPCPacket: sends the PC to the (single) client and opens the PC screen there.
package com.cobblemon.mod.common.net.messages.client.storage.pc

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.pc.PCStore
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration
import net.minecraft.class_310
import net.minecraft.class_3222

class OpenPCPacket(val pc: PCStore) {
    fun sendToPlayer(player: class_3222) {
        pc.sendTo(player); Cobblemon.storage.getParty(player).sendTo(player)
        class_310.method_1551().method_1507(PCGUI(CobblemonClient.storage.pcStores[pc.uuid]!!, CobblemonClient.storage.party, PCGUIConfiguration()))
    }
}
