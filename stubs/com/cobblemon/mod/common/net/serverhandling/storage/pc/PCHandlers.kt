// Stand-in for Cobblemon's server handlers of the PC packets: each needs a linked PC and the named
// Pokémon at the named position, then moves or swaps it through the stores' remove/set.
package com.cobblemon.mod.common.net.serverhandling.storage.pc

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonPacket
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket
import com.cobblemon.mod.common.net.messages.server.storage.pc.SwapPCPokemonPacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object MovePCPokemonHandler {
    fun handle(packet: MovePCPokemonPacket, server: MinecraftServer, player: class_3222) {
        val pc = PCLinkManager.getPC(player) ?: return
        val p = pc[packet.oldPosition]?.takeIf { it.uuid == packet.pokemonID } ?: return
        if (pc[packet.newPosition] == null && pc.remove(p)) pc.set(packet.newPosition, p)
    }
}

object SwapPCPokemonHandler {
    fun handle(packet: SwapPCPokemonPacket, server: MinecraftServer, player: class_3222) {
        val pc = PCLinkManager.getPC(player) ?: return
        val a = pc[packet.position1]?.takeIf { it.uuid == packet.pokemon1ID } ?: return
        val b = pc[packet.position2]?.takeIf { it.uuid == packet.pokemon2ID } ?: return
        pc.set(packet.position1, b); pc.set(packet.position2, a)
    }
}

object MovePartyPokemonToPCHandler {
    fun handle(packet: MovePartyPokemonToPCPacket, server: MinecraftServer, player: class_3222) {
        val pc = PCLinkManager.getPC(player) ?: return
        val party = Cobblemon.storage.getParty(player)
        val p = party[packet.partyPosition]?.takeIf { it.uuid == packet.pokemonID } ?: return
        val target = packet.pcPosition ?: pc.getFirstAvailablePosition() ?: return
        if (pc[target] == null && party.remove(p)) pc.set(target, p)
    }
}
