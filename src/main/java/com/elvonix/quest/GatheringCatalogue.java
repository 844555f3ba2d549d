/*
 * Loads the farming catalogue of gatherable items and text templates from a bundled JSON resource
 * at class initialisation and builds gathering quests from it. generate filters the items through
 * valid and picks one to three objectives from distinct families, with weighted difficulty tiers
 * and quantities. template then chooses a text template that fits those objectives. weighted and
 * pick are the shared weighted-roll helpers, with pick also used by FishingCatalogue, while item
 * and stack turn an objective's key back into a catalogue entry or an item stack.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.CobblemonItemComponents;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.tms.TechnicalMachines;
import com.cobblemon.mod.common.item.components.TMMoveComponent;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

public final class GatheringCatalogue {
    public record Item(String key, String itemId, String move, String family, String difficulty, boolean costly, int mixedCap, Map<String, Integer> quantities) {}
    public record Template(String id, List<String> families) {}
    public record Catalogue(List<Item> items, List<Template> templates) {}

    public static final Catalogue DATA = load();

    private static Catalogue load() {
        try (InputStream stream = GatheringCatalogue.class.getResourceAsStream("/data/elvonix/quests/farming.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing farming catalogue");
            }
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Catalogue.class);
        } catch (Exception e) {
            throw new IllegalStateException("Invalid farming catalogue", e);
        }
    }

    public static Item item(String key) {
        // An unknown key throws from orElseThrow; if keys repeat, the first entry wins.
        return DATA.items.stream().filter(x -> x.key.equals(key)).findFirst().orElseThrow();
    }

    public static class_1799 stack(String key) {
        Item spec = item(key);
        var id = class_2960.method_60654(spec.itemId);
        // An id missing from the registry yields the field_8037 constant rather than a new stack.
        if (!class_7923.field_41178.method_10250(id))
            return class_1799.field_8037;
        var stack = new class_1799(class_7923.field_41178.method_10223(id));
        if (!spec.move.isEmpty())
            stack.method_57379(CobblemonItemComponents.TM_MOVE, new TMMoveComponent(spec.move));
        return stack;
    }

    public static boolean valid(Item item) {
        // Excludes the master ball, any id outside the cobblemon namespace, unregistered ids, and
        // TM items whose move is unknown or has no TM mapping.
        if (item.itemId.equals("cobblemon:master_ball") || !item.itemId.startsWith("cobblemon:"))
            return false;
        if (!class_7923.field_41178.method_10250(class_2960.method_60654(item.itemId)))
            return false;
        if (item.move.isEmpty())
            return true;
        var move = Moves.getByName(item.move);
        return move != null && TechnicalMachines.INSTANCE.getMoveToTM().containsKey(move);
    }

    // Picks a quantity from the weighted distribution, ignoring quantities above the cap
    public static int weighted(Map<String, Integer> weights, class_5819 random, int cap) {
        // Keys are quantities written as decimal strings; entries above cap drop out of both the
        // total and the walk below, e.g. {1:35, 2:40, 3:25} with cap 2 gives a total of 75, and a
        // roll of 50 walking 1 then 2 lands on 2 (50-35=15, 15-40<0).
        int total = weights.entrySet().stream().filter(x -> Integer.parseInt(x.getKey()) <= cap).mapToInt(Map.Entry::getValue).sum();
        if (total <= 0)
            throw new IllegalStateException("Empty quantity distribution");
        int roll = random.method_43048(total);
        for (var x : weights.entrySet()) {
            if (Integer.parseInt(x.getKey()) <= cap) {
                roll -= x.getValue();
                if (roll < 0)
                    return Integer.parseInt(x.getKey());
            }
        }
        throw new IllegalStateException("Invalid quantity distribution");
    }

    public static List<QuestData.Objective> generate(class_5819 random) {
        int count = weighted(Map.of("1", 35, "2", 40, "3", 25), random, 3);
        List<Item> pool = DATA.items.stream().filter(GatheringCatalogue::valid).toList();
        var goals = new ArrayList<QuestData.Objective>();
        var families = new HashSet<String>();
        boolean costly = false;
        for (int i = 0; i < count; i++) {
            // Copied into an effectively final local so the lambda can read it; once a costly item
            // is taken, later candidates exclude costly items, so at most one objective is costly.
            boolean hasCostly = costly;
            var candidates = pool.stream().filter(x -> !families.contains(x.family)
                    && (!hasCostly || !x.costly)).toList();
            // Families are used up one per objective, so running out of families or non-costly
            // items ends the loop early with fewer goals than count.
            if (candidates.isEmpty())
                break;
            // Each available family is equally likely, however many items it holds.
            var availableFamilies = candidates.stream().map(x -> x.family).distinct().sorted().toList();
            var family = availableFamilies.get(random.method_43048(availableFamilies.size()));
            var familyItems = candidates.stream().filter(x -> x.family.equals(family)).toList();
            var difficulties = new LinkedHashMap<String, Integer>();
            for (var difficulty : List.of("common", "medium", "hard"))
                if (familyItems.stream().anyMatch(x -> x.difficulty.equals(difficulty)))
                    difficulties.put(difficulty, switch (difficulty) { case "common" -> 60; case "medium" -> 30; default -> 10; });
            String difficulty = pick(difficulties, random);
            var tier = familyItems.stream().filter(x -> x.difficulty.equals(difficulty)).toList();
            var item = tier.get(random.method_43048(tier.size()));
            // The cap uses the planned count, not goals.size, so a quest planned with several
            // objectives keeps the mixedCap limit even if the loop stopped after one.
            int cap = count > 1 ? item.mixedCap() : Integer.MAX_VALUE;
            goals.add(new QuestData.Objective(item.key(), weighted(item.quantities(), random, cap)));
            families.add(family);
            costly |= item.costly();
        }
        return goals;
    }

    public static String pick(Map<String, Integer> weights, class_5819 random) {
        // Subtracts weights in map order until the roll drops below zero; with the fishing weights
        // 55/30/15, a roll of 70 gives 15 after easy, then -15, so medium.
        int roll = random.method_43048(weights.values().stream().mapToInt(Integer::intValue).sum());
        for (var x : weights.entrySet()) {
            roll -= x.getValue();
            if (roll < 0)
                return x.getKey();
        }
        throw new IllegalStateException("Empty weights");
    }

    public static String template(List<QuestData.Objective> goals, String previous, class_5819 random) {
        var family = goals.size() == 1 ? item(goals.getFirst().itemKey()).family : "*";
        // && binds tighter than ||, so wildcard templates always qualify, family templates qualify
        // only for a single objective, and the previous template id is excluded.
        var pool = DATA.templates.stream().filter(x -> x.families.contains("*") || goals.size() == 1 && x.families.contains(family))
                .filter(x -> !x.id.equals(previous)).toList();
        return pool.get(random.method_43048(pool.size())).id;
    }
}
