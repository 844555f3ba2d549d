/*
 * Checks that data kept under older names still loads. An old-named config file is written before
 * the host starts, so construction can move it. The tests then read the renamed file and map old
 * item ids, and seed old saved-data keys into world storage to check that they load and persist
 * under new keys. They also check that an old egg Pokémon becomes an egg item on rejoin, and that
 * duplicate or out-of-range trainer numbers are repaired without moving the request clock back.
 * Methods run in name order, as the existing comment requires.
 */
package com.elvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.elvonix.config.DialogueConfig;
import com.elvonix.mixin.LegacyIdentifierMixin;
import com.elvonix.quest.GuildProgressData;
import com.elvonix.quest.NurseryData;
import com.elvonix.quest.QuestClock;
import com.elvonix.quest.QuestData;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.class_26;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import taldavio.cobbreeding.EggUtilities;

// By name: the old saved data is read before the rules test saves data under the new keys.
@TestMethodOrder(MethodOrderer.MethodName.class)
class LegacyMigrationTest {
    @TempDir static Path dir;
    static ExampleHost host;
    static class_26 storage;

    @BeforeAll
    static void start() throws Exception {
        // Written before the host exists, so initialization finds the file under its old name.
        Files.writeString(dir.resolve("cobblemon-mission-board.properties"), "typingSpeedBoost=1.0\n");
        host = new ExampleHost(dir);
        storage = host.server.method_30002().method_17983();
    }

    /** A compound from key/value pairs: text, UUID, number, flag, compound or list of compounds. */
    static class_2487 nbt(Object... pairs) {
        var tag = new class_2487();
        // Arguments alternate key then value; an odd count makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            switch (pairs[i + 1]) {
                case String s -> tag.method_10582(key, s);
                case UUID u -> tag.method_25927(key, u);
                // Every number, whether Integer or Long, is stored through method_10544 as its
                // long value.
                case Number n -> tag.method_10544(key, n.longValue());
                case Boolean b -> tag.method_10556(key, b);
                case List<?> l -> { var list = new class_2499(); l.forEach(x -> list.add((class_2520) x)); tag.method_10566(key, list); }
                // Any other value must be a class_2487, or the cast throws.
                default -> tag.method_10566(key, (class_2487) pairs[i + 1]);
            }
        }
        return tag;
    }

    @Test
    void oldConfigFileAndItemIdsMoveToTheNewNames() throws Exception {
        // The old file is gone, and the new one has exactly the old content.
        assertFalse(Files.exists(dir.resolve("cobblemon-mission-board.properties")));
        assertEquals("typingSpeedBoost=1.0\n", Files.readString(dir.resolve("elvonix.properties")));
        assertEquals(1.5, DialogueConfig.multiplier());

        // The private static handler is called reflectively with no receiver. A known old id maps
        // to elvonix:gold_chapa, and an unknown one comes back unchanged.
        var handler = LegacyIdentifierMixin.class.getDeclaredMethod("elvonix$legacy", String.class);
        handler.setAccessible(true);
        String id = (String) handler.invoke(null, "cobblemon_mission_board:chapa_dorada");
        assertEquals("elvonix:gold_chapa", id);
        assertSame(ElvoNixMod.GOLD_CAP, class_7923.field_41178.method_10223(class_2960.method_60654(id)));
        assertEquals("cobblemon_mission_board:unknown", handler.invoke(null, "cobblemon_mission_board:unknown"));
    }

    @Test
    void oldSavedDataIsReadAndSavedUnderTheNewKeys() {
        UUID ash = UUID.randomUUID(), pc = UUID.randomUUID();
        storage.unload();
        // A version-1 quest save: one search offer on the player tag, with a story id from before.
        storage.putSaved("cobblemon_mission_board_quests", nbt("data", nbt("version", 1, "players", List.of(nbt(
                "player", ash, "joined", true, "story", "psyduck_lake", "offer", pc, "offeredAt", 7, "accepted", true, "searchReadyAt", 9)))));
        storage.putSaved("smart_watch_guild_progress", nbt("data", nbt("nextTrainerId", 100_004,
                "players", List.of(nbt("player", ash, "trainerNumber", 100_002, "experience", 50)))));
        storage.putSaved("smart_watch_nursery", nbt("data", nbt("jobs", List.of(nbt("player", ash, "pc", pc, "remaining", 40)))));
        storage.putSaved("smart_watch_request_clock", nbt("data", nbt("elapsed", 5000, "tick", 5000, "day", 5000, "initialized", true)));
        // The same checks run twice: once against the old keys, and once after a restart in which
        // only the new keys hold data.
        Runnable check = () -> {
            var entry = QuestData.get(host.server).player(ash);
            assertEquals("search_psyduck", entry.offer("search").story);
            assertEquals(7, entry.acceptedAt("search"));
            assertEquals(9, entry.offer("search").readyAt);
            assertEquals("100002", GuildProgressData.get(host.server).trainerId(ash));
            assertEquals(50, GuildProgressData.get(host.server).player(ash).experience);
            assertEquals(40, NurseryData.get(host.server).jobs.get(ash).remaining);
            assertEquals(5000, QuestClock.get(host.server).now(host.server));
        };
        check.run();
        // Saves everything under the new keys before the old keys are blanked.
        storage.method_125();
        // After a restart the new keys are read and the old ones are not.
        storage.unload();
        // The old keys become empty compounds, so passing check a second time means the values
        // came from the new keys.
        for (var key : List.of("cobblemon_mission_board_quests", "smart_watch_guild_progress", "smart_watch_nursery", "smart_watch_request_clock"))
            storage.putSaved(key, nbt("data", nbt()));
        check.run();
    }

    @Test
    void oldEggPokemonBecomesAnEggItemWhenItsOwnerJoins() {
        // Rejoining as Misty gives the same UUID, so the second join finds the party that holds
        // the tagged egg.
        host.join("Misty", false);
        var egg = host.givePokemon("elvonix:guild_egg");
        egg.getPersistentData().method_10566("smart_watch_egg", nbt("properties", "treecko level=1"));
        host.leave();
        var player = host.join("Misty", false);
        assertNull(Cobblemon.INSTANCE.getStorage().getParty(player).get(egg.getUuid()));
        // Scans inventory slots 0 to 35 for egg items; exactly one must carry the stored
        // properties, which read back with species= added.
        var eggs = IntStream.range(0, 36).mapToObj(player.method_31548()::method_5438)
                .map(EggUtilities::getPokemonPropertiesFromEgg).filter(p -> p != null).toList();
        assertEquals(1, eggs.size());
        assertEquals("species=treecko level=1", eggs.get(0).asString());
    }

    @Test
    void savedRulesRepairTrainerNumbersAndKeepTheClockForward() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(), d = UUID.randomUUID();
        storage.unload();
        // The stored counter lags behind b; c repeats a's number and d is below the range.
        storage.putSaved("elvonix_progress", nbt("data", nbt("nextTrainerId", 100_003, "players", List.of(
                nbt("player", a, "trainerNumber", 100_000), nbt("player", b, "trainerNumber", 100_005),
                nbt("player", c, "trainerNumber", 100_000), nbt("player", d, "trainerNumber", 42)))));
        storage.putSaved("elvonix_request_clock", nbt("data", nbt("elapsed", 1000, "tick", 1000, "day", 1000, "initialized", true)));
        var progress = GuildProgressData.get(host.server);
        // a keeps 100000 and b keeps 100005. c's duplicate and d's 42 get 100006 and 100007, above
        // b, and a new player then gets 100008, so the counter passes b despite the saved 100003.
        assertEquals(List.of("100000", "100005", "100006", "100007", "100008"),
                List.of(a, b, c, d, UUID.randomUUID()).stream().map(progress::trainerId).toList());
        // Saved and reloaded to show that c's repaired number persists.
        storage.method_125();
        storage.unload();
        assertEquals("100006", GuildProgressData.get(host.server).trainerId(c));

        // The world's clock set back does not move the request clock back; ticks then count once.
        host.server.method_30002().setTime(100);
        var clock = QuestClock.get(host.server);
        assertEquals(1000, clock.now(host.server));
        // Twenty ticks add exactly twenty, from 1000 to 1020.
        host.tick(20);
        assertEquals(1020, clock.now(host.server));
    }
}
