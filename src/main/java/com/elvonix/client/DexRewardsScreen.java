/*
 * Shows Dex catch progress one generation at a time on the smart-watch frame, using a 1536 by 1024
 * layout. The screen holds the latest ProgressPage snapshot and an index into its generations. The
 * index changes when the arrows are clicked and is clamped whenever update swaps in a new
 * snapshot. Rendering draws inside begin/end, calls super, then draws a tooltip for a hovered
 * medal. Clicking a medal that is reached and not yet claimed sends a claim request through send.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.quest.DexCatalogue;
import com.elvonix.quest.DexRewards;
import com.elvonix.quest.GuildPage;
import com.elvonix.quest.ProgressPage;
import com.elvonix.quest.RewardView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class DexRewardsScreen extends SmartWatchScreen {
    private ProgressPage progress;
    private int selected;
    private static final class_2960 MEDAL = ElvoNixMod.id("textures/gui/dex_medal.png");
    /**
     * Centre x of the five medals, 258 apart and symmetric about 768, the middle of the 1536
     * width; its length must match the five-step loops over DexCatalogue.MILESTONES.
     */
    private static final int[] CENTERS = {252, 510, 768, 1026, 1284};

    /**
     * The base screen gets only the snapshot's kind and token; every other GuildPage field is left
     * empty or zero.
     */
    private static GuildPage shell(ProgressPage snapshot) {
        return new GuildPage(snapshot.kind(), snapshot.token(), "watch", 0, "", "", "", "", "", "", List.of());
    }

    public DexRewardsScreen(ProgressPage snapshot) {
        super(shell(snapshot), "nursery.png", 1536, 1024, 1536, 1024);
        this.progress = snapshot;
    }

    /**
     * Clears waiting so the screen takes input again. selected is clamped to the new list, e.g.
     * index 3 with 2 generations becomes min(3, 1) = 1, and an empty list gives 0.
     */
    public void update(ProgressPage snapshot) {
        progress = snapshot;
        page = shell(snapshot);
        waiting = false;
        selected = Math.min(selected, Math.max(0, snapshot.generations().size() - 1));
    }

    /**
     * A 140-wide box centred on CENTERS[i], running from y 424 for 206 units, so it covers the
     * percentage label, the medal at 491 to 604 and the status text at 608.
     */
    private boolean medalHit(int mx, int my, int i) { return hit(mx, my, CENTERS[i] - 70, 424, 140, 206); }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        begin(g);
        center(g, GuildTexts.text("dex.title"), 768, 80, 960, 4.4F, -790022);
        if (!progress.generations().isEmpty()) {
            ProgressPage.Generation row = progress.generations().get(selected);
            // The multiplication is done in long so large counts cannot overflow, and a total of 0
            // shows 0%; for example 151 caught of 400 gives 15100 / 400 = 37.
            int percent = row.total() == 0 ? 0 : (int) (row.caught() * 100L / row.total());
            center(g, GuildTexts.text("dex.generation." + row.generation()), 768, 244, 480, 5.1F, -6892046);
            // Each arrow uses the first colour when selected is already at that end of the list,
            // the second when hovered, and the third otherwise.
            center(g, "‹", 493, 234, 80, 7.0F, selected == 0 ? -10985108 : hit(mx, my, 442, 226, 106, 85) ? -864374 : -5260859);
            center(g, "›", 1043, 234, 80, 7.0F, selected == progress.generations().size() - 1
                    ? -10985108 : hit(mx, my, 988, 226, 106, 85) ? -864374 : -5260859);
            center(g, GuildTexts.text("dex.progress").replace("%caught%", Integer.toString(row.caught()))
                    .replace("%total%", Integer.toString(row.total())).replace("%percent%", Integer.toString(percent)),
                    768, 330, 1170, 3.1F, -5645625);

            // Reads MILESTONES by index 0 to 4, so the catalogue needs at least five milestones in
            // the same order as CENTERS.
            for (int i = 0; i < 5; i++) {
                int milestone = DexCatalogue.MILESTONES.get(i);
                int x = CENTERS[i];
                boolean claimed = row.claimed().contains(milestone);
                boolean ready = DexCatalogue.reached(row.caught(), row.total(), milestone);
                boolean hover = medalHit(mx, my, i);
                // claimed is checked before ready, so a claimed medal keeps its own colour even
                // though it is also reached.
                int accent = claimed ? -5645625 : ready ? -864374 : -7892065;
                center(g, milestone + "%", x, 424, 210, 4.0F, accent);

                float size = hover ? 1.06F : 1.0F;
                // Only medals that are ready and unclaimed pulse, by plus or minus 0.018 around
                // 1.0 or the hover size of 1.06.
                if (ready && !claimed) size += 0.018F * (float) Math.sin(class_156.method_658() / 420.0D);
                if (ready && !claimed) GuiAssets.roundedGradient(g, x - 58, 491, 116, 113, 52, 406796839, 138361383);
                // The width is 53.3333 times size and the x offset is half of that, so the medal
                // stays centred on x as it scales.
                GuiAssets.draw(g, MEDAL, x - 26.6667F * size, 495 - 3 * (size - 1), 53.3333F * size, 80 * size, 1024, 1536);
                center(g, GuildTexts.text(claimed ? "dex.claimed" : ready ? "dex.claim_short" : "watch.locked"),
                        x, 608, 220, 3.0F, accent);
            }
        }
        label(g, "watch.back", 90, 875, 180, 3.2F, true, hit(mx, my, 80, 859, 210, 56));
        end(g);
        // super is drawn after end, and the tooltip after super, so the tooltip sits on top of
        // everything.
        super.method_25394(g, mx, my, delta);
        // Only the first hovered medal gets a tooltip, and the return stops the loop there.
        if (!progress.generations().isEmpty()) for (int i = 0; i < 5; i++) if (medalHit(mx, my, i)) {
            ProgressPage.Generation row = progress.generations().get(selected);
            int milestone = DexCatalogue.MILESTONES.get(i);
            ArrayList<class_2561> lines = new ArrayList<>();
            lines.add(InfoPanel.text(GuildTexts.text("dex.generation." + row.generation()) + " · " + milestone
                    + "%", InfoPanel.BLUE));
            lines.add(class_2561.method_43473());
            // Uses the rewards sent in the snapshot when it has any, otherwise asks DexRewards
            // locally. If the snapshot has rewards but none for this milestone, the list is empty.
            List<RewardView> rewards = row.rewards() == null || row.rewards().isEmpty()
                    ? DexRewards.views(row.generation(), milestone)
                    : row.rewards().stream().filter(m -> m.milestone() == milestone).findFirst()
                    .map(ProgressPage.Milestone::rewards).orElse(List.of());
            for (RewardView reward : rewards) lines.add(InfoPanel.text(reward.quantity() + " × " +
                    class_124.method_539(GuildTexts.rewardName(reward)), InfoPanel.VALUE));
            // A locked milestone gets an empty status, so no status line is added.
            String status = row.claimed().contains(milestone) ? "dex.claimed"
                    : DexCatalogue.reached(row.caught(), row.total(), milestone) ? "dex.claim" : "";
            if (!status.isEmpty()) { lines.add(class_2561.method_43473()); lines.add(InfoPanel.text(GuildTexts.text(status), InfoPanel.MINT)); }
            InfoPanel.draw(g, field_22793, lines, mx, my, field_22789, field_22790);
            return;
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0) {
            // The back button is checked before the empty-list check, so it still works when there
            // are no generations.
            if (hit(mx, my, 80, 859, 210, 56)) { send("back"); return true; }
            if (progress.generations().isEmpty()) return super.method_25402(mx, my, button);
            if (hit(mx, my, 442, 226, 106, 85)) { selected = Math.max(0, selected - 1); return true; }
            if (hit(mx, my, 988, 226, 106, 85)) { selected = Math.min(progress.generations().size() - 1, selected + 1); return true; }
            // Uses the same box as medalHit. The click is consumed even when nothing is sent; for
            // example generation 3 at milestone 50 would send claim:3:50.
            for (int i = 0; i < 5; i++) if (hit(mx, my, CENTERS[i] - 70, 424, 140, 206)) {
                ProgressPage.Generation row = progress.generations().get(selected);
                int milestone = DexCatalogue.MILESTONES.get(i);
                if (!row.claimed().contains(milestone) && DexCatalogue.reached(row.caught(), row.total(), milestone))
                    send("claim:" + row.generation() + ":" + milestone);
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }
}
