/*
 * Loads a fixed catalogue of fishing targets and flavour texts from a bundled JSON resource once,
 * when the class initialises, and draws quests from it. generate checks catalogue entries against
 * the fishing spawn details active in the world spawn pool. It keeps only species that resolve and
 * have at least one live route, then picks a difficulty by weight and a target uniformly within
 * that tier. text draws a flavour line that differs from the previous one.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.condition.FishingSpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_5819;

public final class FishingCatalogue {
    public record Target(String species, String difficulty, Map<String, Integer> quantities, List<String> routes) {}
    public record Catalogue(List<Target> species, List<String> texts) {}

    /**
     * Filled during class initialisation, so a missing or malformed resource surfaces as an
     * initialisation error on first use of the class.
     */
    public static final Catalogue DATA = load();

    private static Catalogue load() {
        try (InputStream stream = FishingCatalogue.class.getResourceAsStream("/data/elvonix/quests/fishing.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing fishing catalogue");
            }
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Catalogue.class);
        } catch (Exception e) {
            throw new IllegalStateException("Invalid fishing catalogue", e);
        }
    }

    public static Target generate(class_5819 random) {
        SpawnPool pool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();
        if (pool == null)
            return null;
        // Species name -> ids of the fishing spawn details currently active for it
        HashMap<String, Set<String>> live = new HashMap<>();
        for (SpawnDetail detail : pool.getDetails())
            if (detail instanceof PokemonSpawnDetail pokemon && detail.isValid() && detail.isModDependencySatisfied()
                    && detail.getConditions().stream().anyMatch(FishingSpawningCondition.class::isInstance)) {
                var species = pokemon.getPokemon().getSpecies();
                if (species != null)
                    live.computeIfAbsent(species.replace("cobblemon:", ""), unused -> new HashSet<>()).add(detail.getId());
            }

        List<Target> all = DATA.species().stream().filter(x -> PokemonSpecies.getByName(x.species()) != null
                && x.routes().stream().anyMatch(live.getOrDefault(x.species(), Set.of())::contains)).toList();
        if (all.isEmpty())
            return null;
        var weights = new LinkedHashMap<String, Integer>();
        // Only difficulties with at least one target get a weight, so the chosen tier is never
        // empty; with only easy and hard present the total is 70, and a roll of 60 gives 60-55=5,
        // then 5-15<0, so hard.
        for (var difficulty : List.of("easy", "medium", "hard"))
            if (all.stream().anyMatch(x -> x.difficulty().equals(difficulty)))
                weights.put(difficulty, switch (difficulty) { case "easy" -> 55; case "medium" -> 30; default -> 15; });
        var difficulty = GatheringCatalogue.pick(weights, random);
        List<Target> targets = all.stream().filter(x -> x.difficulty().equals(difficulty)).toList();
        return targets.get(random.method_43048(targets.size()));
    }

    public static String text(String previous, class_5819 random) {
        List<String> pool = DATA.texts().stream().filter(x -> !x.equals(previous)).toList();
        return pool.get(random.method_43048(pool.size()));
    }
}
