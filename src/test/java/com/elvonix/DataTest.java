/*
 * Checks the mod's bundled data through one ExampleHost started in a temporary config directory.
 * It verifies that quest stories name existing species and reachable nodes, that the generators
 * return usable goals, and that each dex generation from 1 to 9 has species. It also checks that
 * guild texts fall back to English, that bad dex data keeps the last good list, and that the guild
 * structure files resolve from the built-in pack and name each other. Every test shares the host
 * and resource manager, so tests that change the locale or data packs put them back before
 * returning.
 */
package com.elvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.elvonix.client.GuildTexts;
import com.elvonix.quest.DexCatalogue;
import com.elvonix.quest.FishingCatalogue;
import com.elvonix.quest.GatheringCatalogue;
import com.elvonix.quest.QuestCatalogue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5819;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTest {
    /**
     * Static, so the host built once in start is shared by every test.
     */
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = new ExampleHost(dir);
    }

    @Test
    void cataloguesLoadAndGuildTextsFallBackToEnglish() {
        for (var story : QuestCatalogue.DATA.stories()) {
            assertNotNull(PokemonSpecies.getByName(story.species()), story.id());
            for (var node : story.nodes()) for (var choice : node.choices())
                if (!choice.next().isEmpty()) assertDoesNotThrow(() -> story.node(choice.next()), story.id() + " " + choice.next());
        }
        // A fixed seed makes the twenty rounds of generation repeat the same goals each run.
        var random = class_5819.method_43049(1);
        for (int i = 0; i < 20; i++) {
            var goals = GatheringCatalogue.generate(random);
            assertFalse(goals.isEmpty());
            goals.forEach(goal -> assertFalse(GatheringCatalogue.stack(goal.itemKey()).method_7960(), goal.itemKey()));
            assertNotNull(GatheringCatalogue.template(goals, "", random));
            assertNotNull(FishingCatalogue.generate(random));
        }
        for (int generation = 1; generation <= 9; generation++) assertFalse(DexCatalogue.generation(generation).isEmpty());

        assertEquals("Search", GuildTexts.text("guild.search"));
        // With the client language set to es_MX, guild.search gives the Spanish text, watch.heal
        // still gives English, and an unknown key comes back as itself.
        host.client.method_1526().code = "es_MX";
        assertEquals("Búsqueda", GuildTexts.text("guild.search"));
        assertEquals("Heal", GuildTexts.text("watch.heal"));
        assertEquals("no.such.key", GuildTexts.text("no.such.key"));
        // Restored so that later tests on the shared host read English.
        host.client.method_1526().code = "en_us";
    }

    @Test
    void dexCatalogueReloadKeepsThePreviousOnBadData() throws Exception {
        Path pack = dir.resolve("pack"), file = pack.resolve("data/elvonix/dex/eligible.json");
        Files.createDirectories(file.getParent());
        ResourceManagerHelper.DATA_PACKS.add(pack);
        String entry = "{\"id\":\"cobblemon:%s\",\"generation\":%d}";
        // Three payloads in turn: one valid entry, a duplicated species, and generation 10. After
        // the first reload, generation 1 holds only pikachu. The same assertion after the next two
        // reloads shows neither rejected file changed that list.
        for (var species : List.of(entry.formatted("pikachu", 1), entry.formatted("eevee", 1) + "," + entry.formatted("eevee", 1),
                entry.formatted("eevee", 10))) {
            Files.writeString(file, "{\"version\":\"2\",\"species\":[" + species + "]}");
            ResourceManagerHelper.get(class_3264.field_14190).reload();
            assertEquals(List.of("cobblemon:pikachu"), DexCatalogue.generation(1).stream().map(DexCatalogue.Species::id).toList());
        }
        // Removes the extra pack and reloads, so other tests see only the bundled data.
        ResourceManagerHelper.DATA_PACKS.clear();
        ResourceManagerHelper.get(class_3264.field_14190).reload();
    }

    @Test
    void guildStructureFilesComeFromTheBuiltInPackAndNameEachOther() throws Exception {
        class_3300 data = ResourceManagerHelper.get(class_3264.field_14190).manager();
        var structure = json(data, "elvonix:worldgen/structure/guild_hall.json");
        // Follows start_pool to the pool file, then each element's location to a .nbt template.
        // json returns null for those templates but still checks which pack they came from.
        var pool = json(data, file(structure.get("start_pool").getAsString(), "worldgen/template_pool/", ".json"));
        for (var element : pool.getAsJsonArray("elements"))
            json(data, file(element.getAsJsonObject().getAsJsonObject("element").get("location").getAsString(), "structure/", ".nbt"));
        // The first character of biomes is dropped before the tag file is looked up.
        json(data, file(structure.get("biomes").getAsString().substring(1), "tags/worldgen/biome/", ".json"));
        var set = json(data, "elvonix:worldgen/structure_set/guild_hall.json");
        assertEquals("elvonix:worldgen/structure/guild_hall.json",
                file(set.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString(), "worldgen/structure/", ".json"));
    }

    /**
     * Example: file("elvonix:guild_hall", "worldgen/structure/", ".json") gives
     * "elvonix:worldgen/structure/guild_hall.json".
     */
    static String file(String id, String folder, String suffix) {
        var name = class_2960.method_60654(id);
        return name.method_12836() + ":" + folder + name.method_12832() + suffix;
    }

    /** The resource's JSON (null for other files), asserting it comes from the guild structures pack. */
    static JsonObject json(class_3300 data, String id) throws Exception {
        // A missing resource fails with its id as the message.
        var resource = data.method_14486(class_2960.method_60654(id)).orElseThrow(() -> new AssertionError(id));
        // The source must be the built-in pack's folder, so a file with the same id from any other
        // pack fails.
        assertEquals("resourcepacks/guild_structures/", resource.method_14480(), id);
        try (var reader = resource.method_43039()) {
            return id.endsWith(".json") ? JsonParser.parseReader(reader).getAsJsonObject() : null;
        }
    }
}
