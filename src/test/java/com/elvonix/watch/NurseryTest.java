/*
 * Drives the breeding nursery end to end through the smart watch, then checks the pairing rules
 * and job saving by calling them directly. One ExampleHost is built for the class, and it records
 * each page sent to the client in host.pages. The helpers read the newest page or the state of the
 * newest nursery page. They make a pick either as a PC slot click or as a select action that must
 * be refused. The long test runs a job from choosing the parents through the tick wait, a full PC
 * and a full inventory, and reads the live job from NurseryData along the way.
 */
package com.elvonix.watch;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.StorePosition;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.NurseryService;
import com.elvonix.client.NurseryScreen;
import com.elvonix.quest.NurseryData;
import com.google.gson.JsonObject;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2487;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import taldavio.cobbreeding.EggUtilities;

class NurseryTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll static void start() throws Exception { host = new ExampleHost(dir); }

    JsonObject last() { return host.pages.getLast(); }

    /**
     * Searches the pages newest first for kind nursery, so error or menu pages sent later are
     * passed over; it throws if no nursery page exists yet.
     */
    String state() { return host.pages.reversed().stream().filter(p -> p.get("kind").getAsString().equals("nursery"))
            .findFirst().orElseThrow().get("state").getAsString(); }

    /** Picks through the PC selector the client opens, as a click on the Pokémon's slot. */
    void choose(String side, Pokemon p) {
        host.act("choose_" + side);
        // The choose action must have opened the PC screen; assertInstanceOf fails otherwise and
        // returns the screen typed.
        var pc = assertInstanceOf(PCGUI.class, host.client.field_1755);
        pc.click((StorePosition) p.getStoreCoordinates().get().getPosition());
    }

    /**
     * Sends the pick as a select action with the UUID, which must answer with an error page, then
     * cancels the selector. The cancel adds one more page, so the error text sits at size minus 2.
     */
    String refused(String side, Pokemon p) {
        host.act("choose_" + side);
        host.act("select:" + p.getUuid());
        assertEquals("nursery_error", last().get("kind").getAsString());
        host.act("selector_cancel");
        return host.pages.get(host.pages.size() - 2).get("text").getAsString();
    }

    @Test
    void breedsThroughTheWatchAndReturnsParents() {
        var player = host.join("Daisy", true);
        host.equipWatch("elvonix:smart_watch");
        var father = host.givePokemon("bulbasaur male");
        var mother = host.givePokemon("charmander female");
        var stranger = host.givePokemon("goldeen female");
        var egg = host.givePokemon("elvonix:guild_egg");
        host.pressWatchKey();
        host.act("nursery");
        // Before the unlock command, the nursery action leaves the watch menu as the newest page.
        assertEquals("watch_menu", last().get("kind").getAsString(), "locked below level 35");
        host.command("elvonix unlock breeding");
        host.act("nursery");
        assertEquals("selection", state());
        assertInstanceOf(NurseryScreen.class, host.client.field_1755);

        // The left side takes the father, so a female there gets select_male and the egg gets
        // unavailable.
        assertEquals("nursery.select_male", refused("left", mother));
        assertEquals("nursery.unavailable", refused("left", egg));
        choose("left", father);
        assertEquals(father.getUuid().toString(), last().getAsJsonObject("father").get("uuid").getAsString());
        assertEquals("nursery.incompatible", refused("right", stranger));
        choose("right", mother);
        assertInstanceOf(NurseryScreen.class, host.client.field_1755);
        var preview = last().getAsJsonObject("preview");
        // The preview's first species is the mother's, the same species the collected egg holds at
        // the end.
        assertEquals("cobblemon:charmander", preview.getAsJsonArray("species").get(0).getAsString());

        var pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        // One box is filled with Magikarp until no position is free, so the parents have nowhere
        // to go back to when the count ends.
        pc.resize(1);
        var fillers = new java.util.ArrayList<Pokemon>();
        while (pc.getFirstAvailablePosition() != null) { fillers.add(pokemon("magikarp")); pc.add(fillers.getLast()); }
        host.act("begin");
        assertEquals("running", state());
        var party = Cobblemon.INSTANCE.getStorage().getParty(player);
        assertNull(party.get(father.getUuid()));
        assertNull(party.get(mother.getUuid()));

        var job = NurseryData.get(host.server).jobs.get(player.method_5667());
        host.tick(17_999);
        // 17,999 ticks leave 1, so if remaining drops by one each tick, a job starts at 18,000.
        assertEquals(1, job.remaining);
        host.tick(20);
        assertEquals("pc_full", state());
        assertEquals("nursery.pc_full", last().get("message").getAsString());
        pc.remove(fillers.get(3));
        host.tick(20);
        // Freeing one slot takes back only the father; the mother still waits, so the state stays
        // pc_full.
        assertNotNull(pc.get(father.getUuid()));
        assertEquals("pc_full", state());
        pc.remove(fillers.get(9));
        host.tick(20);
        assertNotNull(pc.get(mother.getUuid()));
        assertEquals("ready", state());
        // The mother is taken out of the PC before leaving, and after rejoining she must stay
        // absent.
        assertTrue(pc.remove(pc.get(mother.getUuid())));
        host.leave();
        player = host.join("Daisy", true);
        assertNull(Cobblemon.INSTANCE.getStorage().getPC(player).get(mother.getUuid()), "a returned parent is not placed again");
        host.client.method_1507(null);
        host.equipWatch("elvonix:smart_watch");
        host.pressWatchKey();
        host.act("nursery");

        while (player.method_31548().method_7376() >= 0) host.give("elvonix:gold_chapa", 1);
        // The line above adds gold_chapa until the free-slot lookup gives a negative index, so
        // collect is refused with inventory_full.
        host.act("collect");
        assertEquals("nursery.inventory_full", last().get("message").getAsString());
        // Slot 7 is set to the empty stack, leaving one free slot where the egg lands.
        player.method_31548().method_5447(7, net.minecraft.class_1799.field_8037);
        host.act("collect");
        var props = EggUtilities.getPokemonPropertiesFromEgg(player.method_31548().method_5438(7));
        assertEquals("cobblemon:charmander", props.getSpecies());
        // Collecting ends the job: the nursery goes back to selection and the job leaves the saved
        // data.
        assertEquals("selection", state());
        assertFalse(NurseryData.get(host.server).jobs.containsKey(player.method_5667()));
    }

    @Test
    void pairingRulesAndSavedJobs() {
        Pokemon male = pokemon("bulbasaur male"), female = pokemon("chikorita female"), ditto = pokemon("ditto"),
                staryu = pokemon("staryu"), goldeen = pokemon("goldeen female"), egg = pokemon("elvonix:guild_egg");
        // Opposite genders pair, but not the same Pokémon twice, Goldeen, an egg or two Dittos;
        // Ditto pairs with the Staryu, which has no gender word.
        assertTrue(NurseryService.compatible(male, female));
        assertFalse(NurseryService.compatible(male, male));
        assertFalse(NurseryService.compatible(male, goldeen));
        assertFalse(NurseryService.compatible(male, egg));
        assertFalse(NurseryService.compatible(ditto, pokemon("ditto")));
        assertTrue(NurseryService.compatible(ditto, staryu));
        // roleAllowed takes the Pokémon, a side and the partner on the other side, null when none
        // is chosen. A male fits left and a female right. Ditto fits either side opposite a
        // gendered partner, and Staryu fits only opposite Ditto.
        assertTrue(NurseryService.roleAllowed(male, "left", null));
        assertFalse(NurseryService.roleAllowed(male, "right", null));
        assertTrue(NurseryService.roleAllowed(female, "right", null));
        assertTrue(NurseryService.roleAllowed(ditto, "left", female) && NurseryService.roleAllowed(ditto, "right", male));
        assertFalse(NurseryService.roleAllowed(staryu, "right", male));
        assertTrue(NurseryService.roleAllowed(staryu, "right", ditto));

        var data = new NurseryData();
        var job = new NurseryData.Job();
        job.pc = UUID.randomUUID();
        job.father = male.saveToNBT(net.minecraft.class_7225.class_7874.INSTANCE, new class_2487());
        job.properties = "species=cobblemon:bulbasaur";
        job.remaining = 123;
        job.motherSlot = 4;
        job.returned = true;
        UUID owner = UUID.randomUUID();
        data.jobs.put(owner, job);
        // Writes a job with every field set to a fresh compound, loads it back with null for the
        // other arguments, and compares each field.
        var loaded = NurseryData.load(data.method_75(new class_2487(), null), null).jobs.get(owner);
        assertEquals(job.pc, loaded.pc);
        // The father is kept as NBT, so it is checked by loading it into a new Pokemon and
        // comparing UUIDs.
        assertEquals(male.getUuid(), new Pokemon().loadFromNBT(net.minecraft.class_7225.class_7874.INSTANCE, loaded.father).getUuid());
        assertEquals(job.properties, loaded.properties);
        assertEquals(123, loaded.remaining);
        assertEquals(4, loaded.motherSlot);
        assertTrue(loaded.returned);
    }

    static Pokemon pokemon(String props) { return PokemonProperties.Companion.parse(props, " ").create(); }
}
