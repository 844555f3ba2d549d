/*
 * Plays the guild's enrolment and request flow through one ExampleHost, picking page options by id
 * and reading each outcome from the JSON pages the host records. The helpers build on each other.
 * watch clears any open screen and opens the watch, accept uses it to walk a category's story to
 * its accept choice, and joinWithWatch equips a watch so the request tests skip the leader
 * dialogue. Quest state is read through entry, which looks it up afresh for the current player on
 * every call.
 */
package com.elvonix.quest;

import static org.junit.jupiter.api.Assertions.*;

import com.elvonix.ElvoNixMod;
import com.elvonix.item.SmartWatchAccess;
import com.google.gson.JsonObject;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class GuildRequestsTest {
    @TempDir static Path dir;
    static ExampleHost host;

    /**
     * Runs once, so world time, players and quest data carry over between tests; each test joins
     * under its own name.
     */
    @BeforeAll static void start() throws Exception { host = new ExampleHost(dir); }

    static JsonObject last() { return host.pages.getLast(); }
    /**
     * Pages hold keys such as guild.enroll.intro in this field rather than rendered text, so tests
     * compare keys.
     */
    static String text() { return last().get("text").getAsString(); }
    static List<String> choices() {
        return last().getAsJsonArray("choices").asList().stream().map(c -> c.getAsJsonObject().get("id").getAsString()).toList();
    }
    static QuestData.Entry entry() { return QuestData.get(host.server).player(host.player.method_5667()); }
    static int count(class_1792 item) {
        // Sums method_7947 over each stack in field_7547 whose method_7909 is the given item, so
        // stacks split across slots add up.
        return host.player.method_31548().field_7547.stream().filter(s -> s.method_7909() == item).mapToInt(class_1799::method_7947).sum();
    }

    /** Closes any open screen, then opens the watch and acts on its pages. */
    static void watch(String... actions) {
        // Escape is sent only while field_1755 is set; the five ticks pass before the watch key
        // either way.
        if (host.client.field_1755 != null) host.client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        host.tick(5);
        host.pressWatchKey();
        for (var action : actions) host.act(action);
    }

    /** Asks for a request in the category and follows its story to the accept choice. */
    static void accept(String category) {
        // Story lengths vary, so the loop below keeps choosing more until the current page lists
        // accept.
        watch("missions", category);
        while (!choices().contains("accept")) host.act("more");
        host.act("accept");
    }

    static void joinWithWatch(String name) {
        // false joins without operator rights; the unlock test shows that true is what lets the
        // elvonix command succeed.
        host.join(name, false);
        assertTrue(SmartWatchAccess.grant(host.player, "original"));
        assertTrue(host.equipWatch("elvonix:smart_watch"));
    }

    @Test
    void enrolsAtTheLeaderAndGrantsTheChosenWatchOnce() {
        host.join("Recruit", false);
        var leader = host.spawn(ElvoNixMod.GUILD_LEADER.method_5883(host.server.method_30002()));
        host.rightClick(leader);
        assertEquals("guild.enroll.intro", text());
        host.act("how");
        assertEquals("guild.enroll.watch_intro", text());
        host.act("more");
        assertEquals("guild.enroll.level_intro", text());
        host.act("join");
        assertEquals("watch_selection", last().get("kind").getAsString());
        host.act("sky_blue");
        assertEquals("guild.enroll.accepted", text());
        assertTrue(entry().joined);
        assertEquals("sky_blue", entry().watchColor);
        assertEquals(1, count(ElvoNixMod.SMART_WATCH_SKY_BLUE));
        // Once a colour has been chosen, a further grant returns false and adds no blue watch, so
        // enrolment hands out a single watch.
        assertFalse(SmartWatchAccess.grant(host.player, "blue"));
        assertEquals(0, count(ElvoNixMod.SMART_WATCH_BLUE));
        host.act("leave");
        host.rightClick(leader);
        assertEquals("dialogue.elvonix.welcome", text());
    }

    @Test
    void offersEachCategoryAcceptsRejectsAndReplacesExpiredOffers() {
        joinWithWatch("Offered");
        watch("missions", "search");
        assertEquals("search", last().get("category").getAsString());
        assertTrue(QuestCatalogue.DATA.stories().stream().anyMatch(s -> text().equals(s.node("start").text())), text());
        while (!choices().contains("accept")) host.act("more");
        host.act("accept");
        // Accepting pushes an accepted page and then one more, so the check reads the page before
        // last.
        assertEquals("accepted", host.pages.get(host.pages.size() - 2).get("kind").getAsString());
        assertTrue(entry().accepted("search"));
        watch("missions", "search");
        assertEquals("guild.message.active", text());

        watch("missions", "breeding");
        assertTrue(text().startsWith("guild.story.breeding_"), text());
        host.act("reject");
        assertEquals("guild.request.declined", text());
        assertFalse(entry().accepted("breeding"));

        watch("missions", "farming");
        assertTrue(text().startsWith("guild.farming.text."), text());
        assertFalse(last().getAsJsonArray("objectives").isEmpty());

        watch("missions", "fishing");
        String fishing = text();
        var first = entry().offer("fishing").id;
        assertTrue(FishingCatalogue.DATA.texts().stream().anyMatch(t -> fishing.equals("guild.fishing.text." + t)), fishing);
        var world = host.server.method_30002();
        // Offers expire TWO_DAYS after they are made. Stopping 100 ticks short still leaves room
        // for the five ticks each watch call runs, so the same text and id come back. The next 100
        // ticks pass the expiry and bring a new offer.
        world.setTime(world.method_8510() + QuestData.TWO_DAYS - 100);
        watch("missions", "fishing");
        assertEquals(fishing, text());
        assertEquals(first, entry().offer("fishing").id);
        world.setTime(world.method_8510() + 100);
        watch("missions", "fishing");
        assertNotEquals(fishing, text());
        assertNotEquals(first, entry().offer("fishing").id);
    }

    @Test
    void myRequestsListsAndCancelsWithConfirmation() {
        joinWithWatch("Planner");
        accept("search");
        accept("farming");
        watch("missions", "requests");
        assertEquals("requests", last().get("kind").getAsString());
        assertEquals(2, last().getAsJsonArray("pending").size());
        assertEquals(0, last().getAsJsonArray("completed").size());
        // Each farming objective gets a stack of its item, set to the objective's quantity and
        // passed to method_7394. The 20 ticks then let completion be picked up with no watch
        // action, which moves farming to completed.
        for (var goal : entry().offer("farming").objectives) {
            var stack = GatheringCatalogue.stack(goal.itemKey());
            stack.method_7939(goal.quantity());
            host.player.method_31548().method_7394(stack);
        }
        host.tick(20);
        assertEquals(List.of("search"), categories("pending"));
        assertEquals(List.of("farming"), categories("completed"));

        int pages = host.pages.size();
        // Cancelling a category with no accepted request adds no page.
        host.act("cancel:breeding");
        assertEquals(pages, host.pages.size());
        host.act("cancel:search");
        // The first cancel only asks for confirmation and names the category in cancelling; keep
        // resets it to an empty string and leaves the request accepted.
        assertEquals("search", last().get("cancelling").getAsString());
        host.act("keep");
        assertEquals("", last().get("cancelling").getAsString());
        assertTrue(entry().accepted("search"));
        host.act("cancel:search");
        host.act("confirm_cancel");
        // Confirming pushes the cancelled message and then one more page. The request leaves no
        // history entry, and the category reports unavailable afterwards.
        assertEquals("guild.requests.cancelled", host.pages.get(host.pages.size() - 2).get("text").getAsString());
        assertEquals(List.of(), categories("pending"));
        assertFalse(entry().accepted("search"));
        assertTrue(entry().history.isEmpty());
        watch("missions", "search");
        assertEquals("guild.message.unavailable", text());
    }

    static List<String> categories(String list) {
        return last().getAsJsonArray(list).asList().stream().map(r -> r.getAsJsonObject().get("category").getAsString()).toList();
    }

    @Test
    void unlockBreedingOnlyForOperatorPlayers() {
        host.join("Visitor", false);
        assertEquals(0, host.command("elvonix unlock breeding"));
        assertFalse(GuildProgress.unlocked(host.player, "nursery"));
        // Sent from the server's own command source, the command returns 0 and logs that it must
        // be run by a player.
        assertEquals(0, host.server.method_3734().method_44252(host.server.method_3739(), "elvonix unlock breeding"));
        assertEquals("This command must be run by a player.", host.server.console.getLast().getString());
        host.join("Admin", true);
        assertFalse(GuildProgress.unlocked(host.player, "nursery"));
        assertEquals(1, host.command("elvonix unlock breeding"));
        assertEquals("Breeding unlocked.", host.player.chat.getLast().getString());
        assertTrue(GuildProgress.unlocked(host.player, "nursery"));
    }
}
