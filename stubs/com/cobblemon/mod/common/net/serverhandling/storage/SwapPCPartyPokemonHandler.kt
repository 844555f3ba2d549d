// Stand-in for Cobblemon's SwapPCPartyPokemonHandler: swaps a party Pokémon with a PC Pokémon.
package com.cobblemon.mod.common.net.serverhandling.storage

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager
import com.cobblemon.mod.common.net.messages.server.storage.SwapPCPartyPokemonPacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SwapPCPartyPokemonHandler {
    fun handle(packet: SwapPCPartyPokemonPacket, server: MinecraftServer, player: class_3222) {
        val pc = PCLinkManager.getPC(player) ?: return
        val party = Cobblemon.storage.getParty(player)
        val a = party[packet.partyPosition]?.takeIf { it.uuid == packet.partyPokemonID } ?: return
        val b = pc[packet.pcPosition]?.takeIf { it.uuid == packet.pcPokemonID } ?: return
        party.set(packet.partyPosition, b); pc.set(packet.pcPosition, a)
    }
}
