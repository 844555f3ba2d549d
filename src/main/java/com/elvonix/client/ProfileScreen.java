/*
 * Shows the player's profile page: a live player model that turns toward the cursor, the trainer
 * ID, guild level with an animated experience bar, and three capture counters. The model is a
 * separate client player entity, built in `method_25426` and aged in `method_25393`. Each frame,
 * values ease toward their targets using the real time since the previous frame. A click on Back
 * is the only command sent.
 */
package com.elvonix.client;

import com.elvonix.quest.GuildPage;
import com.elvonix.quest.ProgressPage;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_1664;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_745;
import net.minecraft.class_8685;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ProfileScreen extends SmartWatchScreen {
    private ProgressPage progress;
    private class_745 portrait;
    /**
     * A half turn about Z, passed as the model's pose when it is drawn.
     */
    private final Quaternionf rotation = new Quaternionf().rotateZ((float)Math.PI);
    private final Quaternionf camera = new Quaternionf();
    /**
     * Eased values: head yaw, head pitch and the displayed fraction of the experience bar.
     */
    private float yaw, pitch, shownRatio;
    /**
     * Zero until the first frame, which makes the first ease 1, so values snap straight to their
     * targets.
     */
    private long lastFrame;

    private static GuildPage shell(ProgressPage p) {
        return new GuildPage(p.kind(), p.token(), "watch", 0, "", "", "", "", "", "", List.of());
    }

    public ProfileScreen(ProgressPage p) {
        super(shell(p), "nursery.png", 1536, 1024, 1536, 1024);
        progress = p;
    }

    public void update(ProgressPage p) { progress = p; page = shell(p); waiting = false; }

    @Override protected void method_25426() {
        super.method_25426();
        if (field_22787.field_1724 != null && field_22787.field_1687 != null) {
            // A separate player entity made from the real player's profile. It borrows the
            // player's skin textures and visible model layers, so it can be posed without moving
            // the real player.
            portrait = new class_745(field_22787.field_1687, field_22787.field_1724.method_7334()) {
                @Override public class_8685 method_52814() { return field_22787.field_1724.method_52814(); }
                @Override public boolean method_7348(class_1664 part) { return field_22787.field_1724.method_7348(part); }
            };
        }
    }

    /**
     * Advancing the portrait's age keeps its age-driven animation running.
     */
    @Override public void method_25393() { if (portrait != null) portrait.field_6012++; }

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        begin(g);
        center(g, GuildTexts.text("watch.profile"), 768, 80, 740, 4.4f, -790022);

        long now = class_156.method_658();
        // Frame-rate independent smoothing: with 16 ms between frames, ease = 1 − e^(−0.16) ≈
        // 0.15. Gaps are capped at 100 ms, which limits ease to about 0.63.
        float ease = lastFrame == 0 ? 1 : 1 - (float)Math.exp(-Math.min(100, now - lastFrame) / 100.0);
        lastFrame = now;
        GuiAssets.roundedGradient(g, 198, 235, 426, 545, 75, -2144586947, 1612719920);

        if (portrait != null) {
            float tx = (mx - left) / scale, ty = (my - top) / scale;
            // Targets are taken from the cursor in page units relative to the portrait centre
            // (408, 350). For example, tx = 168 gives (408 − 168) / 24 = 10° yaw. Yaw is clamped
            // to ±28° and pitch to ±18°.
            yaw += (Math.max(-28, Math.min(28, (408 - tx) / 24)) - yaw) * ease;
            pitch += (Math.max(-18, Math.min(18, (ty - 350) / 22)) - pitch) * ease;
            // Body angles are pinned to 180 while the head angles add the eased yaw, so only the
            // head follows the cursor.
            portrait.field_6283 = portrait.field_6220 = 180;
            portrait.field_6259 = portrait.field_6241 = 180 + yaw;
            portrait.method_36456(180); portrait.field_5982 = 180; portrait.method_36457(pitch); portrait.field_6004 = pitch;
            g.method_44379(left + Math.round(220 * scale), top + Math.round(248 * scale),
                    left + Math.round(607 * scale), top + Math.round(773 * scale));
            try {
                // Stretches height by up to ±0.4% over a period of about 5.3 s (2π × 850 ms).
                float breathing = 1 + 0.004f * (float)Math.sin(now / 850.0);
                g.method_51448().method_22903();
                g.method_51448().method_46416(408, 0, 0);
                g.method_51448().method_22905(1, breathing, 1);
                // Dividing the 760 anchor by `breathing` cancels the vertical scale for the
                // anchor, so only the body's height pulses. 245 is the drawn size.
                class_490.method_48472(g, 0, 760 / breathing, 245, new Vector3f(), rotation, camera, portrait);
                g.method_51448().method_22909();
            } finally { g.method_44380(); }
            center(g, field_22787.field_1724.method_7334().getName(), 408, 796, 530, 3.6f, -6892046);
        }
        // An empty trainer ID shows a dash.
        String id = progress.trainerId().isEmpty() ? "—" : progress.trainerId();
        center(g, "N.ID  " + id, 408, 838, 500, 3.2f, -5260859);

        int level = progress.level();
        long experience = progress.experience();
        int next = progress.next();
        center(g, GuildTexts.text("profile.guild_level"), 1050, 242, 610, 3.6f, -5260859);
        center(g, Integer.toString(level), 1050, 300, 540, 7f, -864374);

        // `next` of 0 means maximum level, so the bar is full; otherwise `shownRatio` eases toward
        // experience / next.
        float ratio = next == 0 ? 1 : (float)experience / next;
        shownRatio += (ratio - shownRatio) * ease;
        GuiAssets.bar(g, 780, 420, 540, 38, shownRatio, -5512214);
        center(g, next == 0 ? GuildTexts.text("profile.max_level") : experience + " / " + next + " XP",
                1050, 480, 550, 3.2f, -5513757);

        String[] keys = {"profile.captured", "profile.seen", "profile.shiny"};
        int[] values = {progress.captured(), progress.seen(), progress.shiny()};
        int[] colors = {-6892046, -5645625, -864374};
        for (int i = 0; i < 3; i++) {
            int y = 557 + i * 90;
            center(g, GuildTexts.text(keys[i]), 1050, y, 600, 3f, -5260859);
            center(g, Integer.toString(values[i]), 1050, y + 33, 500, 4.5f, colors[i]);
        }

        label(g, "watch.back", 90, 875, 180, 3.2f, true, hit(mx, my, 80, 859, 210, 56));
        end(g);
        super.method_25394(g, mx, my, delta);
    }

    @Override public boolean method_25402(double x, double y, int button) {
        if (button == 0 && hit(x, y, 80, 859, 210, 56)) { send("back"); return true; }
        return super.method_25402(x, y, button);
    }
}
