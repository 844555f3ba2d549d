/*
 * Checks the breeding config screen built by ConfigGui against cobbreeding.json in the host's
 * directory. A value written to the file shows in the screen, saveAll writes an edit back, closing
 * without saving drops it, and each new screen reads the file again. It also checks that one
 * entry's enabled state follows another entry's unsaved value.
 */
package com.elvonix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import taldavio.cobbreeding.gui.ConfigGui;

class ConfigScreenTest {
    @TempDir Path dir;
    /**
     * The key of the minimum-time entry, which maps to minBreedingTimeInTicks in the file.
     */
    static final String MIN = "cobbreeding.config_screen.core.timing.min";

    @SuppressWarnings("unchecked")
    static <T> AbstractConfigListEntry<T> entry(ClothConfigScreen screen, String key) { return (AbstractConfigListEntry<T>) screen.entry(key); }

    @Test
    void opensWithTheFileSavesEditsAndDropsCancelledOnes() throws Exception {
        var host = new ExampleHost(dir);
        Path file = dir.resolve("cobbreeding.json");
        // Written before the screen is built, so the screen opens showing 9000.
        Files.writeString(file, "{\"minBreedingTimeInTicks\": 9000}");
        host.client.method_1507(ConfigGui.INSTANCE.create().build());
        var screen = (ClothConfigScreen) host.client.field_1755;
        assertEquals(9000, entry(screen, MIN).getValue());
        entry(screen, MIN).setValue(9500);
        screen.saveAll();
        assertEquals(9500, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("minBreedingTimeInTicks").getAsInt());

        // A cancelled edit is dropped; the next screen reads the file again, also when it changed meanwhile.
        host.client.method_1507(ConfigGui.INSTANCE.create().build());
        screen = (ClothConfigScreen) host.client.field_1755;
        entry(screen, MIN).setValue(1);
        // Closed without saving: the replace of 9500 below still finds 9500, so the 1 never
        // reached the file.
        screen.method_25419();
        assertNull(host.client.field_1755);
        Files.writeString(file, Files.readString(file).replace("9500", "7000"));
        // Built but not shown, which is enough to read its entries.
        screen = (ClothConfigScreen) ConfigGui.INSTANCE.create().build();
        assertEquals(7000, entry(screen, MIN).getValue());

        // The Ditto options follow the random-egg toggle as shown, before it is saved.
        var legendary = entry(screen, "cobbreeding.config_screen.extra.ditto_ditto.allow_legendary");
        assertFalse(legendary.isEnabled());
        entry(screen, "cobbreeding.config_screen.extra.ditto_ditto.random_egg").setValue(true);
        assertTrue(legendary.isEnabled());
    }
}
