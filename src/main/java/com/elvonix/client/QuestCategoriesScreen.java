/*
 * Draws a quest-category menu on the 1536 by 864 watch canvas and turns left clicks into actions
 * sent through send. Four fixed boxes map by index to fishing, breeding, farming and search, with
 * a back label and a requests label besides. Render and click both call placeBack first, so the
 * back label's fields match the current screen size before any drawing or hit test.
 */
package com.elvonix.client;

import com.elvonix.quest.GuildPage;

import net.minecraft.class_332;

public final class QuestCategoriesScreen extends SmartWatchScreen {
    private static final int[][] BOXES = {{390,145,351,299},{794,145,349,299},{390,463,351,311},{794,463,350,311}};
    private static final String[] KEYS = {"guild.fishing","guild.breeding","guild.farming","guild.search"};
    private int backX, backY, backWidth;
    private float backSize;

    public QuestCategoriesScreen(GuildPage p) { super(p, "quest_categories.png", 1536, 864, 2048, 1152); }

    /**
     * Places the back label as if the canvas were 1024 tall rather than 864, then converts that
     * point back into canvas units. Example: a 1548 by 876 screen gives visibleScale 1 and
     * requestScale 0.84375, so backWidth is round(170 × 0.84375) = 143.
     */
    private void placeBack() {
        float visibleScale = Math.min((field_22789 - 12F) / 1536F, (field_22790 - 12F) / 864F);
        float requestScale = Math.min((field_22789 - 12F) / 1536F, (field_22790 - 12F) / 1024F) / visibleScale;
        float renderScale = scale * requestScale;
        backWidth = Math.round(170F * requestScale);
        backSize = 3.4F * requestScale;
        float originX = (field_22789 - 1536F * renderScale) / 2F;
        float centre = originX + 180F * renderScale;
        // Subtracting left and dividing by scale turns the screen-space centre into canvas units,
        // and half the width is then taken off to centre the label on it.
        backX = Math.round((centre - left) / scale) - backWidth / 2;
        backY = Math.round(((field_22790 - 1024F * renderScale) / 2F + 875F * renderScale - top) / scale);
    }

    @Override public void method_25394(class_332 g, int mx, int my, float d) {
        begin(g); placeBack();
        center(g, GuildTexts.text("watch.missions"), 768, 60, 530, 4.5F, 0xFFF3F1FA);
        for (int i = 0; i < BOXES.length; i++) {
            int[] b = BOXES[i]; boolean hovered = hit(mx, my, b[0], b[1], b[2], b[3]);
            // The hover highlight is suppressed while an action is awaiting a reply.
            label(g, KEYS[i], b[0], b[1] + b[3] - 42, b[2], true, hovered && !waiting);
        }
        label(g, "watch.back", backX, backY, backWidth, backSize, true, hit(mx, my, backX - 12, backY - 8, backWidth + 24, 50));
        label(g, "watch.requests", 1180, 441, 265, true, hit(mx, my, 1170, 425, 285, 82));
        end(g); super.method_25394(g, mx, my, d);
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        if (button == 0) {
            placeBack();
            for (int i = 0; i < BOXES.length; i++) {
                // Index i follows the same order as BOXES and KEYS.
                int[] b = BOXES[i]; if (hit(mx, my, b[0], b[1], b[2], b[3])) { send(new String[]{"fishing","breeding","farming","search"}[i]); return true; }
            }
            if (hit(mx, my, backX - 12, backY - 8, backWidth + 24, 50)) { send("back"); return true; }
            if (hit(mx, my, 1170, 425, 285, 82)) { send("requests"); return true; }
        }
        return super.method_25402(mx, my, button);
    }
}
