// Stand-in for Cobblemon's client storage (ClientStorageManager, ClientPC, ClientParty): snapshots the server sent.
package com.cobblemon.mod.common.client.storage

import com.cobblemon.mod.common.api.storage.party.PartyPosition
import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID

class ClientPC(val uuid: UUID, val slots: Map<PCPosition, Pokemon>) { operator fun get(position: PCPosition) = slots[position] }
class ClientParty(val uuid: UUID, val slots: Map<PartyPosition, Pokemon>) { operator fun get(position: PartyPosition) = slots[position] }

class ClientStorageManager {
    val pcStores = HashMap<UUID, ClientPC>()
    var party = ClientParty(UUID(0, 0), emptyMap())
}
