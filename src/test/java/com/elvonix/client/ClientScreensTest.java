/*
 * Drives the mod's client screens through an ExampleHost whose client and server talk over a
 * loopback, and checks which screen is open and which GuildActionPayloads leave the client. Before
 * all tests, the server receiver for guild actions is swapped for a recorder. The recorder logs
 * each payload into sent and, unless hold is set, forwards it to the saved handler, so a test can
 * both count sends and delay the server's reply. The host is created once for the class, and each
 * test starts with no screen and an empty log.
 */
package com.elvonix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.ElvoNixMod;
import com.elvonix.breeding.NurseryClient;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.network.GuildScreenPayload;
import com.elvonix.network.OpenDialoguePayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.GuildProgress;
import com.google.gson.Gson;

import host.ExampleHost;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientScreensTest {
    @TempDir static Path dir;
    static ExampleHost host;
    /**
     * The handler that was registered first; the recorder forwards to it, and a test can replay a
     * held payload through it by hand.
     */
    static ServerPlayNetworking.PlayPayloadHandler<GuildActionPayload> server;
    /** Every action the client sent; while hold is set they wait here instead of reaching the server. */
    static final List<GuildActionPayload> sent = new ArrayList<>();
    /**
     * Only the watch test sets this, and it clears it again at once; left true, no later action
     * would reach the server.
     */
    static boolean hold;

    @BeforeAll @SuppressWarnings("unchecked")
    static void start() throws Exception {
        host = new ExampleHost(dir);
        // Read before the put below: afterwards the map holds the recorder, and forwarding to it
        // would recurse.
        server = (ServerPlayNetworking.PlayPayloadHandler<GuildActionPayload>) Loopback.SERVER_RECEIVERS.get(GuildActionPayload.TYPE);
        ServerPlayNetworking.PlayPayloadHandler<GuildActionPayload> recorder = (p, c) -> { sent.add(p); if (!hold) server.receive(p, c); };
        Loopback.SERVER_RECEIVERS.put(GuildActionPayload.TYPE, recorder);
    }

    @BeforeEach
    void reset() { host.client.method_1507(null); sent.clear(); }

    /**
     * Takes canvas coordinates: canvas (1215, 762) becomes (left + 1215 * scale, top + 762 *
     * scale) in window pixels. Returns whether the screen took the click.
     */
    static boolean click(SmartWatchScreen s, int x, int y) { return s.method_25402(s.left + x * s.scale, s.top + y * s.scale, 0); }
    static class_437 screen() { return host.client.field_1755; }
    /**
     * Throws NoSuchElementException if nothing has been sent yet.
     */
    static GuildActionPayload last() { return sent.getLast(); }

    @Test
    void watchPagesOpenUpdateInPlaceAndSendEachActionOnce() {
        host.join("Ash", true);
        host.command("elvonix unlock heal_machine");
        host.equipWatch("elvonix:smart_watch");
        host.pressWatchKey();
        var menu = assertInstanceOf(PokemonCenterScreen.class, screen());
        // The open request goes out with an empty token.
        assertEquals(new GuildActionPayload("", "open_watch"), last());
        // A press still queued while a screen is open sends nothing.
        class_304.onKeyPressed(GLFW.GLFW_KEY_J);
        host.tick(1);
        // The only send so far is still the open_watch above.
        assertEquals(1, sent.size());
        // Profile is locked (not joined, not unlocked): the click is taken, nothing is sent.
        assertTrue(click(menu, 1215, 762));
        assertEquals(1, sent.size());
        // Heal is unlocked: two clicks before the reply send it once, with the page's token.
        String token = host.token;
        // With hold on, both clicks are logged but get no reply, so the second click sees the same
        // page; a single heal in the log shows the screen ignores a repeat until its reply
        // arrives.
        hold = true;
        click(menu, 767, 762);
        click(menu, 767, 762);
        hold = false;
        assertEquals(List.of(new GuildActionPayload(token, "heal")), sent.subList(1, sent.size()));
        host.command("elvonix unlock all");
        // The held heal is replayed by hand after everything is unlocked; the reply refreshes the
        // open menu in place and brings a new token.
        server.receive(last(), new ServerPlayNetworking.Context(host.player, host.server));
        assertSame(menu, screen());
        assertNotEquals(token, host.token);

        click(menu, 1215, 404);
        var categories = assertInstanceOf(QuestCategoriesScreen.class, screen());
        // The missions action carries the page's current token, not the old value kept in token.
        assertEquals(new GuildActionPayload(menu.page.token(), "missions"), last());
        click(categories, 1312, 466);
        var requests = assertInstanceOf(MyRequestsScreen.class, screen());
        host.act("keep");
        assertSame(requests, screen());
        // Back at canvas (185, 897): the 1536x1024 canvas at 0.84 of its fit in the 427x240 window.
        float scale = 0.84F * 228 / 1024;
        // Here the click is given in window pixels: with scale ≈ 0.187 the canvas is 287 by 191.5
        // px, so left = round(69.9) = 70 and top = round(24.2) = 24, and back lands near (104.6,
        // 191.8).
        requests.method_25402(Math.round((427 - 1536 * scale) / 2) + 185 * scale, Math.round((240 - 1024 * scale) / 2) + 897 * scale, 0);
        assertEquals("back", last().action());
        assertInstanceOf(QuestCategoriesScreen.class, screen());

        host.act("back");
        // The same button that was locked at the start now opens the profile, because everything
        // was unlocked.
        click((SmartWatchScreen) screen(), 1215, 762);
        var profile = assertInstanceOf(ProfileScreen.class, screen());
        // A snapshot pushed with the current token refreshes the open profile instead of replacing
        // it.
        ServerPlayNetworking.send(host.player, new GuildScreenPayload(new Gson().toJson(GuildProgress.snapshot(host.player, "profile", host.token))));
        assertSame(profile, screen());
        // (185, 887) returns to the menu, where the next click opens the dex rewards.
        click(profile, 185, 887);
        click((SmartWatchScreen) screen(), 319, 762);
        var rewards = assertInstanceOf(DexRewardsScreen.class, screen());
        host.act("claim:1:10");
        assertSame(rewards, screen());
        click(rewards, 185, 887);

        // Nursery: the PC selector checks the pick before anything is sent.
        Pokemon female = PokemonProperties.Companion.parse("eevee gender=female", " ").create();
        Pokemon male = PokemonProperties.Companion.parse("eevee gender=male", " ").create();
        Cobblemon.INSTANCE.getStorage().getPC(host.player).add(female);
        Cobblemon.INSTANCE.getStorage().getPC(host.player).add(male);
        click((SmartWatchScreen) screen(), 319, 404);
        var nursery = assertInstanceOf(NurseryScreen.class, screen());
        click(nursery, 375, 450);
        var pc = assertInstanceOf(PCGUI.class, screen());
        int before = sent.size();
        // The female was added first, at (0, 0); choosing her for this slot sends nothing and only
        // sets the error that renderError draws.
        pc.click(new PCPosition(0, 0));
        assertEquals(before, sent.size());
        var drawn = new ArrayList<String>();
        // The anonymous draw context records every string passed to method_25300, so drawn holds
        // exactly what renderError wrote.
        NurseryClient.renderError(new class_332() {
            @Override public void method_25300(net.minecraft.class_327 font, String text, int x, int y, int color) { drawn.add(text); }
        });
        assertEquals(List.of("Choose a male Pokémon or Ditto."), drawn);
        pc.click(new PCPosition(0, 1));
        assertEquals("select:" + male.getUuid(), last().action());
        // The server's next page names the male as father, which shows the select reached it.
        assertEquals(male.getUuid().toString(), host.pages.getLast().getAsJsonObject("father").get("uuid").getAsString());
        click(assertInstanceOf(NurseryScreen.class, screen()), 1161, 450);
        ((PCGUI) screen()).click(new PCPosition(0, 0));
        nursery = assertInstanceOf(NurseryScreen.class, screen());
        click(nursery, 768, 465);
        // Starting keeps the same nursery screen open, and the server's page reports the state
        // running.
        assertEquals("running", host.pages.getLast().get("state").getAsString());
        assertSame(nursery, screen());

        // Taking the watch off ends the session: the server's close signal closes the watch screen.
        click(nursery, 185, 889);
        assertInstanceOf(PokemonCenterScreen.class, screen());
        AccessoriesCapability.get(host.player).equip("smart_watch", 0, class_1799.field_8037);
        // The close signal has arrived within these ticks; closing also plays Cobblemon's Pokédex
        // close sound.
        host.tick(20);
        assertNull(screen());
        assertEquals(CobblemonSounds.POKEDEX_CLOSE, host.client.method_1483().played.getLast().sound());
    }

    @Test
    void leaderDialoguesSignalsAndToasts() {
        host.join("Misty", true);
        var leader = (GuildLeaderEntity) host.spawn(ElvoNixMod.GUILD_LEADER.method_5883(host.server.method_30002()));
        // An entity id that is not a guild leader, here the player's own, opens no screen.
        ServerPlayNetworking.send(host.player, new OpenDialoguePayload(host.player.method_5628(), "dialogue.elvonix.welcome"));
        assertNull(screen());
        ServerPlayNetworking.send(host.player, new OpenDialoguePayload(leader.method_5628(), "dialogue.elvonix.welcome"));
        assertInstanceOf(GuildDialogueScreen.class, screen());
        host.client.method_1507(null);

        // A choice button sends its id with the page's token once; the page then disables it.
        host.rightClick(leader);
        var intro = assertInstanceOf(GuildDialogueScreen.class, screen());
        // Child 1 of the first page is the decline button; clicks land one pixel inside its
        // top-left corner.
        var decline = (class_339) intro.method_25396().get(1);
        String token = host.token;
        intro.method_25402(decline.method_46426() + 1, decline.method_46427() + 1, 0);
        assertEquals(new GuildActionPayload(token, "decline"), last());
        int count = sent.size();
        intro.method_25402(decline.method_46426() + 1, decline.method_46427() + 1, 0);
        assertEquals(count, sent.size());
        var declined = assertInstanceOf(GuildDialogueScreen.class, screen());
        // On the declined page the first child is the leave button, and pressing it closes the
        // screen.
        var leave = (class_339) declined.method_25396().getFirst();
        declined.method_25402(leave.method_46426() + 1, leave.method_46427() + 1, 0);
        assertNull(screen());

        host.rightClick(leader);
        host.act("how");
        host.act("more");
        host.act("join");
        var chooser = assertInstanceOf(GuildDialogueScreen.class, screen());
        assertEquals("watch_selection", host.pages.getLast().get("kind").getAsString());
        // Left moves the chooser one colour from its first selection and Enter sends it; here that
        // is blue, which the equip below accepts.
        chooser.method_25404(GLFW.GLFW_KEY_LEFT, 0, 0);
        chooser.method_25404(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals("blue", last().action());
        assertTrue(AccessoriesCapability.get(host.player).equip("smart_watch", 0, new class_1799(ElvoNixMod.SMART_WATCH_BLUE)));
        host.client.method_1507(null);

        // A request accepted from the watch adds a toast; asking again writes a message to chat.
        var toasts = host.client.method_1566().toasts;
        int toastCount = toasts.size();
        host.pressWatchKey();
        host.act("missions");
        host.act("search");
        // The search pages are stepped with more until one offers an accept choice.
        while (host.pages.getLast().getAsJsonArray("choices").asList().stream().noneMatch(c -> c.getAsJsonObject().get("id").getAsString().equals("accept")))
            host.act("more");
        // The species is read before accepting so that the same Pokémon can be given for the
        // delivery below.
        String species = host.pages.getLast().get("species").getAsString();
        host.act("accept");
        assertEquals(toastCount + 1, toasts.size());
        assertInstanceOf(GuildToast.class, toasts.getLast());
        assertNull(screen());
        host.pressWatchKey();
        host.act("missions");
        host.act("search");
        // A second search in the category opens no page; the refusal goes to chat.
        assertEquals("You already have an active request in this category.", host.client.field_1705.method_1743().messages.getLast().getString());

        host.givePokemon(species);
        host.rightClick(leader);
        host.act("deliver");
        host.act("confirm");
        // Confirming the delivery adds a second toast and plays QUEST_COMPLETED.
        assertEquals(toastCount + 2, toasts.size());
        assertEquals(ElvoNixMod.QUEST_COMPLETED, host.client.method_1483().played.getLast().sound());
    }
}
