/*
 * Checks the smart-watch menu on one ExampleHost that all three tests share, in the @Order order:
 * the profile figures, healing with its gate and cooldown, the hand-off to the PC, and the Pokédex
 * rewards. Each test joins its own player and equips the watch. Progress comes from guild awards
 * and from capture events posted by caught. Results are read from the newest page in host.pages
 * and from item counts in the player's inventory.
 */
package com.elvonix.watch;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.elvonix.client.PokemonCenterScreen;
import com.elvonix.item.SmartWatchAccess;
import com.elvonix.quest.GuildProgress;
import com.elvonix.quest.QuestData;
import com.google.gson.JsonObject;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The order matters: the second test closes the screen the first left open, and that call would
 * throw if no screen were set.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WatchMenuTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll static void start() throws Exception { host = new ExampleHost(dir); }

    static JsonObject last() { return host.pages.getLast(); }

    /**
     * Adds up the counts of every stack in this inventory list whose registry id equals the given
     * id; 0 when none match.
     */
    static int count(String item) {
        return host.player.method_31548().field_7547.stream().filter(s -> class_2960.method_60654(item).equals(
                net.minecraft.class_7923.field_41178.method_10221(s.method_7909()))).mapToInt(class_1799::method_7947).sum();
    }

    static void caught(String species, boolean shiny) {
        // Shiny is added as a bare word, which property parsing reads as shiny set to true.
        var p = PokemonProperties.Companion.parse(species + (shiny ? " shiny" : ""), " ").create();
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(p, host.player));
    }

    @Test @Order(1)
    void profileCarriesProgressAndTrainerNumber() {
        var player = host.join("Misty", false);
        SmartWatchAccess.grant(player, "original");
        host.equipWatch("elvonix:smart_watch");
        // Two awards of fresh search offers, and each must report success.
        for (int i = 0; i < 2; i++) {
            var offer = new QuestData.Offer();
            offer.id = UUID.randomUUID();
            assertTrue(GuildProgress.award(player, "search", offer));
        }
        // A shiny Staryu and a plain Goldeen give the two captures and one shiny below; Psyduck is
        // only encountered, making three seen.
        caught("staryu", true);
        caught("goldeen", false);
        Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player.method_5667())
                .encounter(PokemonProperties.Companion.parse("psyduck", " ").create());
        host.pressWatchKey();
        host.act("profile");
        var page = last();
        assertEquals("profile", page.get("kind").getAsString());
        // 320 XP: level 2 (300), 20 into it, 360 to the next.
        assertEquals(2, page.get("level").getAsInt());
        assertEquals(20, page.get("experience").getAsLong());
        assertEquals(360, page.get("next").getAsInt());
        assertEquals(2, page.get("captured").getAsInt());
        assertEquals(3, page.get("seen").getAsInt());
        assertEquals(1, page.get("shiny").getAsInt());
        assertEquals(2, page.get("completed").getAsInt());
        // This is the first player to join the host, and the trainer number reads 100000.
        assertEquals("100000", page.get("trainerId").getAsString());
        host.act("back");
        assertEquals("watch_menu", last().get("kind").getAsString());
    }

    @Test @Order(2)
    void watchMenuHealAndPc() {
        var player = host.join("Brock", true);
        var onix = host.givePokemon("magikarp level=20");
        // Closes the screen left open by the profile test before pressing the key without a watch.
        host.client.field_1755.method_25419();
        int before = host.pages.size();
        host.pressWatchKey();
        assertEquals(before, host.pages.size(), "no watch, no menu");

        host.equipWatch("elvonix:smart_watch");
        host.pressWatchKey();
        assertEquals("watch_menu", last().get("kind").getAsString());
        assertInstanceOf(PokemonCenterScreen.class, host.client.field_1755);

        onix.setCurrentHealth(1);
        host.act("heal");
        assertEquals("watch_menu", last().get("kind").getAsString());
        assertEquals(1, onix.getCurrentHealth(), "below level 13 heal is refused");

        // The command returns 1 and lifts the level gate that refused the heal above.
        assertEquals(1, host.command("elvonix unlock all"));
        host.act("heal");
        assertEquals(onix.getStat(com.cobblemon.mod.common.api.pokemon.stats.Stats.HP), onix.getCurrentHealth());
        assertEquals(CobblemonSounds.HEALING_MACHINE_ACTIVE, player.sounds.getLast());
        onix.setCurrentHealth(1);
        // A heal starts a 40-tick wait: after 39 ticks it is refused, and one tick later it works.
        host.tick(39);
        host.act("heal");
        assertEquals(1, onix.getCurrentHealth(), "once per 40 ticks");
        host.tick(1);
        host.act("heal");
        assertTrue(onix.getCurrentHealth() > 1);

        host.act("pc");
        // Opening the PC answers with a close page and puts the PC screen on the client.
        assertEquals("close", last().get("kind").getAsString());
        assertInstanceOf(PCGUI.class, host.client.field_1755);
        // The player's own PC store is the one registered as linked.
        assertSame(Cobblemon.INSTANCE.getStorage().getPC(player), PCLinkManager.INSTANCE.getPC(player));
        int pages = host.pages.size();
        host.act("heal");
        assertEquals(pages, host.pages.size(), "the session is closed");
        host.client.field_1755.method_25419();
    }

    @Test @Order(3)
    void dexRewardsAfterOak() {
        var player = host.join("Oak", false);
        SmartWatchAccess.grant(player, "original");
        host.equipWatch("elvonix:smart_watch");
        host.pressWatchKey();
        host.act("pokedex");
        assertEquals("oak.intro", last().get("text").getAsString());
        host.act("more");
        assertEquals("oak.research", last().get("text").getAsString());
        host.act("more");
        assertEquals("oak.rewards", last().get("text").getAsString());
        host.act("start");
        // Three text pages lead to the rewards page.
        assertEquals("dex_rewards", last().get("kind").getAsString());

        for (String s : new String[] {"bulbasaur", "charmander", "squirtle", "chikorita"}) caught(s, false);
        // The action reads claim:generation:milestone; the first claim of 20 gives 10 Poké Balls
        // and 5 Potions and lists 20 as claimed.
        host.act("claim:1:20");
        assertEquals(10, count("cobblemon:poke_ball"));
        assertEquals(5, count("cobblemon:potion"));
        var gen1 = last().getAsJsonArray("generations").get(0).getAsJsonObject();
        // Chikorita is not counted for generation 1, which shows 3 caught out of the four.
        assertEquals(3, gen1.get("caught").getAsInt());
        assertEquals(20, gen1.getAsJsonArray("claimed").get(0).getAsInt());

        int pages = host.pages.size();
        host.act("claim:1:20");
        host.act("claim:1:40");
        host.act("claim:x:y");
        // A repeat claim, a claim for 40 and a malformed claim each add one page but give nothing:
        // balls stay at 10 and no Great Ball arrives.
        assertEquals(pages + 3, host.pages.size());
        assertEquals(10, count("cobblemon:poke_ball"));
        assertEquals(0, count("cobblemon:great_ball"));
    }
}
