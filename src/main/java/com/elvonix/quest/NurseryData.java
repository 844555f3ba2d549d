/*
 * Saves one nursery job per player UUID. Each job holds the father, mother and baby as compound
 * tags, a properties string, a pc UUID, the box and slot of each parent, a remaining counter and a
 * returned flag. load() reads the "jobs" list back into the map and method_75 writes each job
 * under the same keys, so the two must be changed together.
 */
package com.elvonix.quest;

import com.elvonix.compat.SavedDataMigration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class NurseryData extends class_18 {
    /**
     * Keyed by player, so a player has at most one job, and putting a new one replaces the old.
     */
    public final Map<UUID, Job> jobs = new HashMap<>();

    public static final class Job {
        public class_2487 father = new class_2487();
        public class_2487 mother = new class_2487();
        public class_2487 baby = new class_2487();
        public String properties = "";
        public UUID pc;
        public int fatherBox;
        public int fatherSlot;
        public int motherBox;
        public int motherSlot;
        /**
         * A newly built job starts at 18000; load() always overwrites this with the stored value.
         */
        public int remaining = 18_000;
        public boolean returned;
    }

    public static NurseryData get(MinecraftServer s) {
        return SavedDataMigration.get(
                s.method_30002().method_17983(),
                new class_18.class_8645<>(NurseryData::new, NurseryData::load, null),
                "elvonix_nursery",
                "smart_watch_nursery");
    }

    public static NurseryData load(class_2487 root, class_7225.class_7874 lookup) {
        NurseryData d = new NurseryData();
        class_2499 list = root.method_10554("jobs", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            // Records missing either the player UUID or the pc UUID are skipped, so every loaded
            // job has a key and a non-null pc.
            if (!t.method_25928("player") || !t.method_25928("pc")) continue;
            Job j = new Job();
            j.father = t.method_10562("father");
            j.mother = t.method_10562("mother");
            j.baby = t.method_10562("baby");
            j.properties = t.method_10558("properties");
            j.pc = t.method_25926("pc");
            j.fatherBox = t.method_10550("fatherBox");
            j.fatherSlot = t.method_10550("fatherSlot");
            j.motherBox = t.method_10550("motherBox");
            j.motherSlot = t.method_10550("motherSlot");
            j.remaining = t.method_10550("remaining");
            j.returned = t.method_10577("returned");
            // When two records share a player UUID, the later one in the list wins.
            d.jobs.put(t.method_25926("player"), j);
        }
        return d;
    }

    @Override
    public class_2487 method_75(class_2487 root, class_7225.class_7874 lookup) {
        class_2499 list = new class_2499();
        // HashMap iteration order is unspecified, so the order of records in the saved list can
        // differ between saves.
        jobs.forEach((id, j) -> {
            class_2487 t = new class_2487();
            t.method_25927("player", id);
            t.method_25927("pc", j.pc);
            t.method_10566("father", j.father.method_10553());
            t.method_10566("mother", j.mother.method_10553());
            t.method_10566("baby", j.baby.method_10553());
            t.method_10582("properties", j.properties);
            t.method_10569("fatherBox", j.fatherBox);
            t.method_10569("fatherSlot", j.fatherSlot);
            t.method_10569("motherBox", j.motherBox);
            t.method_10569("motherSlot", j.motherSlot);
            t.method_10569("remaining", j.remaining);
            t.method_10556("returned", j.returned);
            list.add(t);
        });
        root.method_10566("jobs", list);
        return root;
    }
}
