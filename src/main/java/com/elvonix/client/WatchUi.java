/*
 * Plays the open and close sounds once per watch session: active makes start and finish
 * idempotent, and tick ends the session when no watch-related screen is showing.
 */
package com.elvonix.client;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.elvonix.breeding.NurseryClient;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/** Open and close sounds for the watch interfaces. */
public final class WatchUi {
    private static boolean active;

    public static void start() {
        if (!active) {
            active = true;
            play(CobblemonSounds.POKEDEX_OPEN);
        }
    }

    public static void finish() {
        if (active) {
            active = false;
            play(CobblemonSounds.POKEDEX_CLOSE);
        }
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        // A PC screen open while nursery selection is on still counts as part of the watch
        // session.
        boolean displayingSelector = NurseryClient.getSelecting()
            && client.field_1755 instanceof PCGUI;
        boolean displayingWatch = client.field_1755 instanceof SmartWatchScreen
            || client.field_1755 instanceof MyRequestsScreen
            || (client.field_1755 instanceof GuildDialogueScreen dialogue && dialogue.fromWatch());
        if (active && !displayingSelector && !displayingWatch) finish();
    }

    private static void play(class_3414 sound) {
        class_310 client = class_310.method_1551();
        // Sounds are skipped when no player exists.
        if (client.field_1724 != null) {
            client.method_1483().method_4873(class_1109.method_4757(sound, 1F, 0.65F));
        }
    }
}
