/*
 * Keeps a saved elapsed-time counter for quests that does not decrease while running. Each now()
 * call reads two counters from server.method_30002(), adds the larger of their forward movements
 * since the last call and stores the new readings. The very first call seeds elapsed from the tick
 * counter.
 */
package com.elvonix.quest;

import com.elvonix.compat.SavedDataMigration;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class QuestClock extends class_18 {
    private long elapsed;
    private long lastDay;
    private long lastTick;
    private boolean initialized;

    public static QuestClock get(MinecraftServer server) {
        return SavedDataMigration.get(
                server.method_30002().method_17983(),
                new class_18.class_8645<>(QuestClock::new, QuestClock::load, null),
                "elvonix_request_clock",
                "smart_watch_request_clock");
    }

    /**
     * Example: with last readings of tick 1000 and day 5000, new readings of 1020 and 7020 add
     * 2000. A counter that moved backward adds 0.
     */
    public long now(MinecraftServer server) {
        long tick = server.method_30002().method_8510();
        long day = server.method_30002().method_8532();
        // initialized is saved with the data, so seeding happens once per save rather than once
        // per server start.
        if (!initialized) {
            elapsed = tick;
            initialized = true;
        } else {
            // Advance by whichever counter moved further, so time skips still count
            elapsed += Math.max(Math.max(0, tick - lastTick), Math.max(0, day - lastDay));
        }
        lastTick = tick;
        lastDay = day;
        method_80();
        return elapsed;
    }

    private static QuestClock load(class_2487 t, class_7225.class_7874 lookup) {
        QuestClock c = new QuestClock();
        c.elapsed = t.method_10537("elapsed");
        c.lastDay = t.method_10537("day");
        c.lastTick = t.method_10537("tick");
        c.initialized = t.method_10577("initialized");
        return c;
    }

    @Override
    public class_2487 method_75(class_2487 t, class_7225.class_7874 lookup) {
        t.method_10544("elapsed", elapsed);
        t.method_10544("day", lastDay);
        t.method_10544("tick", lastTick);
        t.method_10556("initialized", initialized);
        return t;
    }
}
