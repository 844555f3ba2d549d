/*
 * Supplies the list of species counted by the Dex, grouped by generation, and the percentage
 * milestones for Dex progress. A bundled copy is read from the classpath when the class
 * initializes. Later resource reloads replace the active copy only after validation. Lookups
 * filter the active list to species the Pokémon registry currently knows.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.LoggerFactory;

public final class DexCatalogue {
    public record Species(String id, int generation, List<String> routes) {}
    public record Catalogue(String version, List<Species> species) {}
    /**
     * The bundled file is parsed during class initialization, so a missing or malformed file fails
     * the class load itself. active starts out pointing at this copy.
     */
    public static final Catalogue DATA = load();
    private static Catalogue active = DATA;
    public static final List<Integer> MILESTONES = List.of(20, 40, 60, 80, 100);

    public static void initialize() {
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override public class_2960 getFabricId() { return class_2960.method_60654("elvonix:dex_catalogue"); }
            @Override public void method_14491(class_3300 manager) {
                try (BufferedReader reader = manager.getResourceOrThrow(class_2960.method_60654("elvonix:dex/eligible.json")).method_43039()) {
                    Catalogue next = new Gson().fromJson(reader, Catalogue.class); HashSet<String> ids = new HashSet<>();
                    if (next == null || next.species() == null || next.species().isEmpty()) throw new IllegalArgumentException("Empty Dex catalogue");
                    // The catalogue is rejected if it is empty, or if any entry has a generation
                    // outside 1–9, an id that does not parse, or a repeated id. active is assigned
                    // only after every entry passes, so any exception keeps the previous
                    // catalogue.
                    for (Species species : next.species()) if (species.generation() < 1 || species.generation() > 9 || class_2960.method_12829(species.id()) == null || !ids.add(species.id())) throw new IllegalArgumentException("Invalid or duplicate Dex species"); active = next;
                } catch (Exception e) { LoggerFactory.getLogger("SmartWatch").error("Could not reload Dex catalogue; retaining the previous valid catalogue", e); }
            }
        });
    }

    private static Catalogue load() {
        try (InputStream in = DexCatalogue.class.getResourceAsStream("/data/elvonix/dex/eligible.json")) { if (in == null) throw new IllegalStateException("Missing obtainable-species catalogue"); return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class); }
        catch (Exception e) { throw new IllegalStateException("Invalid obtainable-species catalogue", e); }
    }

    public static List<Species> generation(int generation) {
        // Species that the registry does not recognise at call time are left out of the generation
        // list.
        return active.species().stream().filter(s -> s.generation() == generation && PokemonSpecies.getByIdentifier(class_2960.method_60654(s.id())) != null).toList();
    }

    /**
     * Integer math is used here. For a total of 151 at milestone 40, the threshold is 6040, so 61
     * caught (6100) qualifies and 60 (6000) does not. Long math avoids overflow, and a zero total
     * or a non-milestone value returns false.
     */
    public static boolean reached(int caught, int total, int milestone) { return total > 0 && MILESTONES.contains(milestone) && caught * 100L >= (long) total * milestone; }
}
