/*
 * Client side of nursery parent selection. openSelector opens the PC screen from a server page,
 * and its selection callback checks each clicked Pokémon locally before sending a select request.
 * The waiting flag blocks further requests until the server answers through arrived or error. The
 * error key set here is drawn by renderError above the PC screen, and the token from the page is
 * echoed in every payload.
 */
package com.elvonix.breeding

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import com.elvonix.client.GuildTexts
import com.elvonix.client.WatchUi
import com.elvonix.network.GuildActionPayload
import com.google.gson.JsonObject

import java.util.UUID

import kotlin.jvm.JvmStatic

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

object NurseryClient {
    @JvmStatic
    var selecting = false
    /**
     * True between sending a select request and the server's reply; blocks duplicate requests.
     */
    private var waiting = false
    private var error = ""
    /**
     * Server-issued value echoed back in each GuildActionPayload so the server can match replies
     * to this selector.
     */
    private var token = ""

    @JvmStatic
    fun arrived() {
        selecting = false
        waiting = false
        error = ""
    }

    @JvmStatic
    fun error(key: String) {
        error = key
        waiting = false
    }

    @JvmStatic
    fun openSelector(page: JsonObject) {
        val mc = class_310.method_1551()
        // Silently does nothing if the client has no PC store with the given UUID.
        val pc = CobblemonClient.storage.pcStores[UUID.fromString(page["pc"].asString)] ?: return
        token = page["token"].asString
        val role = page["role"].asString
        // Builds a minimal Pokémon holding only species, UUID and gender of the already chosen
        // partner, enough for local role and compatibility checks.
        val other = page["other"]?.takeIf { !it.isJsonNull }?.asJsonObject?.let {
            Pokemon().also { p ->
                p.species = PokemonSpecies.getByIdentifier(class_2960.method_60654(it["species"].asString))!!
                p.uuid = UUID.fromString(it["uuid"].asString)
                p.gender = Gender.valueOf(it["gender"].asString)
            }
        }
        selecting = true
        waiting = false
        error = ""
        // First callback runs when the screen is closed: it resets state, ends the watch UI and
        // tells the server "close".
        val config = PCGUIConfiguration(
            { gui -> gui.closeNormally(); arrived(); WatchUi.finish(); ClientPlayNetworking.send(GuildActionPayload(token, "close")) },
            { _, _, p ->
                if (p != null && !waiting) {
                    // First matching rule wins; for example, with role "left", a Pokémon failing
                    // roleAllowed gives "nursery.select_male" even if it would also be
                    // incompatible.
                    val reason = when {
                        NurseryService.isEgg(p) || p.tetheringId != null -> "nursery.unavailable"
                        !NurseryService.roleAllowed(p, role, other) -> if (role == "left") "nursery.select_male" else "nursery.select_female"
                        other != null && !NurseryService.compatible(p, other) -> "nursery.incompatible"
                        else -> ""
                    }
                    // An empty reason means the Pokémon passed every check.
                    if (reason.isNotEmpty()) error = reason
                    else {
                        // Set before sending so repeated clicks send only one request.
                        waiting = true
                        ClientPlayNetworking.send(GuildActionPayload(token, "select:${p.uuid}"))
                    }
                }
            },
            true
        )
        mc.method_1507(PCGUI(pc, CobblemonClient.storage.party, config))
        mc.method_1483().method_4873(class_1109.method_4757(CobblemonSounds.PC_ON, 1.0f, 0.5f))
    }

    @JvmStatic
    fun closeSound() { if (selecting) (class_310.method_1551().field_1755 as? PCGUI)?.closeNormally(false); arrived() }

    @JvmStatic
    fun renderError(g: class_332) {
        val mc = class_310.method_1551()
        // Draws only while selecting, with an error present and the PC screen still open.
        if (!selecting || error.isEmpty() || mc.field_1755 !is PCGUI) return
        // Pushes the matrix and lifts text to z 700 so it draws over the PC screen; popped after
        // drawing.
        g.method_51448().method_22903(); g.method_51448().method_22904(0.0, 0.0, 700.0)
        // Centred horizontally, 62 pixels above the bottom of the scaled window.
        g.method_25300(mc.field_1772, GuildTexts.text(error), mc.method_22683().method_4486() / 2, mc.method_22683().method_4502() - 62, 0xFFFF7B86.toInt())
        g.method_51448().method_22909()
    }

}
