/*
 * Runs guild deliveries end to end for four request categories, with one host and leader shared by
 * the tests. It reuses host and the helpers accept, entry, text, choices, last, count, watch and
 * joinWithWatch from GuildRequestsTest. deliver talks to the leader and returns the text key the
 * leader answers with. confirm finishes a delivery and checks the completed signal, the history
 * entry and the guild XP gained. The tests cover missing, duplicate and ineligible Pokémon, item
 * goals, the cooldown after completion, and Pokémon counted by the hatching and fishing trackers.
 */
package com.elvonix.quest;

import static com.elvonix.quest.GuildRequestsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.elvonix.ElvoNixMod;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class DeliveryTest {
    @TempDir static Path dir;
    static class_1297 leader;

    @BeforeAll static void start() throws Exception {
        // host is GuildRequestsTest's static field, so this sets the host its helpers use.
        host = new ExampleHost(dir);
        leader = host.spawn(ElvoNixMod.GUILD_LEADER.method_5883(host.server.method_30002()));
    }

    /** Talks to the leader about delivering the category and returns the leader's answer. */
    static String deliver(String category) {
        // Escape first closes any page left open, so the right click starts a fresh talk at the
        // welcome.
        if (host.client.field_1755 != null) host.client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        host.rightClick(leader);
        assertEquals("guild.leader.choose_welcome", text());
        host.act("deliver");
        // The category choice is taken only when it is offered; otherwise the leader's answer to
        // deliver is returned as it is.
        if (choices().contains("delivery_" + category)) host.act("delivery_" + category);
        return text();
    }

    static long experience() { return GuildProgressData.get(host.server).player(host.player.method_5667()).experience; }
    static long party(String species) { return PokemonDelivery.matches(host.player, species).size(); }

    /** Confirms the delivery; returns the guild XP gained and checks the completed signal. */
    static long confirm(String category) {
        var offer = entry().offer(category);
        // The expected reward is taken from the offer before confirm consumes it.
        long before = experience(), reward = GuildExperience.reward(category, offer);
        var id = offer.id;
        host.act("confirm");
        assertEquals("completed", last().get("kind").getAsString());
        // The page before the completed signal must be the one whose text ends in completed.
        assertTrue(host.pages.get(host.pages.size() - 2).get("text").getAsString().endsWith("completed"));
        assertFalse(entry().accepted(category));
        assertEquals(id, entry().history.getLast().id());
        assertEquals(reward, experience() - before);
        return reward;
    }

    @Test
    void deliversSearchAndFarmingOnceThenCoolsDown() {
        joinWithWatch("Courier");
        accept("search");
        accept("farming");
        String species = QuestCatalogue.story(entry().offer("search").story).species();
        assertEquals("guild.leader.missing", deliver("search"));
        host.givePokemon(species);
        var second = host.givePokemon(species);
        // Two matching Pokémon are refused as multiple; removing one leads to the confirm page.
        assertEquals("guild.leader.multiple", deliver("search"));
        Cobblemon.INSTANCE.getStorage().getParty(host.player).remove(second);
        assertEquals("guild.leader.confirm", deliver("search"));
        assertEquals(160, confirm("search"));
        assertEquals(0, party(species));
        assertEquals(1, count(CobblemonItems.EXP_CANDY_S));
        assertTrue(count(CobblemonItems.GREAT_BALL) >= 2);

        assertEquals("guild.leader.farming.missing", deliver("farming"));
        var goals = List.copyOf(entry().offer("farming").objectives);
        for (var goal : goals) {
            var stack = GatheringCatalogue.stack(goal.itemKey());
            // One more than each goal's quantity is given, so held is the count that should remain
            // after confirming.
            stack.method_7939(goal.quantity() + 1);
            host.player.method_31548().method_7394(stack);
        }
        assertEquals("guild.leader.farming.confirm", deliver("farming"));
        var held = goals.stream().map(g -> ItemDelivery.count(host.player, g.itemKey()) - g.quantity()).toList();
        confirm("farming");
        assertEquals(held, goals.stream().map(g -> ItemDelivery.count(host.player, g.itemKey())).toList());
        assertEquals(2, entry().history.size());

        // Completion starts a cooldown of two to three days on the request clock.
        watch("missions", "search");
        assertEquals("guild.message.unavailable", text());
        var world = host.server.method_30002();
        // Completion plus TWO_DAYS - 100 ticks is still within the cooldown.
        world.setTime(world.method_8510() + QuestData.TWO_DAYS - 100);
        watch("missions", "search");
        assertEquals("guild.message.unavailable", text());
        // The clock now stands 24,000 ticks, one day, past TWO_DAYS, beyond the cooldown's upper
        // end.
        world.setTime(world.method_8510() + 24_100);
        watch("missions", "search");
        assertEquals("dialogue", last().get("kind").getAsString());
        assertEquals("search", last().get("category").getAsString());
    }

    @Test
    void deliversHatchedAndFishedPokemonRecordedByTheTrackers() {
        joinWithWatch("Breeder");
        accept("breeding");
        accept("fishing");
        var offer = entry().offer("breeding");
        var story = QuestCatalogue.story(offer.story);
        // Builds " <stat>_iv=" from the offer's stat, to which the IV value is appended.
        String iv = " " + offer.stat.toLowerCase() + "_iv=";
        // An IV of 30, one short of the perfect 31, makes the leader answer ineligible.
        var weak = host.hatch(story.hatchSpecies() + iv + 30);
        weak.setSpecies(PokemonSpecies.getByName(story.species()));
        assertEquals("guild.leader.breeding.ineligible", deliver("breeding"));
        Cobblemon.INSTANCE.getStorage().getParty(host.player).remove(weak);
        // Hatched with the perfect IV, then evolved into the requested species when they differ.
        host.hatch(story.hatchSpecies() + iv + 31).setSpecies(PokemonSpecies.getByName(story.species()));
        assertEquals("guild.leader.breeding.confirm", deliver("breeding"));
        assertEquals(50, confirm("breeding"));
        assertEquals(0, party(story.species()));

        String fish = entry().offer("fishing").species;
        int quantity = entry().offer("fishing").quantity;
        var kept = host.givePokemon(fish);
        // The Pokémon given directly is not counted, so quantity - 1 fished ones are still missing
        // one.
        for (int i = 1; i < quantity; i++) host.fish(fish);
        assertEquals("guild.leader.fishing.missing", deliver("fishing"));
        host.fish(fish);
        assertEquals("guild.leader.fishing.confirm", deliver("fishing"));
        confirm("fishing");
        assertEquals(1, party(fish));
        // Only fished Pokémon are taken: the one given directly is the one left in the party.
        assertSame(kept, PokemonDelivery.matches(host.player, fish).getFirst());
        assertEquals(2, entry().history.size());
    }
}
