/*
 * Checks the guild dialogue screen's typing animation, its configured speed and its localized,
 * highlighted texts. A properties file with typingSpeedBoost=1.0 is written before the host
 * starts, so the config reads it. Drawing is captured by overriding one text draw method on a draw
 * context, with class_156.clock fixed to chosen times. One leader is spawned at start and shared
 * by both tests.
 */
package com.elvonix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elvonix.ElvoNixMod;
import com.elvonix.config.DialogueConfig;
import com.elvonix.network.OpenDialoguePayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.GuildPage;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class DialogueTextsTest {
    @TempDir static Path dir;
    static ExampleHost host;
    static GuildLeaderEntity leader;

    @BeforeAll
    static void start() throws Exception {
        // Must precede the host, which reads this file when it starts.
        Files.writeString(dir.resolve("elvonix.properties"), "typingSpeedBoost=1.0\n");
        host = new ExampleHost(dir);
        leader = (GuildLeaderEntity) host.spawn(ElvoNixMod.GUILD_LEADER.method_5883(host.server.method_30002()));
    }

    /** The text components the screen draws at the given clock reading (speaker name first). */
    static List<class_2561> render(class_437 screen, long at) {
        // Fixes the time the screen sees; the first test sets it back to null when done.
        class_156.clock = at;
        var drawn = new ArrayList<class_2561>();
        screen.method_25394(new class_332() {
            // Records each text drawn through this method in draw order.
            @Override public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { drawn.add(text); return x; }
        }, 0, 0, 0);
        return drawn;
    }

    static List<String> strings(List<class_2561> texts) { return texts.stream().map(class_2561::getString).toList(); }

    static boolean enter(class_437 screen) { return screen.method_25404(GLFW.GLFW_KEY_ENTER, 0, 0); }

    @Test
    void dialogueTypesAtTheConfiguredSpeedAndEnterShowsAllThenCloses() throws Exception {
        host.join("Ash", false);
        class_156.clock = 1000L;
        ServerPlayNetworking.send(host.player, new OpenDialoguePayload(leader.method_5628(), "guild.enroll.intro"));
        var npc = assertInstanceOf(GuildDialogueScreen.class, host.client.field_1755);
        // Boost 1.0 types 1.5 times as fast: a letter every 24 ms instead of 36, each with a blip.
        assertEquals(List.of("Guild Leader"), strings(render(npc, 1000)));
        // 167 ms / 24 ms = 6.96 gives six letters, "Welcom"; at 168 ms the seventh letter appears.
        assertEquals("Welcom", strings(render(npc, 1167)).get(1));
        assertEquals("Welcome", strings(render(npc, 1168)).get(1));
        assertEquals(ElvoNixMod.NPC_WRITING, host.client.method_1483().played.getLast().sound());
        // The first Enter reveals the whole text and reports the key as handled.
        assertTrue(enter(npc));
        var lines = strings(render(npc, 1169));
        // The lines between the speaker and the hint, joined with spaces, must equal the
        // translated text, so wrapping may break only at spaces.
        assertEquals(class_2561.method_43471("guild.enroll.intro").getString(), String.join(" ", lines.subList(1, lines.size() - 1)));
        assertEquals("Press Esc to close", lines.getLast());
        // With no choices on this page, the second Enter closes it.
        enter(npc);
        assertNull(host.client.field_1755);

        // An invalid boost (0.15) falls back to 0.0; a missing file is written with the default.
        Files.writeString(dir.resolve("elvonix.properties"), "typingSpeedBoost=0.15\n");
        DialogueConfig.initialize();
        // After the fallback to boost 0.0 the multiplier is 1.0, the unboosted 36 ms per letter.
        assertEquals(1.0, DialogueConfig.multiplier());
        DialogueConfig.initialize(dir.resolve("fresh"));
        // The fresh folder has no file, so initialize writes one holding the default boost.
        assertTrue(Files.readString(dir.resolve("fresh/elvonix.properties")).contains("\ntypingSpeedBoost=0.0\n"));
        class_156.clock = null;
    }

    @Test
    void guildTextsFillPlaceholdersHighlightAndFallBackToEnglish() {
        host.join("Brock", false);
        host.rightClick(leader);
        host.act("how");
        var page = assertInstanceOf(GuildDialogueScreen.class, host.client.field_1755);
        // A page with choices stays open after its text is shown whole.
        enter(page);
        enter(page);
        assertSame(page, host.client.field_1755);
        // Index 0 is the speaker's name; indices 1 to 3 are the three wrapped lines of the page
        // text.
        var lines = render(page, class_156.method_658()).subList(1, 4);
        assertEquals("Every member gets a Smart Watch. Wear it and press J to open it anywhere: it lists the open requests, your profile and more.",
                String.join(" ", strings(lines)));
        var coloured = new LinkedHashMap<String, Integer>();
        // Keeps only the parts that carry a colour, keyed by their text; map equality ignores the
        // order of entries.
        for (var line : lines) for (var part : line.method_10855())
            if (part.method_10866().method_10973() != null) coloured.put(part.getString(), part.method_10866().method_10973().method_27716());
        assertEquals(Map.of("Smart Watch", 0xD7BEF5, "J", 0x96D5F2), coloured);
        // Once joined, the leader's welcome page has no choices: the second Enter closes it.
        host.act("more");
        host.act("join");
        // Answers the watch chooser, so the next talk opens the member's welcome page.
        host.act("original");
        host.rightClick(leader);
        var welcome = assertInstanceOf(GuildDialogueScreen.class, host.client.field_1755);
        assertEquals("dialogue.elvonix.welcome", host.pages.getLast().get("text").getAsString());
        enter(welcome);
        enter(welcome);
        assertNull(host.client.field_1755);

        // A page built by hand with species eevee and speaker Lucía lets format and highlights run
        // without the server.
        var eevee = new GuildPage("dialogue", "", "watch", 0, "lucia", "guild.story.search_eevee.start", "Lucía", "eevee", "search", "", List.of());
        assertEquals("Hi there! I'm Lucía. My little sister has wanted an Eevee ever since she saw one at the fair.",
                GuildTexts.format(eevee.text(), eevee));
        // 52 to 57 spans "Eevee" in the formatted sentence: the E is at index 52, and the end
        // index is exclusive.
        assertEquals(List.of(new GuildTexts.Highlight(52, 57, 0xA8DCCF)), GuildTexts.highlights(GuildTexts.format(eevee.text(), eevee), eevee));
        // Under es_MX the welcome has its own text, while guild.message.active falls back to
        // English.
        host.client.method_1526().code = "es_MX";
        try {
            assertEquals("¡Qué bueno verte! Los encargos nuevos aparecen en tu Reloj inteligente: pulsa J para verlos.",
                    GuildTexts.format("dialogue.elvonix.welcome", eevee));
            assertEquals("You already have an active request in this category.", GuildTexts.text("guild.message.active"));
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests in
            // Spanish.
            host.client.method_1526().code = "en_us";
        }
    }
}
