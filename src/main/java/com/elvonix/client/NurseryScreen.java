/*
 * Draws and drives the breeding screen from the latest NurseryPage. It shows a card for each
 * parent with a rendered model, a central egg status with a local countdown, and hover tooltips
 * for the parents and the egg preview. Left clicks become commands sent through the base
 * SmartWatchScreen. While a command is pending, `waiting` blocks further clicks until `update`
 * installs the server's next page. Parent models are cached per UUID, measured once to fit their
 * box, and animated from `method_25393`.
 */
package com.elvonix.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.gui.ProfileTransformType;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.elvonix.ElvoNixMod;
import com.elvonix.quest.GuildPage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

public final class NurseryScreen extends SmartWatchScreen {
    private NurseryPage nursery;
    /**
     * Time in milliseconds when the current page arrived; the countdown subtracts the time elapsed
     * since then from `remaining`, so the timer keeps moving between server updates.
     */
    private long received = class_156.method_658();
    /**
     * Keyed by parent UUID, so a parent's model, animation state and measured fit outlive page
     * updates that resend the same Pokémon.
     */
    private final Map<String, Visual> visuals = new HashMap<>();

    private static final int INK = -790022;
    private static final int ACCENT = -5710641;
    /**
     * Index i labels IV and stat index i, so the order must match the server's six-element IV
     * lists.
     */
    private static final String[] STATS = {"HP", "AT", "DF", "SA", "SD", "SP"};
    /**
     * Fixed view angle for every model: 13° about X, then 35° about Y, with no Z roll.
     */
    private static final Quaternionf ROTATION = new Quaternionf()
            .rotationXYZ((float)Math.toRadians(13.0), (float)Math.toRadians(35.0), 0.0f);

    private static final class Visual {
        final RenderablePokemon pokemon;
        final FloatingState animation = new FloatingState();
        final Quaternionf rotation = new Quaternionf();
        /**
         * `fit` stays null until the model has loaded and been measured. `ticks` is this model's
         * own animation age.
         */
        ModelFrameFit fit; int ticks;
        Visual(NurseryPage.Parent p) {
            pokemon = new RenderablePokemon(PokemonSpecies.getByIdentifier(
                    class_2960.method_60654(p.species())), p.aspects(), class_1799.field_8037);
        }
    }

    private static final class_2960 EGG =
            ElvoNixMod.id("textures/gui/nursery_egg.png");
    private static final class_2960 MALE = ElvoNixMod.id("textures/gui/male.png");
    private static final class_2960 FEMALE = ElvoNixMod.id("textures/gui/female.png");

    /**
     * The base class takes a GuildPage, so the nursery token is carried in one with kind "nursery"
     * and back target "watch", with every other field empty.
     */
    private static GuildPage shell(NurseryPage p) {
        return new GuildPage("nursery", p.token(), "watch", 0, "", "", "", "", "", "", List.of());
    }

    public NurseryScreen(NurseryPage p) {
        super(shell(p), "nursery.png", 1536, 1024, 1536, 1024);
        nursery = p;
    }

    /**
     * Resetting `received` restarts the local countdown from the new `remaining`. Clearing
     * `waiting` re-enables clicks, and rebuilding `page` carries the new token.
     */
    public void update(NurseryPage p) { nursery = p; page = shell(p); waiting = false; received = class_156.method_658(); }
    private boolean choosing() { return nursery.state().equals("selection"); }
    private String tr(String k) { return GuildTexts.text("nursery." + k); }

    /**
     * Falls back to the raw identifier when no species is registered under it.
     */
    private String species(String id) {
        Species p = PokemonSpecies.getByIdentifier(class_2960.method_60654(id));
        return p == null ? id : p.getTranslatedName().getString();
    }

    /**
     * A nickname wins unless it is null or blank; otherwise the species' translated name is used.
     */
    private String name(NurseryPage.Parent p) {
        return p.name() != null && !p.name().isBlank() ? p.name() : species(p.species());
    }

    /**
     * Uses only the identifier's path, so "cobblemon:adamant" looks up "cobblemon.nature.adamant".
     */
    private String nature(String id) {
        return GuildTexts.nativeText("cobblemon.nature." + class_2960.method_60654(id).method_12832());
    }

    private String ability(String id) {
        return GuildTexts.nativeText("cobblemon.ability." + class_2960.method_60654(id).method_12832());
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        begin(g);
        center(g, tr("title"), 768, 80, 640, 4.4f, INK);

        parent(g, nursery.father(), 160, true, mx, my, delta);
        parent(g, nursery.mother(), 946, false, mx, my, delta);

        // During selection, a prompt replaces the egg until the server sends a preview; every
        // other state shows the egg with a status line.
        if (nursery.preview() == null && choosing()) {
            center(g, tr("choose_parents"), 768, 417, 285, 2.8f, -5719604);
        } else {
            GuiAssets.draw(g, EGG, 653, 337, 230, 230, 1254, 1254);
            // While running, zero to three dots cycle every 450 ms; for example, at 1,350 ms past
            // a multiple of 1,800 ms there are three.
            String status = nursery.state().equals("ready") ? tr("egg_ready") :
                    nursery.state().equals("running") ? tr("in_progress") + ".".repeat((int)((class_156.method_658() / 450L) % 4L)) :
                    nursery.state().equals("pc_full") ? tr("waiting_pc") : tr("egg_preview");
            center(g, status, 768, 596, 330, 3.2f, choosing() ? -864634 : ACCENT);
        }

        if (nursery.state().equals("running")) {
            // `remaining` is in ticks. Elapsed milliseconds divided by 50 gives ticks, and
            // dividing by 20 gives seconds. Example: remaining 2400, 10 s after arrival gives
            // (2400 − 200) / 20 = 110 s, shown as "01:50". The result is clamped at 0.
            int seconds = Math.max(0, (nursery.remaining() - (int)((class_156.method_658() - received) / 50L)) / 20);
            center(g, String.format("%02d:%02d", seconds / 60, seconds % 60), 768, 748, 400, 4.5f, -7022859);
            // The bar spans the last 900 seconds. Any wait longer than 15 minutes shows an empty
            // bar, and 450 seconds left shows it half full.
            GuiAssets.bar(g, 596, 817, 344, 22, 1.0f - Math.min(900, seconds) / 900.0f, ACCENT);
        } else if (nursery.state().equals("ready")) {
            boolean hover = hit(mx, my, 548, 738, 440, 85);
            GuiAssets.roundedGradient(g, 548, 738, 440, 85, 28, hover ? -263955886 : -265603776, -266656723);
            center(g, tr("collect"), 768, 766, 400, 3.8f, hover ? -864634 : ACCENT);
        }
        // The server sends a text key, not finished text.
        if (nursery.message() != null && !nursery.message().isEmpty())
            center(g, GuildTexts.text(nursery.message()), 768, 710, 950, 2.8f, -33914);

        label(g, "watch.back", 90, 875, 180, 3.2f, true, hit(mx, my, 80, 857, 210, 64));
        end(g);
        super.method_25394(g, mx, my, delta);
        // Only one tooltip is shown. The father is checked first, then the mother, then the egg;
        // the egg tip needs a preview.
        if (nursery.father() != null && hit(mx, my, 160, 245, 430, 410))
            parentTip(g, nursery.father(), mx, my);
        else if (nursery.mother() != null && hit(mx, my, 946, 245, 430, 410))
            parentTip(g, nursery.mother(), mx, my);
        else if (nursery.preview() != null && hit(mx, my, 638, 315, 260, 300))
            eggTip(g, mx, my);
    }

    /**
     * Draws one parent card at page x. An empty slot shows the slot's gender icon and a prompt
     * that is only accented while choosing.
     */
    private void parent(class_332 g, NurseryPage.Parent p, int x, boolean male, int mx, int my, float delta) {
        // Cards react to hover only during selection, because only then is a click on them sent.
        boolean hover = choosing() && hit(mx, my, x, 245, 430, 410);
        GuiAssets.roundedGradient(g, x, 245, 430, 410, 32, hover ? -264617653 : -265670598, -267051737);
        // One-pixel divider between the model area and the name row.
        g.method_25294(x + 35, 575, x + 395, 576, 811561341);
        if (p == null) {
            GuiAssets.draw(g, male ? MALE : FEMALE, x + 135, 345, 160, 160, 1254, 1254);
            center(g, tr("select_pokemon"), x + 215, 592, 380, 3.1f, choosing() ? ACCENT : -7828841);
            return;
        }
        renderPokemon(g, visuals.computeIfAbsent(p.uuid(), key -> new Visual(p)), x + 20, 268, 390, 305, delta);
        // ORing in 0xFF000000 forces the colour opaque, whatever alpha the InfoPanel constant
        // carries.
        center(g, name(p), x + 190, 592, 305, 3.9f, 0xFF000000 | nameColor(p));
        // Any gender string other than GENDERLESS or FEMALE gets the male icon.
        if (p.gender().equals("GENDERLESS")) center(g, "—", x + 385, 593, 45, 3.8f, -5260859);
        else GuiAssets.draw(g, p.gender().equals("FEMALE") ? FEMALE : MALE, x + 363, 586, 44, 44, 1254, 1254);
    }

    private int nameColor(NurseryPage.Parent p) {
        return p.gender().equals("FEMALE") ? InfoPanel.PINK : p.gender().equals("MALE") ? InfoPanel.BLUE : InfoPanel.LABEL;
    }

    /**
     * Renders a model clipped to the page box (x, y, w, h). Page coordinates are mapped to screen
     * pixels with `scale`, `left` and `top` for the scissor.
     */
    private void renderPokemon(class_332 g, Visual v, int x, int y, int w, int h, float delta) {
        // Flushes pending batched drawing first, so earlier elements are not clipped by the
        // scissor that follows.
        g.method_51452();
        g.method_44379(left + Math.round(x * scale), top + Math.round(y * scale),
                left + Math.round((x + w) * scale), top + Math.round((y + h) * scale));
        try {
            if (v.fit == null) {
                // Draw once off-screen so the model is loaded and can be measured.
                g.method_51448().method_22903();
                // Pushed 10000 units off to the top-left so the measuring pass never shows.
                g.method_51448().method_46416(-10000, -10000, 0);
                // Reset before each draw so every draw starts from the fixed angle, whatever the
                // previous call left in `v.rotation`.
                v.rotation.set(ROTATION);
                PokemonGuiUtilsKt.drawProfilePokemon(v.pokemon, g.method_51448(), v.rotation,
                        PoseType.PROFILE, v.animation, delta, 20.0f, ProfileTransformType.PROFILE,
                        false, 1, 1, 1, 1, 0, 0, 0b1101);
                g.method_51452();
                g.method_51448().method_22909();
                // If no model is available yet, `fit` stays null and measuring is retried next
                // frame. Until then the model draws at size 150 around the box centre.
                if (v.animation.getCurrentModel() != null)
                    v.fit = ModelFrameFit.measure(v.animation.getCurrentModel(), v.animation, ROTATION, w, h);
            }
            float size = v.fit == null ? 150 : v.fit.size;
            float cx = v.fit == null ? 0 : v.fit.centerX;
            float cy = v.fit == null ? 0 : v.fit.centerY;
            g.method_51448().method_22903();
            // Shifts so the measured model centre, scaled by `size`, lands on the box centre; z 50
            // lifts it above the card.
            g.method_51448().method_46416(x + w * 0.5f - cx * size, y + h * 0.5f - cy * size, 50);
            // Divides by the 20 passed to `drawProfilePokemon`, so `size` ends up as the effective
            // scale.
            g.method_51448().method_22905(size / 20.0f, size / 20.0f, 1);
            v.rotation.set(ROTATION);
            PokemonGuiUtilsKt.drawProfilePokemon(v.pokemon, g.method_51448(), v.rotation,
                    PoseType.PROFILE, v.animation, delta, 20.0f, ProfileTransformType.PROFILE,
                    false, 1, 1, 1, 1, 0, 0, 0b1101);
            g.method_51452();
            g.method_51448().method_22909();
        } finally {
            // Runs even if drawing throws, so the scissor never stays on and the shader colour
            // returns to white for later elements.
            g.method_44380();
            RenderSystem.setShaderColor(1,1,1,1);
        }
    }

    /**
     * Tooltip rows: a coloured name, species, level, nature and held item, a blank spacer, then
     * six IVs.
     */
    private void parentTip(class_332 g, NurseryPage.Parent p, int mx, int my) {
        ArrayList<class_2561> rows = new ArrayList<>();
        rows.add(InfoPanel.text(name(p), nameColor(p)));
        rows.add(InfoPanel.value(tr("species"), species(p.species()), InfoPanel.VALUE));
        rows.add(InfoPanel.value(tr("level"), Integer.toString(p.level()), InfoPanel.VALUE));
        rows.add(InfoPanel.value(tr("nature"), nature(p.nature()), InfoPanel.VALUE));
        // An unregistered item id resolves to the default item, which is shown as "no item".
        class_1792 item = class_7923.field_41178
                .method_17966(class_2960.method_60654(p.held())).orElse(class_1802.field_8162);
        rows.add(InfoPanel.value(tr("held_item"), item == class_1802.field_8162 ? tr("no_item") : GuildTexts.rewardName(new class_1799(item)), InfoPanel.VALUE));
        rows.add(class_2561.method_43473());
        // An IV of 31 is highlighted in mint; `ivs` must hold at least six entries.
        for (int i = 0; i < 6; i++)
            rows.add(InfoPanel.value(STATS[i], Integer.toString(p.ivs().get(i)), p.ivs().get(i) == 31 ? InfoPanel.MINT : InfoPanel.VALUE));
        InfoPanel.draw(g, field_22793, rows, mx, my, field_22789, field_22790);
    }

    private void eggTip(class_332 g, int mx, int my) {
        NurseryPage.Preview p = nursery.preview();
        ArrayList<class_2561> rows = new ArrayList<>();
        // Every possible offspring species, joined with " / ".
        rows.add(InfoPanel.text(p.species().stream().map(this::species).collect(Collectors.joining(" / ")), InfoPanel.VALUE));
        // The leading spaces leave room for the male and female icons drawn over this row below.
        rows.add(InfoPanel.value(tr("sex"), "        · " + tr("random"), InfoPanel.PINK));
        rows.add(class_2561.method_43473());
        rows.add(InfoPanel.text(tr("heritable_ivs"), InfoPanel.MINT));
        for (int i = 0; i < 6; i++) {
            NurseryPage.Iv iv = p.ivs().get(i);
            // Guaranteed values replace the inherited options when present. For example,
            // guaranteed [] and inherited [12, 31] show "12-31" in the plain colour.
            List<Integer> options = iv.guaranteed().isEmpty() ? iv.inherited() : iv.guaranteed();
            String values = options.stream().map(Object::toString).collect(Collectors.joining("-"));
            rows.add(InfoPanel.value(STATS[i], values, iv.guaranteed().isEmpty() ? InfoPanel.VALUE : InfoPanel.MINT));
        }
        // The inheritance count picks its own text key, for example "nursery.inheritance.3".
        rows.add(InfoPanel.text(tr("inheritance." + p.inheritedCount()), InfoPanel.BLUE));
        // A nature or ability is named only when exactly one is possible; otherwise "?" is shown.
        rows.add(InfoPanel.value(tr("nature"), p.natures().size() == 1 ? nature(p.natures().getFirst()) : "?", InfoPanel.VALUE));
        rows.add(InfoPanel.value(tr("ability"), p.abilities().size() == 1 ? ability(p.abilities().getFirst()) : "?", InfoPanel.VALUE));
        if (choosing()) {
            rows.add(class_2561.method_43473());
            rows.add(InfoPanel.text(tr("click_confirm"), InfoPanel.MINT));
        }
        // Pixel width of the "sex: " prefix. The icons go on row index 1 (the sex row), starting
        // there and 12 pixels apart.
        int offset = field_22793.method_1727(tr("sex") + ": ");
        InfoPanel.draw(g, field_22793, rows, List.of(new InfoPanel.Icon(1, MALE, offset), new InfoPanel.Icon(1, FEMALE, offset + 12)), mx, my, field_22789, field_22790);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button acts, and nothing is sent while an earlier command is still waiting
        // for a reply.
        if (button == 0 && !waiting) {
            if (hit(mx, my, 80, 857, 210, 64)) { send("back"); return true; }
            if (choosing()) {
                if (hit(mx, my, 160, 245, 430, 410)) { send("choose_left"); return true; }
                if (hit(mx, my, 946, 245, 430, 410)) { send("choose_right"); return true; }
                // Starting needs a preview, which means both parents must already be valid.
                if (nursery.preview() != null && hit(mx, my, 638, 315, 260, 300)) { send("begin"); return true; }
            } else if (nursery.state().equals("ready") && hit(mx, my, 548, 738, 440, 85)) {
                send("collect"); return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Each cached model's age advances by one per client tick, independently of frame rate.
     */
    @Override public void method_25393() { for (Visual visual : visuals.values()) visual.animation.updateAge(++visual.ticks); }
}
