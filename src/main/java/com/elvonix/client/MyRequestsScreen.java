/*
 * Shows the player's guild requests in two scrolling columns, pending on the left and completed on
 * the right. Each card has an animated guild-leader model, texts, and either gathering item icons
 * or a Pokémon model. Everything is laid out in a fixed 1536×1024 design space that is scaled and
 * centered. Drawing translates into that space, and the input handlers map the mouse back with (m
 * - left) / scale. A Visual per request id keeps eased positions, head angles and animation across
 * page snapshots from update(). Actions go to the server as GuildActionPayload carrying the page
 * token, and a pending cancellation switches the screen into a modal that takes all clicks.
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
import com.elvonix.network.GuildActionPayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.GatheringCatalogue;
import com.elvonix.quest.GuildPage;
import com.elvonix.quest.QuestData;
import com.elvonix.quest.RequestsPage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class MyRequestsScreen extends class_437 {
    /**
     * Design-space size, also used as the full source size of the background texture, so one
     * texture pixel equals one design unit.
     */
    private static final int W = 1536;
    private static final int H = 1024;
    /**
     * Taken from RequestScroll so card spacing here matches the extent the scroll computes from
     * the card count.
     */
    private static final int CARD_H = RequestScroll.CARD_HEIGHT;
    private static final int GAP = RequestScroll.GAP;
    private static final int INK = 0xFFF0EFF5;
    private static final int ACCENT = 0xFFC7BCD9;

    private RequestsPage page;
    /**
     * Recomputed on every draw; the mouse handlers read the values left by the last drawn frame.
     */
    private float scale;
    private int left;
    private int top;
    /**
     * Set by send() and cleared only by update(), so at most one action is in flight per received
     * snapshot.
     */
    private boolean waiting;

    /**
     * Modal geometry written by renderCancellation and read by the press handler, so a click is
     * tested against the last drawn modal; before the modal is first drawn these are all zero.
     */
    private int modalX;
    private int modalY;
    private int modalW;
    private int confirmY;
    private int keepY;
    private int confirmX;
    private int keepX;
    private int buttonW;

    private final RequestScroll pendingScroll = new RequestScroll();
    private final RequestScroll readyScroll = new RequestScroll();
    /**
     * Scroll whose thumb is held. It is set on a left press inside a track and cleared on any
     * button release.
     */
    private RequestScroll dragging;
    private float dragOffset;

    /**
     * Millisecond timestamp used by the screen-wide scale-in and card entrance fades.
     */
    private final long opened = class_156.method_658();
    private long lastFrame = opened;
    /**
     * Keyed by request id, so a card keeps its eased position and animation state when it moves
     * between columns or the list is reordered.
     */
    private final Map<String, Visual> visuals = new HashMap<>();

    /**
     * One orientation (13° about X, 35° about Y) used both when measuring the model and when
     * drawing it, so the measured fit matches what is shown.
     */
    private static final Quaternionf POKEMON_ROTATION = new Quaternionf()
            .rotationXYZ((float) Math.toRadians(13), (float) Math.toRadians(35), 0);
    private static final Quaternionf NPC_ROTATION = new Quaternionf().rotateZ((float) Math.PI);
    private static final Quaternionf CAMERA = new Quaternionf();
    private static final Vector3f TRANSLATION = new Vector3f();

    /**
     * Per-card render state. The models and item stacks are built once per request id, and the
     * mutable fields carry easing between frames.
     */
    private final class Visual {
        final GuildLeaderEntity npc;
        final RenderablePokemon pokemon;
        final FloatingState animation = new FloatingState();
        final List<class_1799> items;
        final Quaternionf rotation = new Quaternionf();
        /**
         * Stays null until the Pokémon model has loaded and been measured in renderPokemon.
         */
        ModelFrameFit fit;
        float yaw;
        float pitch;
        float x;
        float y;
        boolean positioned;
        /**
         * Creation time, used to fade in a card that appears after the screen opened.
         */
        long arrived = class_156.method_658();

        Visual(RequestsPage.Request r) {
            npc = new GuildLeaderEntity(ElvoNixMod.GUILD_LEADER, field_22787.field_1687);
            npc.dialoguePortrait = true;
            npc.portraitProfile = r.profile();
            Species species = PokemonSpecies.getByName(r.species());
            // An unknown species name leaves pokemon null, and renderPokemon then draws nothing
            // for that card.
            pokemon = species == null ? null : new RenderablePokemon(species, Set.of(), class_1799.field_8037);
            // One stack per objective, in objective order; renderItems shows the first one large
            // and the rest small.
            items = r.objectives().stream().map(x -> GatheringCatalogue.stack(x.itemKey())).toList();
        }
    }

    public MyRequestsScreen(RequestsPage page) {
        super(class_2561.method_43473());
        this.page = page;
    }

    /**
     * Takes a new snapshot, re-enables sending, and drops Visuals whose id is in neither list. The
     * scroll counts are refreshed so their limits match the new list sizes.
     */
    public void update(RequestsPage snapshot) {
        page = snapshot;
        waiting = false;
        HashSet<String> ids = new HashSet<>();
        for (RequestsPage.Request r : all()) ids.add(r.id());
        visuals.keySet().retainAll(ids);
        pendingScroll.count(page.pending().size());
        readyScroll.count(page.completed().size());
    }

    /**
     * Pending requests first, then completed ones. The press handler checks cancel glyphs in this
     * order.
     */
    private List<RequestsPage.Request> all() {
        ArrayList<RequestsPage.Request> result = new ArrayList<>(page.pending());
        result.addAll(page.completed());
        return result;
    }

    @Override protected void method_25426() {
        // Fits the design space into field_22789 by field_22790 less a 12-pixel margin, at 84%.
        // For 1920×1080 this gives min(1908/1536, 1068/1024) × 0.84 ≈ 0.876, so left ≈ 287 and top
        // ≈ 91.
        scale = 0.84F * Math.min((field_22789 - 12F) / W, (field_22790 - 12F) / H);
        left = Math.round((field_22789 - W * scale) / 2);
        top = Math.round((field_22790 - H * scale) / 2);
    }

    /**
     * Drops the action while an earlier one has not been answered by update(), so repeated clicks
     * send only once.
     */
    private void send(String action) {
        if (waiting) return;
        waiting = true;
        ClientPlayNetworking.send(new GuildActionPayload(page.token(), action));
    }

    /**
     * Lets the shared GuildTexts.format placeholders be filled from a request by wrapping it in a
     * GuildPage. Fields a request lacks are empty strings, zero or an empty list.
     */
    private String format(String key, RequestsPage.Request r) {
        return GuildTexts.format(key, new GuildPage("", "", "", 0, "", "", r.requester(), r.species(), r.category(), r.stat(), List.of(), r.quantity(),
                r.objectives().stream().map(x -> new QuestData.Objective(x.itemKey(), x.required())).toList()));
    }

    /**
     * Wraps at maxWidth / size in unscaled font units, so the wrapped width is maxWidth in design
     * units after scaling. Each line moves down 11 unscaled units, which is 11 × size design
     * units.
     */
    private void text(class_332 g, String value, int x, int y, int maxWidth, float size, int color) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(size, size, 1);
        for (class_5481 line : field_22793.method_1728(class_2561.method_43470(value), (int) (maxWidth / size))) {
            g.method_51430(field_22793, line, 0, 0, color, false);
            g.method_51448().method_46416(0, 11, 0);
        }
        g.method_51448().method_22909();
    }

    private void textFit(class_332 g, String value, int x, int y, int maxWidth, int maxHeight, float preferred, int color) {
        float size = preferred;
        while (size > 1.6F && field_22793.method_1728(class_2561.method_43470(value), (int) (maxWidth / size)).size() * 11 * size > maxHeight) size -= .1F;
        text(g, value, x, y, maxWidth, size, color);
    }

    private void center(class_332 g, String value, int x, int y, int maxWidth, float preferred, int color) {
        // Uses the preferred size unless the text would be wider than maxWidth. A 200-unit-wide
        // string with maxWidth 580 and preferred 4.2 gets min(4.2, 2.9) = 2.9. The Math.max guards
        // an empty string.
        float size = Math.min(preferred, (float) maxWidth / Math.max(1, field_22793.method_1727(value)));
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(size, size, 1);
        // Drawing at minus half the width in scaled space centers the text on x.
        g.method_51433(field_22793, value, -field_22793.method_1727(value) / 2, 0, color, false);
        g.method_51448().method_22909();
    }

    /**
     * Left empty; the dim overlay and background texture are drawn at the start of method_25394.
     */
    @Override public void method_25420(class_332 g, int x, int y, float delta) {}

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        long now = class_156.method_658();
        // Frame-rate-independent easing factor: 1 - e^(-dt/90), with dt capped at 100 ms. A 16 ms
        // frame gives about 0.16; a stall gives at most about 0.67, so cards never jump past their
        // target.
        float smoothing = 1 - (float) Math.exp(-Math.min(100, now - lastFrame) / 90D);
        lastFrame = now;

        // Counts are pushed every frame before update() so the scroll limits follow the current
        // list sizes.
        pendingScroll.count(page.pending().size());
        readyScroll.count(page.completed().size());
        pendingScroll.update(smoothing);
        readyScroll.update(smoothing);

        float ease = Math.min(1, (now - opened) / 180F);
        // Cubic ease-out over 180 ms; the layout grows from 97.5% to 100% of its fitted scale as
        // the screen opens.
        ease = 1 - (1 - ease) * (1 - ease) * (1 - ease);
        scale = 0.84F * Math.min((field_22789 - 12F) / W, (field_22790 - 12F) / H) * (.975F + .025F * ease);
        left = Math.round((field_22789 - W * scale) / 2);
        top = Math.round((field_22790 - H * scale) / 2);

        g.method_25294(0, 0, field_22789, field_22790, 0x80070A10);
        // Drawn before the pose push because drawTexture applies its own translate and scale.
        drawTexture(g);
        g.method_51448().method_22903();
        g.method_51448().method_46416(left, top, 0);
        g.method_51448().method_22905(scale, scale, 1);

        center(g, GuildTexts.text("watch.requests"), W / 2, 78, 580, 4.2F, INK);
        center(g, GuildTexts.text("guild.requests.pending"), 415, 170, 600, 3.5F, INK);
        center(g, GuildTexts.text("guild.requests.completed"), 1120, 170, 600, 3.5F, INK);
        // Underlines under the two column headings and a vertical divider between the columns.
        g.method_25294(100, 213, 725, 215, 0x606F788B);
        g.method_25294(805, 213, 1430, 215, 0x606F788B);
        g.method_25294(W / 2 - 1, 165, W / 2 + 1, 839, 0x506F788B);

        if (page.pending().isEmpty()) text(g, GuildTexts.text("guild.requests.empty_pending"), 140, 295, 545, 3.1F, INK);
        if (page.completed().isEmpty()) text(g, GuildTexts.text("guild.requests.empty_completed"), 840, 295, 545, 3.1F, INK);

        cards(g, page.pending(), 105, false, pendingScroll, mx, my, delta, now, smoothing);
        cards(g, page.completed(), 810, true, readyScroll, mx, my, delta, now, smoothing);
        scrollbar(g, pendingScroll, 737, mx, my);
        scrollbar(g, readyScroll, 1442, mx, my);

        // While a cancellation is pending, the modal is drawn and the back label is hidden.
        if (!page.cancelling().isEmpty()) renderCancellation(g, mx, my);
        if (page.cancelling().isEmpty()) center(g, GuildTexts.text("watch.back"), 180, 875, 170, 3.4F, INK);
        g.method_51448().method_22909();
        super.method_25394(g, mx, my, delta);
    }

    /**
     * Sizes the modal from the wrapped body, which is drawn at scale 3 and so wraps at (870 - 100)
     * / 3 = 256 units. With 3 lines the height is 272, so modalY = 376 and the buttons sit at y
     * 566. The buttons are 383 wide, at x 373 and 780.
     */
    private void renderCancellation(class_332 g, int mx, int my) {
        String title = GuildTexts.text("guild.requests.cancel_title");
        String body = GuildTexts.text("guild.requests.cancel_body");
        modalW = 870;
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(body), (modalW - 100) / 3);
        int modalH = 170 + lines.size() * 34;
        modalX = (W - modalW) / 2;
        modalY = (H - modalH) / 2;
        buttonW = (modalW - 104) / 2;
        confirmX = modalX + 40;
        keepX = confirmX + buttonW + 24;
        confirmY = keepY = modalY + modalH - 82;

        g.method_51452();
        g.method_51448().method_22903();
        // Z offset 400 places the modal above the item and Pokémon layers drawn at z 40 and 50.
        g.method_51448().method_46416(0, 0, 400);
        g.method_25294(48, 150, W - 48, H - 80, 0xB0070A10);
        GuiAssets.panel(g, modalX, modalY, modalW, modalH, 32);
        center(g, title, W / 2, modalY + 25, modalW - 85, 3.8F, 0xFFF2CF8A);
        for (int i = 0; i < lines.size(); i++) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(W / 2F, modalY + 77 + i * 34, 0);
            g.method_51448().method_22905(3, 3, 1);
            g.method_51430(field_22793, lines.get(i), -field_22793.method_30880(lines.get(i)) / 2, 0, 0xFFCBD3DC, false);
            g.method_51448().method_22909();
        }
        double x = (mx - left) / scale;
        double y = (my - top) / scale;
        for (int i = 0; i < 2; i++) {
            int bx = i == 0 ? confirmX : keepX;
            // Hover is suppressed while an action is waiting, so the buttons show that clicks are
            // ignored.
            boolean hover = !waiting && x >= bx && x <= bx + buttonW && y >= confirmY && y <= confirmY + 54;
            GuiAssets.roundedGradient(g, bx, confirmY, buttonW, 54, 20,
                    i == 0 ? (hover ? 0xFF8E3C49 : 0xFF69313C) : (hover ? 0xFF485460 : 0xFF333D48),
                    i == 0 ? 0xFF512832 : 0xFF27303B);
            center(g, GuildTexts.text(i == 0 ? "guild.requests.cancel_confirm" : "guild.requests.keep"),
                    bx + buttonW / 2, confirmY + 14, buttonW - 32, 2.9F, hover ? 0xFFFFFFFF : 0xFFEAECEF);
        }
        g.method_51452();
        g.method_51448().method_22909();
    }

    /**
     * Draws one column clipped to its viewport. Each card's Visual eases toward its slot at TOP +
     * i × (CARD_H + GAP) minus the scroll value. The finally block releases the clip even if a
     * card throws.
     */
    private void cards(class_332 g, List<RequestsPage.Request> requests, int targetX, boolean ready, RequestScroll scroll, int mx, int my, float partial, long now, float smoothing) {
        clip(g, targetX, RequestScroll.TOP, 620, RequestScroll.VIEW_HEIGHT);
        try {
            for (int i = 0; i < requests.size(); i++) {
                RequestsPage.Request r = requests.get(i);
                Visual v = visuals.computeIfAbsent(r.id(), id -> new Visual(r));
                float targetY = RequestScroll.TOP + i * (CARD_H + GAP) - scroll.value();
                if (!v.positioned) {
                    v.x = targetX;
                    // A card seen for the first time starts 12 units below its slot and slides up.
                    v.y = targetY + 12;
                    v.positioned = true;
                }
                v.x += (targetX - v.x) * smoothing;
                v.y += (targetY - v.y) * smoothing;
                int x = Math.round(v.x), y = Math.round(v.y);
                // Cards entirely outside the viewport are skipped after their position is updated,
                // so they are in place when scrolled back in.
                if (y + CARD_H <= RequestScroll.TOP || y >= RequestScroll.BOTTOM) continue;
                // Hover is tested in screen pixels and clamped to the viewport, so the clipped-off
                // part of a partly visible card does not count. There is no hover while the modal
                // is open.
                boolean hover = page.cancelling().isEmpty() && mx >= left + x * scale && mx <= left + (x + 620) * scale
                        && my >= top + Math.max(y, RequestScroll.TOP) * scale && my <= top + Math.min(y + CARD_H, RequestScroll.BOTTOM) * scale;
                float entrance = Math.min(1, (now - opened) / 220F);
                // The fade is the smaller of the screen entrance (220 ms) and this card's own
                // arrival (180 ms). At 90 ms after arrival reveal is 0.5, so an unhovered card's
                // alpha is 12.
                float reveal = Math.min(entrance, Math.min(1, (now - v.arrived) / 180F));
                int alpha = (int) ((hover ? 40 : 24) * reveal);
                g.method_25294(x, y, x + 620, y + CARD_H, (alpha << 24) | 0x6F788B);
                g.method_25294(x, y, x + 620, y + 2, 0x606F788B);
                g.method_25294(x, y + CARD_H - 2, x + 620, y + CARD_H, 0x506F788B);
                g.method_25294(x, y, x + 2, y + CARD_H, 0x506F788B);
                g.method_25294(x + 618, y, x + 620, y + CARD_H, 0x506F788B);

                // The guild-leader model is not drawn while the modal is open; the Pokémon model
                // and item icons below are skipped the same way.
                if (page.cancelling().isEmpty()) renderNpc(g, v, x + 12, y + 22, 125, 158, mx, my, smoothing, now);
                text(g, GuildTexts.text("guild." + r.category()), x + 149, y + 14, 315, 2.7F, ACCENT);
                String name = GuildTexts.requesterName(r.requester());
                if (r.category().equals("farming")) {
                    center(g, name, x + 306, y + 45, 315, 3.7F, INK);
                    for (int row = 0; row < r.objectives().size(); row++) {
                        RequestsPage.Objective goal = r.objectives().get(row);
                        String amount = goal.collected() + "/" + goal.required();
                        float size = 2.35F;
                        // Room left for the item name after the right-aligned counter and a
                        // 16-unit gap. A counter 20 font units wide takes 47 design units, leaving
                        // 252, so the name is cut to about 107 unscaled units.
                        int space = 315 - Math.round(field_22793.method_1727(amount) * size) - 16;
                        text(g, shorten(GuildTexts.itemName(goal.itemKey()), Math.round(space / size)), x + 149, y + 85 + row * 29, space, size, INK);
                        text(g, amount, x + 464 - Math.round(field_22793.method_1727(amount) * size), y + 85 + row * 29, 100, size,
                                goal.collected() >= goal.required() ? 0xFFB5D9BA : ACCENT);
                    }
                    if (page.cancelling().isEmpty()) renderItems(g, v, x + 475, y + 40, 137, 142);
                } else {
                    center(g, GuildTexts.text("guild.species." + r.species()), x + 306, y + 45, 315, 3.7F, INK);
                    text(g, name, x + 149, y + 83, 315, 2.6F, ACCENT);
                    // Fishing cards get only 36 units of height so the synopsis ends above the
                    // catch counter drawn at y + 158.
                    textFit(g, format(ready ? "guild.requests.ready" : "guild.requests.synopsis." + r.category(), r), x + 149, y + 115, 315, r.category().equals("fishing") ? 36 : 65, 2.6F, INK);
                    if (r.category().equals("fishing")) text(g, r.collected() + " / " + r.quantity(), x + 149, y + 158, 280, 2.6F, ready ? 0xFFB5D9BA : ACCENT);
                    if (page.cancelling().isEmpty()) renderPokemon(g, v, x + 475, y + 40, 137, 142, partial);
                }
                int cancelColor = !waiting && hover ? 0xFFF5A3B8 : 0xFFB9A6C6;
                // The click area for this glyph is tested in the press handler as x + 574 to x +
                // 620 and the top 35 units of the card.
                text(g, "×", x + 588, y + 8, 20, 2.8F, cancelColor);
            }
        } finally {
            g.method_51452();
            g.method_44380();
        }
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it trims the text to leave room for the
     * ellipsis, keeping a width of at least 1 so a tiny space still yields a non-negative limit.
     */
    private String shorten(String value, int maxWidth) {
        if (field_22793.method_1727(value) <= maxWidth) return value;
        String shortValue = field_22793.method_27523(value, Math.max(1, maxWidth - field_22793.method_1727("…")));
        return shortValue + "…";
    }

    private void renderItems(class_332 g, Visual v, int x, int y, int w, int h) {
        if (v.items.isEmpty()) return;
        clip(g, x, y, w, h);
        try {
            // The first item is scaled from its 16-unit size to 100 (×6.25) and centered. Later
            // items are drawn at 35 in a row starting at x + 25, 49 units apart, all at z 40.
            float size = 100;
            g.method_51448().method_22903();
            g.method_51448().method_46416(x + (w - size) / 2, y + 4, 40);
            g.method_51448().method_22905(size / 16, size / 16, 1);
            g.method_51427(v.items.getFirst(), 0, 0);
            g.method_51448().method_22909();
            for (int i = 1; i < v.items.size(); i++) {
                float small = 35;
                g.method_51448().method_22903();
                g.method_51448().method_46416(x + 25 + (i - 1) * 49, y + 103, 40);
                g.method_51448().method_22905(small / 16, small / 16, 1);
                g.method_51427(v.items.get(i), 0, 0);
                g.method_51448().method_22909();
            }
            g.method_51452();
        } finally {
            g.method_44380();
        }
    }

    private void scrollbar(class_332 g, RequestScroll scroll, int x, int mx, int my) {
        // Hidden when the column cannot scroll or while the modal is open.
        if (scroll.max() <= 0 || !page.cancelling().isEmpty()) return;
        g.method_25294(x, RequestScroll.TOP, x + 4, RequestScroll.BOTTOM, 0x356F788B);
        int y = Math.round(scroll.thumbY()), bottom = Math.round(y + scroll.thumbHeight());
        // The hover band runs from x - 5 to x + 9, wider than the 4-unit track, for easier
        // grabbing; the press handler uses a similar band of x - 6 to x + 10.
        boolean hover = mx >= left + (x - 5) * scale && mx <= left + (x + 9) * scale
                && my >= top + RequestScroll.TOP * scale && my <= top + RequestScroll.BOTTOM * scale;
        int color = hover || dragging == scroll ? 0xDDDDD0E8 : 0xA29C9DB4;
        g.method_25294(x - 1, y + 2, x + 5, bottom - 2, color);
        g.method_25294(x, y, x + 4, bottom, color);
    }

    /**
     * Converts a design-space rectangle to screen pixels with the current left, top and scale
     * before clipping.
     */
    private void clip(class_332 g, int x, int y, int w, int h) {
        g.method_44379(left + Math.round(x * scale), top + Math.round(y * scale),
                left + Math.round((x + w) * scale), top + Math.round((y + h) * scale));
    }

    private void renderNpc(class_332 g, Visual v, int x, int y, int w, int h, int mx, int my, float smoothing, long now) {
        // Fits a model box 1.12 wide by 1.38 tall into the area. For 125×158 this is min(152 /
        // 1.38, 119 / 1.12) ≈ 106.25.
        float modelScale = Math.min((h - 6) / 1.38F, (w - 6) / 1.12F);
        float cx = x + w * .5F;
        float eye = y + h - 3 - 1.02F * modelScale;
        // The head turns toward the cursor: the atan of its horizontal offset, scaled by 23 and
        // clamped to ±28 degrees. Pitch works the same way, scaled by 18 and clamped to ±18, and
        // both ease with smoothing.
        float targetYaw = Math.max(-28, Math.min(28, (float) Math.atan((left + cx * scale - mx) / Math.max(35, field_22789 * .28F)) * 23));
        float targetPitch = Math.max(-18, Math.min(18, (float) Math.atan((my - top - eye * scale) / Math.max(35, field_22790 * .35F)) * 18));
        v.yaw += (targetYaw - v.yaw) * smoothing;
        v.pitch += (targetPitch - v.pitch) * smoothing;
        // The body follows only a quarter of the head yaw around the facing of 180.
        v.npc.field_6220 = v.npc.field_6283 = 180 + v.yaw * .25F;
        v.npc.field_6259 = v.npc.field_6241 = 180 + v.yaw;
        v.npc.method_36456(180 + v.yaw);
        v.npc.field_6004 = v.pitch;
        v.npc.method_36457(v.pitch);
        clip(g, x, y, w, h);
        try {
            // Adds a slow bob of ±0.6% of the model scale, based on the clock with an 850 ms
            // period divisor.
            class_490.method_48472(g, cx, y + h - 3 + .75F * modelScale + (float) Math.sin(now / 850D) * .006F * modelScale,
                    modelScale, TRANSLATION, NPC_ROTATION, CAMERA, v.npc);
        } finally {
            g.method_44380();
        }
    }

    /**
     * Until the model has been measured, the fallback is size 100 with a zero center offset. After
     * measuring, the fit's center is moved to the middle of the area.
     */
    private void renderPokemon(class_332 g, Visual v, int x, int y, int w, int h, float partial) {
        if (v.pokemon == null) return;
        g.method_51452();
        clip(g, x, y, w, h);
        try {
            if (v.fit == null) {
                // Draw once off-screen so the model is loaded and can be measured.
                g.method_51448().method_22903();
                try {
                    g.method_51448().method_46416(-10_000, -10_000, 0);
                    v.rotation.set(POKEMON_ROTATION);
                    PokemonGuiUtilsKt.drawProfilePokemon(v.pokemon, g.method_51448(), v.rotation, PoseType.PROFILE,
                            v.animation, partial, 20, ProfileTransformType.PROFILE, false, 1, 1, 1, 1, 0, 0, 13);
                    g.method_51452();
                } finally {
                    g.method_51448().method_22909();
                }
                if (v.animation.getCurrentModel() != null) {
                    // Measuring needs the model that the off-screen draw loaded into the animation
                    // state; if it is still missing, the next frame tries again.
                    v.fit = ModelFrameFit.measure(v.animation.getCurrentModel(), v.animation, POKEMON_ROTATION, w, h);
                }
            }
            float size = v.fit == null ? 100 : v.fit.size;
            float cx = v.fit == null ? 0 : v.fit.centerX;
            float cy = v.fit == null ? 0 : v.fit.centerY;
            g.method_51448().method_22903();
            try {
                g.method_51448().method_46416(x + w * .5F - cx * size, y + h * .5F - cy * size, 50);
                // Divides by 20, the same 20 passed to drawProfilePokemon, so the measured size
                // maps to design units.
                g.method_51448().method_22905(size / 20, size / 20, 1);
                v.rotation.set(POKEMON_ROTATION);
                PokemonGuiUtilsKt.drawProfilePokemon(v.pokemon, g.method_51448(), v.rotation, PoseType.PROFILE,
                        v.animation, partial, 20, ProfileTransformType.PROFILE, false, 1, 1, 1, 1, 0, 0, 13);
                g.method_51452();
            } finally {
                g.method_51448().method_22909();
            }
        } finally {
            g.method_44380();
            // Resets the shader color in case the model drawing changed it, so later GUI drawing
            // is not tinted.
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    private void drawTexture(class_332 g) {
        g.method_51452();
        // Remember the blend state and shader color so they can be restored afterwards.
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        int sr = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), dr = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sa = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), da = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        float[] color = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.method_51448().method_22903();
        try {
            g.method_51448().method_46416(left, top, 0);
            g.method_51448().method_22905(scale, scale, 1);
            // Draws the whole W×H texture at one texture pixel per design unit, under the same
            // left, top and scale as the rest of the layout.
            g.method_25290(ElvoNixMod.id("textures/gui/my_requests.png"), 0, 0, 0, 0, W, H, W, H);
            g.method_51452();
        } finally {
            g.method_51448().method_22909();
            RenderSystem.blendFuncSeparate(sr, dr, sa, da);
            if (blend) RenderSystem.enableBlend();
            else RenderSystem.disableBlend();
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
        }
    }

    /**
     * Advances each Visual's field_6012 counter by one and passes it to the Pokémon animation's
     * updateAge, so idle animations progress.
     */
    @Override public void method_25393() {
        for (Visual v : visuals.values()) {
            v.npc.field_6012++;
            v.animation.updateAge(v.npc.field_6012);
        }
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        // Only the left button is handled here; the checks run in order: back, modal, cancel
        // glyphs, scrollbars.
        if (button != 0) return super.method_25402(mx, my, button);
        double x = (mx - left) / scale, y = (my - top) / scale;
        // The back label's area, about 90 to 280 by 865 to 930 in design units, is active only
        // when no modal is shown.
        if (page.cancelling().isEmpty() && x >= 90 && x <= 280 && y >= 865 && y <= 930) { send("back"); return true; }
        if (!page.cancelling().isEmpty()) {
            if (y >= confirmY && y <= confirmY + 54) {
                if (x >= confirmX && x <= confirmX + buttonW) send("confirm_cancel");
                else if (x >= keepX && x <= keepX + buttonW) send("keep");
            }
            // While the modal is open every left click is consumed, even outside the buttons.
            return true;
        }
        for (RequestsPage.Request r : all()) {
            Visual v = visuals.get(r.id());
            // Glyphs of cards clipped above or below the viewport cannot be clicked.
            if (v == null || y < RequestScroll.TOP || y > RequestScroll.BOTTOM) continue;
            // Uses the eased card position, so the hit box follows the card while it is sliding.
            if (x >= v.x + 574 && x <= v.x + 620 && y >= v.y && y <= v.y + 35) { send("cancel:" + r.category()); return true; }
        }
        for (Map.Entry<RequestScroll, Integer> entry : List.of(Map.entry(pendingScroll, 737), Map.entry(readyScroll, 1442))) {
            RequestScroll scroll = entry.getKey();
            int track = entry.getValue();
            if (scroll.max() > 0 && x >= track - 6 && x <= track + 10 && y >= RequestScroll.TOP && y <= RequestScroll.BOTTOM) {
                dragging = scroll;
                // Pressing on the thumb keeps the grab point under the cursor. Pressing elsewhere
                // on the track centers the thumb on the cursor before dragging.
                dragOffset = y >= scroll.thumbY() && y <= scroll.thumbY() + scroll.thumbHeight()
                        ? (float) y - scroll.thumbY() : scroll.thumbHeight() / 2F;
                dragScroll((float) y);
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private void dragScroll(float y) {
        // Maps the thumb top linearly onto 0 to max over the track travel. A thumb top halfway
        // down the travel gives max / 2. Math.max(1, …) avoids dividing by zero when the thumb
        // fills the view.
        dragging.drag(((y - RequestScroll.TOP - dragOffset) / Math.max(1, RequestScroll.VIEW_HEIGHT - dragging.thumbHeight())) * dragging.max());
    }

    @Override public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        double x = (mx - left) / scale, y = (my - top) / scale;
        if (!page.cancelling().isEmpty()) return true;
        // Anywhere over the card area scrolls the column on that side of the center line x = 768.
        if (y >= RequestScroll.TOP && y <= RequestScroll.BOTTOM && x >= 95 && x <= 1460) { (x < W / 2 ? pendingScroll : readyScroll).move(vertical); return true; }
        return super.method_25401(mx, my, horizontal, vertical);
    }

    @Override public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (button == 0 && dragging != null) { dragScroll((float) ((my - top) / scale)); return true; }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override public boolean method_25406(double mx, double my, int button) {
        // Any release ends a drag, whichever button is released.
        if (dragging != null) { dragging = null; return true; }
        return super.method_25406(mx, my, button);
    }

    @Override public boolean method_25404(int key, int scan, int modifiers) {
        // The J key closes the screen like the normal close path.
        if (key == GLFW.GLFW_KEY_J) { method_25419(); return true; }
        return super.method_25404(key, scan, modifiers);
    }

    @Override public void method_25419() {
        // Sends close directly instead of through send(), so it goes out even while another action
        // is waiting.
        ClientPlayNetworking.send(new GuildActionPayload(page.token(), "close"));
        WatchUi.finish();
        super.method_25419();
    }

    @Override public boolean method_25421() { return false; }
}
