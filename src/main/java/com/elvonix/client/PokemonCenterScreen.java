/*
 * Shows the watch's main menu as six tiles, each bound to an action the server handles. A tile
 * opens through an explicit unlock, or through guild membership plus enough guild level. The
 * Pokédex tile also shows a lock until Oak has been introduced. A hover tooltip on a locked tile
 * gives the reason. Clicks are sent through the base SmartWatchScreen.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.quest.GuildExperience;
import com.elvonix.quest.GuildPage;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7532;

public final class PokemonCenterScreen extends SmartWatchScreen {
    /**
     * Each entry is {x, y, width, height} on the page, and index i lines up with ACTIONS[i] and
     * KEYS[i].
     */
    private static final int[][] BOXES = {
        {134, 239, 371, 330}, {586, 239, 362, 330}, {1029, 239, 373, 330},
        {134, 599, 371, 326}, {586, 599, 362, 326}, {1029, 599, 373, 326}
    };
    private static final String[] ACTIONS = {"nursery", "pc", "missions", "pokedex", "heal", "profile"};
    private static final String[] KEYS = {"watch.breeding", "watch.pc", "watch.missions", "watch.pokedex", "watch.heal", "watch.profile"};
    private static final class_2960 LOCK = ElvoNixMod.id("textures/gui/lock.png");

    public PokemonCenterScreen(GuildPage page) { super(page, "smart_watch_menu.png", 1536, 1152, 2048, 1536); }
    public void update(GuildPage page) { this.page = page; waiting = false; }

    /**
     * A level below 1 counts as 1, so guild level 0 still opens any action whose requirement is 1.
     */
    private boolean accessible(int i) {
        return page.unlocks().contains(ACTIONS[i])
                || page.joined() && Math.max(1, page.guildLevel()) >= GuildExperience.required(ACTIONS[i]);
    }

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        begin(g);
        center(g, GuildTexts.text("watch.title"), 768, 138, 720, 4.5f, -790022);
        int lockedHover = -1;
        for (int i = 0; i < BOXES.length; i++) {
            int[] b = BOXES[i];
            boolean hover = hit(mx, my, b[0], b[1], b[2], b[3]);
            boolean enabled = accessible(i);
            // Tile 3 can show a lock while still accessible, because `oakIntroduced` affects only
            // the drawing, not `accessible`.
            boolean locked = !enabled || i == 3 && !page.oakIntroduced();
            // The profile tile shows the player's skin face, 170 pixels wide and centred in the
            // box.
            if (i == 5 && field_22787.field_1724 != null)
                class_7532.method_52722(g, field_22787.field_1724.method_52814(), b[0] + (b[2] - 170) / 2, b[1] + 45, 170);
            if (locked) {
                GuiAssets.draw(g, LOCK, b[0] + (b[2] - 160) / 2f, b[1] + 48, 160, 160, 1254, 1254);
                if (hover) lockedHover = i;
            }
            label(g, KEYS[i], b[0], b[1] + b[3] - 51, b[2], enabled, hover && !waiting && enabled);
        }
        end(g);
        super.method_25394(g, mx, my, delta);
        if (lockedHover >= 0) {
            // Reasons are checked in order: not joined and not unlocked, then Oak not introduced
            // on tile 3, then guild level. The level text substitutes %level%.
            String detail = !page.joined() && !page.unlocks().contains(ACTIONS[lockedHover])
                    ? "watch.join_required"
                    : lockedHover == 3 && !page.oakIntroduced() ? "watch.oak_required" : "watch.unlock_level";
            InfoPanel.draw(g, field_22793, List.of(
                    InfoPanel.text(GuildTexts.text("watch.locked"), InfoPanel.VALUE),
                    InfoPanel.text(GuildTexts.text(detail).replace("%level%", Integer.toString(GuildExperience.required(ACTIONS[lockedHover]))), InfoPanel.MINT)), mx, my, field_22789, field_22790);
        }
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        if (button == 0) for (int i = 0; i < BOXES.length; i++) {
            int[] b = BOXES[i];
            if (hit(mx, my, b[0], b[1], b[2], b[3])) {
                // A click on any tile is consumed, even a locked one. A tile locked by level sends
                // nothing; tile 3 before oakIntroduced still sends, and that opens Oak's introduction.
                if (accessible(i)) send(ACTIONS[i]);
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }
}
