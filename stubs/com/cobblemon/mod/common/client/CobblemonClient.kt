// Stand-in for Cobblemon's CobblemonClient: the client's copy of the party and the PCs it was sent.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.client.storage.ClientStorageManager

object CobblemonClient {
    val storage = ClientStorageManager()
}
