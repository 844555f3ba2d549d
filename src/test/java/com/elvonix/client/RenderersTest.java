/*
 * Renders the guild leader and the smart watch into a Sink that records each vertex's position and
 * colour under its layer's texture, then checks the geometry with extent, the minimum or maximum
 * along one axis. A portrait must draw only the named profile skin, with legs hidden and arms
 * matching the profile, and leave the model as it was afterwards. A spawned leader draws the
 * default skin with all twelve boxes plus its companion. The watch band's place, width and colour
 * are checked on normal and slim arms, in first person and for each colour.
 */
package com.elvonix.client;

import static org.junit.jupiter.api.Assertions.*;

import com.elvonix.ElvoNixMod;
import com.elvonix.npc.GuildLeaderEntity;

import host.ExampleHost;

import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;
import io.wispforest.accessories.api.slot.SlotReference;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_8685;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderersTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception { host = new ExampleHost(dir); }

    /** Records each vertex {x, y, z, rgb} under the texture of the layer it was emitted into. */
    static final class Sink implements class_4597 {
        /**
         * Insertion order keeps layers in first-use order, which the leader test compares as a
         * list.
         */
        final Map<String, List<float[]>> layers = new LinkedHashMap<>();

        @Override public class_4588 getBuffer(class_1921 layer) {
            // Keyed by texture string, so layers that share a texture share one list.
            List<float[]> list = layers.computeIfAbsent(layer.texture().toString(), k -> new ArrayList<>());
            return new class_4588() {
                float[] v;
                // Each position starts a new array; the colour call fills index 3 of the latest
                // one, so a colour before any position would throw a NullPointerException.
                public class_4588 method_22912(float x, float y, float z) { list.add(v = new float[]{x, y, z, 0}); return this; }
                // Alpha is dropped: r 0x7A, g 0x3F, b 0xC0 give 0x7A3FC0, the purple band.
                public class_4588 method_1336(int r, int g, int b, int a) { v[3] = r << 16 | g << 8 | b; return this; }
                // UV, overlay, light and normal calls are ignored.
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_60796(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }

        List<float[]> all() { return layers.values().stream().flatMap(List::stream).toList(); }
    }

    static float extent(List<float[]> vertices, int axis, boolean max) {
        // With no vertices, the start value comes back unchanged.
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (float[] v : vertices) r = max ? Math.max(r, v[axis]) : Math.min(r, v[axis]);
        return r;
    }

    static Sink leader(GuildLeaderRenderer renderer, GuildLeaderEntity entity) {
        Sink sink = new Sink();
        renderer.method_4054(entity, 0, 0, new class_4587(), sink, 0xF000F0);
        return sink;
    }

    @Test @SuppressWarnings("unchecked")
    void leaderPortraitsSwapModelAndSkinThenRestoreAndTheCompanionIsDrawn() {
        var world = host.server.method_30002();
        var renderer = (GuildLeaderRenderer) ((class_5617<GuildLeaderEntity>) EntityRendererRegistry.FACTORIES.get(ElvoNixMod.GUILD_LEADER))
                .create(new class_5617.class_5618());
        var portrait = new GuildLeaderEntity(ElvoNixMod.GUILD_LEADER, world);
        portrait.dialoguePortrait = true;
        portrait.portraitProfile = "lucia";
        Sink slim = leader(renderer, portrait);
        // Only the profile skin: legs and pants hidden (8 of 12 boxes), slim arms (14 px across), no companion.
        assertEquals(List.of("elvonix:textures/entity/lucia.png"), List.copyOf(slim.layers.keySet()));
        List<float[]> skin = slim.layers.get("elvonix:textures/entity/lucia.png");
        // Each box has six faces of four vertices, 24 in all, so 8 boxes give 192.
        assertEquals(8 * 24, skin.size());
        // A body 8 px wide plus two 3 px arms spans 14 px, against 16 with 4 px arms below;
        // dividing by 16 gives model units.
        assertEquals(14 / 16F, extent(skin, 0, true) - extent(skin, 0, false), 1e-4);
        // The renderer's model is not slim after drawing, so the swap was undone.
        assertFalse(renderer.method_4038().slim);
        // Oak's portrait: his skin on the normal model, legs hidden while drawing and shown again after.
        portrait.portraitProfile = "oak";
        skin = leader(renderer, portrait).layers.get("elvonix:textures/entity/oak.png");
        assertEquals(8 * 24, skin.size());
        assertEquals(1F, extent(skin, 0, true) - extent(skin, 0, false), 1e-4);
        var model = renderer.method_4038();
        assertTrue(model.field_3397.field_3665 && model.field_3392.field_3665 && model.field_3482.field_3665 && model.field_3479.field_3665);

        Sink normal = leader(renderer, (GuildLeaderEntity) host.spawn(ElvoNixMod.GUILD_LEADER.method_5883(world)));
        skin = normal.layers.get(GuildLeaderRenderer.SKIN.toString());
        // A spawned leader draws all 12 boxes, 288 vertices, in the default skin.
        assertEquals(12 * 24, skin.size());
        assertEquals(1F, extent(skin, 0, true) - extent(skin, 0, false), 1e-4);
        assertTrue(normal.layers.containsKey("cobblemon:textures/pokemon/treecko.png"));
    }

    @Test
    void smartWatchIsDrawnAroundTheRightWristInItsColour() {
        host.join("Ash", false);
        var player = host.client.field_1724;
        var ref = new SlotReference(player, "smart_watch", 0);
        var watch = AccessoriesRendererRegistry.getRender(ElvoNixMod.SMART_WATCH_PURPLE);
        var stack = new class_1799(ElvoNixMod.SMART_WATCH_PURPLE);
        var context = new class_5617.class_5618();
        for (boolean thin : new boolean[]{false, true}) {
            // Each pass sets the player's skin type and builds an arm model to match, thin meaning
            // slim.
            player.skin = new class_8685(thin ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123);
            var model = new class_591<class_1309>(context.method_32167(thin ? class_5602.field_27581 : class_5602.field_27577), thin);
            Sink sink = new Sink();
            watch.render(stack, ref, new class_4587(), model, sink, 0xF000F0, 0, 0, 0, 0, 0, 0);
            // Vertices in the purple colour form the band; the other 24 are a second box, the
            // dial.
            List<float[]> band = sink.all().stream().filter(v -> v[3] == 0x7A3FC0).toList();
            assertEquals(24, band.size());
            assertEquals(24, sink.all().size() - band.size());
            // The right arm hangs from (-5, 2) px ((-5, 2.5) slim); its box spans x -3 (-2 slim) to 1 and 12 px
            // down: the band wraps it 0.3 px wider on each side, 8 to 9.5 px below the pivot (the wrist).
            float armWidth = thin ? 3 : 4, pivotY = thin ? 2.5F : 2;
            // Normal arm: -4 - 4 - 0.3 = -8.3 px, or -0.519 units; slim: -7.3 px. Width 4.6 px
            // (3.6 slim), and the y range runs 10 to 11.5 px (10.5 to 12 slim).
            assertEquals((-4 - armWidth - 0.3F) / 16, extent(band, 0, false), 1e-4);
            assertEquals((armWidth + 0.6F) / 16, extent(band, 0, true) - extent(band, 0, false), 1e-4);
            assertEquals((pivotY + 8) / 16, extent(band, 1, false), 1e-4);
            assertEquals((pivotY + 9.5F) / 16, extent(band, 1, true), 1e-4);
            // The dial sits on the outer (-x) face.
            assertTrue(extent(sink.all(), 0, false) < extent(band, 0, false));

            Sink first = new Sink();
            watch.renderOnFirstPerson(class_1306.field_6182, stack, ref, new class_4587(), model, first, 0xF000F0);
            // Nothing is drawn for the first arm value; the second draws the band and dial, 48
            // vertices, into the same sink.
            assertTrue(first.layers.isEmpty());
            watch.renderOnFirstPerson(class_1306.field_6183, stack, ref, new class_4587(), model, first, 0xF000F0);
            assertEquals(48, first.all().size());
        }
        // Each colour's renderer draws its band in that colour: original, purple, sky blue, blue.
        int[] colours = {0x2B2F36, 0x7A3FC0, 0x62C6EE, 0x2E5BD3};
        var items = List.of(ElvoNixMod.SMART_WATCH, ElvoNixMod.SMART_WATCH_PURPLE, ElvoNixMod.SMART_WATCH_SKY_BLUE, ElvoNixMod.SMART_WATCH_BLUE);
        for (int i = 0; i < 4; i++) {
            Sink sink = new Sink();
            AccessoriesRendererRegistry.getRender(items.get(i)).render(new class_1799(items.get(i)), ref, new class_4587(),
                    new class_591<class_1309>(context.method_32167(class_5602.field_27581), true), sink, 0xF000F0, 0, 0, 0, 0, 0, 0);
            int colour = colours[i];
            // Each pass builds a new Sink, so exactly one band of 24 vertices per colour is
            // counted.
            assertEquals(24, sink.all().stream().filter(v -> v[3] == colour).count());
        }
        Sink none = new Sink();
        // Given a bare model in place of the player-arm model, the watch draws no vertex at all.
        watch.render(stack, ref, new class_4587(), new class_583<class_1309>() {
            @Override public void render(class_4587 m, class_4588 v, int light, int overlay, int color) {}
        }, none, 0xF000F0, 0, 0, 0, 0, 0, 0);
        assertTrue(none.layers.isEmpty());
    }
}
