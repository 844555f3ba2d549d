/*
 * Loads a catalogue of profiles and stories with Gson, once, from a bundled JSON resource. Each
 * story is a list of dialogue nodes with choices. Lookups by id throw when nothing matches.
 * migrateStory() maps an unknown story id to a search story for the same species.
 */
package com.elvonix.quest;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class QuestCatalogue {
    public record Profile(String id, String name, boolean slim) {
    }

    public record Choice(String id, String label, String next, String action) {
    }

    public record Node(String id, String text, List<Choice> choices) {
    }

    public record Story(String id, String species, String title, String category, String hatchSpecies, List<Node> nodes) {
        public Node node(String id) {
            // Throws NoSuchElementException when no node has that id, as profile() and story() do.
            return nodes.stream().filter(n -> n.id().equals(id)).findFirst().orElseThrow();
        }
    }

    public record Catalogue(List<Profile> profiles, List<Story> stories) {
    }

    public static final Catalogue DATA = load();

    private static Catalogue load() {
        try (InputStream stream = QuestCatalogue.class.getResourceAsStream("/data/elvonix/quests/search.json")) {
            // This throw is inside the try, so callers receive it wrapped as the "Invalid quest
            // catalogue" error.
            if (stream == null) throw new IllegalStateException("Missing quest catalogue");
            return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Catalogue.class);
        } catch (Exception e) {
            throw new IllegalStateException("Invalid quest catalogue", e);
        }
    }

    public static String migrateStory(String id) {
        if (DATA.stories().stream().anyMatch(s -> s.id().equals(id))) return id;
        // The species is the text before the first underscore. An unknown id abc_2 becomes abc,
        // and the first story with category "search" and species abc is used.
        String species = id.split("_")[0];
        return DATA.stories().stream()
                .filter(s -> s.category().equals("search") && s.species().equals(species))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Cannot migrate request " + id))
                .id();
    }

    public static Profile profile(String id) {
        return DATA.profiles().stream().filter(p -> p.id().equals(id)).findFirst().orElseThrow();
    }

    public static Story story(String id) {
        return DATA.stories().stream().filter(s -> s.id().equals(id)).findFirst().orElseThrow();
    }
}
