/*
 * Keeps each player's guild progress, keyed by player UUID: experience, a trainer number, an
 * introduction flag, and sets of unlock strings, awarded offer UUIDs and claim strings. player()
 * creates an entry on first lookup and gives it the next number from a counter that starts at
 * 100000 and only grows. load() rebuilds entries from the "players" list, and method_75 writes
 * them back under the same keys. Experience stays between 0 and GuildExperience.threshold(100),
 * both when it is awarded and when it is loaded.
 */
package com.elvonix.quest;

import com.elvonix.compat.SavedDataMigration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class GuildProgressData extends class_18 {
    private final Map<UUID, Entry> players = new HashMap<>();
    /**
     * The next trainer number to hand out. It is only ever incremented or raised, so no number is
     * handed out twice by the same instance.
     */
    private int nextTrainerId = 100_000;

    public static final class Entry {
        public long experience;
        public int trainerNumber;
        public boolean oakIntroduced;
        public final Set<String> unlocks = new HashSet<>();
        public final Set<UUID> awardedOffers = new HashSet<>();
        public final Set<String> dexClaims = new HashSet<>();

        /**
         * Returns false without changing anything for a null offer or an amount of zero or less.
         * Otherwise the offer is recorded first, so a repeat of the same offer returns false and
         * each offer pays at most once. A negative stored experience counts as 0: with experience
         * -5 and amount 10 the result is 10, unless threshold(100) is lower.
         */
        public boolean award(UUID offer, int amount) {
            if (offer == null || amount <= 0 || !awardedOffers.add(offer)) return false;
            experience = Math.min(GuildExperience.threshold(100), Math.max(0, experience) + amount);
            return true;
        }
    }

    /**
     * Any lookup, including one through trainerId, creates and numbers an entry for an unknown id,
     * so just reading a player's data uses up a trainer number.
     */
    public Entry player(UUID id) {
        Entry entry = players.get(id);
        if (entry == null) {
            entry = new Entry();
            entry.trainerNumber = nextTrainerId++;
            players.put(id, entry);
            method_80();
        }
        return entry;
    }

    public String trainerId(UUID id) {
        return Integer.toString(player(id).trainerNumber);
    }

    public static GuildProgressData get(MinecraftServer server) {
        class_18.class_8645<GuildProgressData> type = new class_18.class_8645<>(
                GuildProgressData::new, GuildProgressData::load, null);
        return SavedDataMigration.get(
                server.method_30002().method_17983(),
                type,
                "elvonix_progress",
                "smart_watch_guild_progress");
    }

    public static GuildProgressData load(class_2487 root, class_7225.class_7874 lookup) {
        GuildProgressData result = new GuildProgressData();
        class_2499 list = root.method_10554("players", 10);
        // This first pass lifts the counter above every stored trainerNumber, including numbers
        // later in the list, so a reassigned number cannot collide with one still to be read.
        // Example: a stored counter of 0 and two records numbered 100005 give a counter of 100006.
        // The second record is then renumbered 100006 and the counter becomes 100007.
        result.nextTrainerId = Math.max(100_000, root.method_10550("nextTrainerId"));
        for (int i = 0; i < list.size(); i++) {
            result.nextTrainerId = Math.max(result.nextTrainerId, list.method_10602(i).method_10550("trainerNumber") + 1);
        }
        Set<Integer> numbers = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            if (!t.method_25928("player")) continue;
            Entry entry = new Entry();
            int number = t.method_10550("trainerNumber");
            if (number < 100_000 || !numbers.add(number)) {
                number = result.nextTrainerId++;
                numbers.add(number);
                result.method_80();
            }
            entry.trainerNumber = number;
            result.players.put(t.method_25926("player"), entry);
            entry.oakIntroduced = t.method_10577("oakIntroduced");
            for (class_2520 value : t.method_10554("unlocks", 8)) entry.unlocks.add(value.method_10714());
            entry.experience = Math.max(0, Math.min(t.method_10537("experience"), GuildExperience.threshold(100)));
            for (class_2520 value : t.method_10554("offers", 8)) {
                // An offer string that is not a valid UUID is dropped instead of failing the whole
                // load.
                try {
                    entry.awardedOffers.add(UUID.fromString(value.method_10714()));
                } catch (IllegalArgumentException ignored) {
                }
            }
            for (class_2520 value : t.method_10554("claims", 8)) entry.dexClaims.add(value.method_10714());
        }
        return result;
    }

    @Override
    public class_2487 method_75(class_2487 root, class_7225.class_7874 lookup) {
        root.method_10569("nextTrainerId", nextTrainerId);
        class_2499 list = new class_2499();
        players.forEach((id, e) -> {
            class_2487 t = new class_2487();
            t.method_25927("player", id);
            t.method_10569("trainerNumber", e.trainerNumber);
            t.method_10544("experience", e.experience);
            t.method_10556("oakIntroduced", e.oakIntroduced);
            class_2499 unlocks = new class_2499();
            // Set contents are written in sorted order, so equal sets always produce the same list
            // order, even though they are held in HashSets.
            e.unlocks.stream().sorted().forEach(x -> unlocks.add(class_2519.method_23256(x)));
            t.method_10566("unlocks", unlocks);
            class_2499 offers = new class_2499();
            e.awardedOffers.stream().map(UUID::toString).sorted().forEach(x -> offers.add(class_2519.method_23256(x)));
            t.method_10566("offers", offers);
            class_2499 claims = new class_2499();
            e.dexClaims.stream().sorted().forEach(x -> claims.add(class_2519.method_23256(x)));
            t.method_10566("claims", claims);
            list.add(t);
        });
        root.method_10566("players", list);
        return root;
    }
}
