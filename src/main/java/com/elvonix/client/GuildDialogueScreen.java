/*
 * Shows a dialogue screen with an animated portrait of a guild leader, text revealed a few
 * characters at a time, and either choice buttons or a grid of smart-watch items to pick from. One
 * constructor takes an NPC and plain dialogue; the other takes a GuildPage that carries choices, a
 * token, a profile and a source. method_25426 computes the layout into fields, and rendering,
 * hit-testing and scrolling all read those fields, so it must run before them. The wrapped lines
 * keep their character offsets so the writer's visible length can be mapped onto lines and
 * highlight spans. Picks and closing are sent to the server as GuildActionPayload with the page
 * token.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.config.DialogueConfig;
import com.elvonix.dialogue.DialogueWriter;
import com.elvonix.item.SmartWatchAccess;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.GuildPage;
import com.elvonix.quest.QuestCatalogue;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_5819;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public final class GuildDialogueScreen extends class_437 {
    /**
     * Entity id watched each tick: the screen closes once no GuildLeaderEntity has this id, and -1
     * turns the check off.
     */
    private final int sourceId;
    /**
     * A separate entity built only for drawing; its head and body angles are overwritten every
     * frame in renderPortrait.
     */
    private final GuildLeaderEntity portrait;
    private final String text;
    /**
     * Reveals text over time from a start timestamp, with speed set by
     * DialogueConfig.multiplier(); the length of its visible text decides how many characters are
     * drawn.
     */
    private final DialogueWriter writer;
    /**
     * Null for plain NPC dialogue, which has no choices, token or watch grid; most branches test
     * for it.
     */
    private final GuildPage page;
    private final class_5819 random = class_5819.method_43047();
    /**
     * Wrapped lines, each with its start offset in text; rebuilt on every layout pass.
     */
    private final List<TextLine> lines = new ArrayList<>();
    /**
     * At most one blip is tracked, because playBlip stops the previous one before it starts
     * another.
     */
    private class_1109 activeBlip;
    private int portraitLeft;
    private int portraitTop;
    private int portraitRight;
    private int portraitBottom;
    private int textLeft;
    private int textTop;
    private int textRight;
    private int separatorY;
    private float textScale;
    private int choiceColumns = 1;
    private int choiceWidth;
    private float lookYaw;
    private float lookPitch;
    /**
     * Zero until the first portrait frame, which makes the first smoothing step snap straight to
     * the target angles.
     */
    private long lastFrame;
    private int textScroll;
    /**
     * While true, render scrolls to the line being revealed; the first wheel scroll over the text
     * turns it off for good.
     */
    private boolean followText = true;
    /**
     * Index into page.choices() of the highlighted watch, or -1 before anything is picked.
     */
    private int selectedWatch = -1;
    private int watchColumns;
    private int watchCellWidth;
    private int watchCellHeight;
    private int watchChooserY;
    private int watchIconSize;
    private DialogueChoice watchConfirm;
    /**
     * Set once a watch choice is sent, after which clicks and arrow keys no longer change the
     * pick.
     */
    private boolean watchWaiting;
    /**
     * Parallel to page.choices(): one stack per choice, empty when the choice id maps to no watch
     * item.
     */
    private final List<class_1799> watchStacks = new ArrayList<>();
    private final Quaternionf portraitRotation = new Quaternionf().rotateZ((float) Math.PI);
    private final Quaternionf cameraRotation = new Quaternionf();
    private final Vector3f portraitTranslation = new Vector3f();

    /**
     * Copies the NPC's id so the screen closes when that NPC is gone, and copies its look onto the
     * private portrait entity.
     */
    public GuildDialogueScreen(GuildLeaderEntity npc, class_2561 dialogue) {
        super(class_2561.method_43473());
        sourceId = npc.method_5628();
        page = null;
        portrait = new GuildLeaderEntity(ElvoNixMod.GUILD_LEADER, npc.method_37908());
        portrait.dialoguePortrait = true;
        portrait.copyCompanionPortrait(npc);
        text = dialogue.getString();
        writer = new DialogueWriter(text, class_156.method_658(), DialogueConfig.multiplier());
    }

    public GuildDialogueScreen(GuildPage page) {
        super(class_2561.method_43473());
        this.page = page;
        // Only pages whose source is "leader" track an entity; the appearance copy below depends
        // on the profile instead, and needs an entity with that id to exist in the client world.
        sourceId = page.source().equals("leader") ? page.sourceId() : -1;
        portrait = new GuildLeaderEntity(ElvoNixMod.GUILD_LEADER, class_310.method_1551().field_1687);
        portrait.dialoguePortrait = true;
        portrait.portraitProfile = page.profile();
        if (page.profile().equals("leader") && class_310.method_1551().field_1687.method_8469(page.sourceId()) instanceof GuildLeaderEntity leader) {
            portrait.copyCompanionPortrait(leader);
        }
        text = GuildTexts.format(page.text(), page);
        writer = new DialogueWriter(text, class_156.method_658(), DialogueConfig.multiplier());
    }

    @Override
    protected void method_25426() {
        // Example with field_22789 = 480: margin = max(10, 20) = 20, and portraitRight = max(68,
        // 144) = 144.
        int margin = Math.max(10, field_22789 / 24);
        portraitLeft = margin;
        portraitRight = Math.max(portraitLeft + 48, Math.round(field_22789 * 0.30F));
        portraitBottom = field_22790 - Math.max(18, field_22790 / 14);
        // The width-based bound keeps the same 1.12 by 1.38 proportion that renderPortrait uses
        // for scale. With width 480 and field_22790 = 270 it is min(178, round(112 * 1.38 / 1.12)
        // + 12 = 150) = 150.
        int portraitHeight = Math.min(Math.round(field_22790 * 0.66F), Math.round((portraitRight - portraitLeft - 12) * 1.38F / 1.12F) + 12);
        portraitTop = portraitBottom - portraitHeight;
        textLeft = portraitRight + Math.max(8, field_22789 / 35);
        textRight = field_22789 - margin;
        int count = page == null ? 0 : page.choices().size();
        int buttonGap = 4;
        int bottom = 12;
        List<Integer> buttonHeights = new ArrayList<>();
        int choiceSpace = 0;
        // Three columns only for the leader profile with more than two choices; every other page
        // stacks one button per row.
        choiceColumns = page != null && page.profile().equals("leader") && count > 2 ? 3 : 1;
        // Column width after the 8-pixel gaps, for example (300 - 16) / 3 = 94 for a 300-wide text
        // area.
        choiceWidth = (textRight - textLeft - (choiceColumns - 1) * 8) / choiceColumns;
        if (watchSelection()) {
            // Cleared first so that running the layout again does not append a second set of
            // stacks.
            watchStacks.clear();
            for (QuestCatalogue.Choice choice : page.choices()) {
                class_1792 item = SmartWatchAccess.itemForColor(choice.id());
                watchStacks.add(item == null ? class_1799.field_8037 : new class_1799(item));
            }
            int span = textRight - textLeft;
            watchColumns = span >= 200 ? 4 : 2;
            watchCellWidth = (span - (watchColumns - 1) * 6) / watchColumns;
            // Icon size is clamped to 18..40 and also kept 12 below the cell width and near 13% of
            // field_22790.
            watchIconSize = Math.max(18, Math.min(40, Math.min(watchCellWidth - 12, Math.round(field_22790 * 0.13F))));
            watchCellHeight = watchIconSize + 20;
            // Rows are rounded up, so 5 choices in 4 columns take 2 rows; the extra 30 holds the
            // 22-high confirm button and its gaps.
            choiceSpace = ((page.choices().size() + watchColumns - 1) / watchColumns) * watchCellHeight + 30;
        } else if (page != null) {
            for (QuestCatalogue.Choice c : page.choices()) {
                // Each button is tall enough for its wrapped label at 10 per line plus 8, and
                // never under 22.
                buttonHeights.add(Math.max(22, field_22793.method_1728(GuildTexts.component(c.label()), Math.max(30, choiceWidth - 18)).size() * 10 + 8));
            }
            // Each row takes the height of its tallest button and writes that height back into
            // every button in the row, so a row lines up.
            for (int i = 0; i < count; i += choiceColumns) {
                int row = 22;
                for (int j = i; j < Math.min(count, i + choiceColumns); j++) row = Math.max(row, buttonHeights.get(j));
                choiceSpace += row + buttonGap;
                for (int j = i; j < Math.min(count, i + choiceColumns); j++) buttonHeights.set(j, row);
            }
        }
        // The separator sits just above the choice area, and at least 30 up from the bottom when
        // there are no choices.
        separatorY = field_22790 - Math.max(30, choiceSpace + bottom + 12);
        textScale = field_22789 >= 480 ? 1.15F : 1.0F;
        // The wrap width is divided by textScale because lines are drawn scaled; at scale 1.15 a
        // 300-wide area wraps at 260.
        int wrapWidth = Math.max(40, (int) ((textRight - textLeft) / textScale));
        lines.clear();
        // Map each wrapped line back to its character offset in the full text.
        int cursor = 0;
        for (class_5348 line : field_22793.method_27527().method_27498(text, wrapWidth, class_2583.field_24360)) {
            String content = line.getString();
            // Searching from the previous line's end finds each wrapped piece even when the break
            // dropped spaces; if a piece is not found, the cursor position is used as its start.
            int start = text.indexOf(content, cursor);
            if (start < 0) start = cursor;
            lines.add(new TextLine(content, start));
            cursor = start + content.length();
        }
        int blockHeight = Math.round(lines.size() * 13 * textScale);
        // textTop is at most 34% of field_22790, above the text block and the separator; the next
        // line raises it to at least 28 so the name above it fits.
        textTop = Math.max(12, Math.min(Math.round(field_22790 * 0.34F), separatorY - blockHeight - 14));
        textTop = Math.max(28, textTop);
        int choiceY = separatorY + 8;
        if (watchSelection()) {
            watchChooserY = choiceY;
            int rows = (count + watchColumns - 1) / watchColumns;
            // The confirm button sits under the last grid row and sends only when a watch is
            // picked.
            watchConfirm = method_37063(new DialogueChoice(textLeft, choiceY + rows * watchCellHeight + 4, textRight - textLeft, 22, GuildTexts.component("watch.confirm"), button -> {
                if (selectedWatch >= 0) sendChoice(page.choices().get(selectedWatch).id());
            }));
            // Recomputed on each layout so a rebuilt button keeps the current pick and waiting
            // state.
            watchConfirm.field_22763 = selectedWatch >= 0 && !watchWaiting;
        } else if (page != null) for (int i = 0; i < count; i++) {
            QuestCatalogue.Choice choice = page.choices().get(i);
            method_37063(new DialogueChoice(textLeft + (i % choiceColumns) * (choiceWidth + 8), choiceY, choiceWidth, buttonHeights.get(i), GuildTexts.component(choice.label()), button -> sendChoice(choice.id())));
            // choiceY moves down after the last column of a row or after the final choice, using
            // the row height stored above.
            if (i % choiceColumns == choiceColumns - 1 || i == count - 1) {
                choiceY += buttonHeights.get(i) + buttonGap;
            }
        }
    }

    private boolean watchSelection() {
        return page != null && page.kind().equals("watch_selection");
    }

    /**
     * Turns off every widget and finishes the text before sending, so the same page cannot be
     * answered twice; it needs a non-null page for its token.
     */
    private void sendChoice(String id) {
        if (watchSelection()) watchWaiting = true;
        for (class_364 child : method_25396()) {
            if (child instanceof class_339 widget) widget.field_22763 = false;
        }
        writer.finish();
        stopBlip();
        ClientPlayNetworking.send(new GuildActionPayload(page.token(), id));
    }

    private void renderWatchChooser(class_332 g, int mx, int my) {
        // Cell geometry here must match the hit test in method_25402. Cells whose stack is empty
        // are not drawn.
        for (int i = 0; i < page.choices().size(); i++) {
            QuestCatalogue.Choice choice = page.choices().get(i);
            class_1799 stack = watchStacks.get(i);
            if (stack.method_7960()) continue;
            int x = textLeft + (i % watchColumns) * (watchCellWidth + 6);
            int y = watchChooserY + (i / watchColumns) * watchCellHeight;
            boolean hover = mx >= x && mx < x + watchCellWidth && my >= y && my < y + watchCellHeight;
            int color = i == selectedWatch ? -25936 : hover ? -11810 : -5066819;
            g.method_25294(x, y, x + watchCellWidth, y + watchCellHeight - 4, i == selectedWatch ? 809182771 : 405088563);
            if (i == selectedWatch) {
                g.method_25294(x, y, x + watchCellWidth, y + 1, color);
                g.method_25294(x, y + watchCellHeight - 5, x + watchCellWidth, y + watchCellHeight - 4, color);
                g.method_25294(x, y, x + 1, y + watchCellHeight - 4, color);
                g.method_25294(x + watchCellWidth - 1, y, x + watchCellWidth, y + watchCellHeight - 4, color);
            }
            g.method_51448().method_22903();
            // Drawn at depth 30 and scaled by watchIconSize / 16 so the 16-unit item fills the
            // icon size.
            g.method_51448().method_46416(x + (watchCellWidth - watchIconSize) / 2f, y + 3, 30);
            g.method_51448().method_22905(watchIconSize / 16f, watchIconSize / 16f, 1);
            g.method_51427(stack, 0, 0);
            g.method_51448().method_22909();
            String label = GuildTexts.text(choice.label());
            // Labels shrink to fit the cell less 8 but never grow; max(1, ...) stops a zero-width
            // label from dividing by zero.
            float size = Math.min(1f, (watchCellWidth - 8f) / Math.max(1, field_22793.method_1727(label)));
            g.method_51448().method_22903();
            g.method_51448().method_46416(x + watchCellWidth / 2f, y + watchIconSize + 6, 0);
            g.method_51448().method_22905(size, size, 1);
            // The negative half width centres the label on the translated cell centre.
            g.method_51433(field_22793, label, -field_22793.method_1727(label) / 2, 0, color, false);
            g.method_51448().method_22909();
        }
    }

    /**
     * Empty, so nothing is drawn behind the screen beyond what method_25394 paints itself.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // update returns true on frames where a blip should sound; once the writer is finished any
        // blip is stopped.
        boolean pulse = writer.update(class_156.method_658());
        if (writer.finished()) stopBlip();
        else if (pulse) playBlip();
        graphics.method_25294(0, 0, field_22789, field_22790, 2013727248);
        graphics.method_25296(0, field_22790 / 2, field_22789, field_22790, 461328, -1341715952);
        renderPortrait(graphics, mouseX, mouseY);
        graphics.method_25294(textLeft, separatorY, textRight, separatorY + 1, -572338512);
        // Non-leader pages show the requester's name; leader pages and plain dialogue show the
        // leader name.
        graphics.method_51439(field_22793, page != null && !page.profile().equals("leader") ? class_2561.method_43470(GuildTexts.requesterName(page.requester())) : GuildTexts.component("guild.leader.name"), textLeft, Math.max(4, textTop - 14), -1786248, false);
        int visibleCharacters = writer.visibleText().length();
        int visibleLine = 0;
        // visibleLine is the last line whose start lies before the reveal point. With starts 0, 40
        // and 80 and 47 visible characters, it is 1.
        for (int i = 0; i < lines.size(); i++) if (visibleCharacters > lines.get(i).start()) visibleLine = i;
        int viewport = Math.max(13, separatorY - textTop - 5);
        if (followText) textScroll = Math.max(0, Math.round((visibleLine + 1) * 13 * textScale) - viewport);
        // Clips text to the area above the separator, so scrolled lines do not overdraw the title
        // or the choices.
        graphics.method_44379(textLeft, textTop, textRight, separatorY - 4);
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(textLeft, textTop - textScroll, 0);
        graphics.method_51448().method_22905(textScale, textScale, 1);
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            // Characters to show on this line: a line starting at 40 with 47 visible shows 7, and
            // lines not yet reached show none.
            int count = Math.max(0, Math.min(line.content().length(), visibleCharacters - line.start()));
            if (count > 0) graphics.method_51439(field_22793, styledLine(line, count), 0, i * 13, -791845, true);
        }
        graphics.method_51448().method_22909();
        graphics.method_44380();
        if (watchSelection()) renderWatchChooser(graphics, mouseX, mouseY);
        // The close hint appears only when nothing is left to pick, matching when advanceOrClose
        // closes.
        if (writer.finished() && (page == null || page.choices().isEmpty())) {
            graphics.method_51439(field_22793, GuildTexts.component("dialogue.elvonix.close"), textLeft, separatorY + 9, -5661300, false);
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    public boolean fromWatch() {
        return page != null && page.source().equals("watch");
    }

    /**
     * Builds the visible part of one line from plain runs and coloured runs. Highlight spans are
     * offsets into the full text, so they are shifted by line.start(). Each pass takes the
     * earliest span that overlaps [cursor, count). Example: a span over 45..50 on a line starting
     * at 40 with 8 visible gives plain 0..5 and coloured 5..8.
     */
    private class_2561 styledLine(TextLine line, int count) {
        String visible = line.content().substring(0, count);
        class_5250 result = class_2561.method_43473();
        List<GuildTexts.Highlight> spans = GuildTexts.highlights(text, page);
        int cursor = 0;
        while (cursor < count) {
            int end = count;
            int next = count;
            int color = 0;
            for (GuildTexts.Highlight span : spans) {
                int localStart = Math.max(cursor, span.start() - line.start());
                int localEnd = Math.min(count, span.end() - line.start());
                if (localStart < localEnd && localStart < next) {
                    next = localStart;
                    end = localEnd;
                    color = span.color();
                }
            }
            if (next > cursor) result.method_10852(class_2561.method_43470(visible.substring(cursor, next)));
            if (color != 0) {
                result.method_10852(class_2561.method_43470(visible.substring(next, end)).method_27696(class_2583.field_24360.method_36139(color)));
            }
            // When no span overlaps, the rest was already added as plain text, so jumping to count
            // ends the loop.
            cursor = color == 0 ? count : end;
        }
        return result;
    }

    /**
     * Button drawn as wrapped text with a marker and underline while method_25367 is true, and in
     * grey when disabled.
     */
    private static final class DialogueChoice extends class_4185 {
        DialogueChoice(int x, int y, int w, int h, class_2561 text, class_4185.class_4241 action) {
            super(x, y, w, h, text, action, field_40754);
        }

        @Override
        protected void method_48579(class_332 g, int mx, int my, float delta) {
            class_327 font = class_310.method_1551().field_1772;
            boolean selected = method_25367();
            if (selected) g.method_25294(method_46426(), method_46427() + method_25364() - 3, method_46426() + method_25368(), method_46427() + method_25364() - 2, 1439078992);
            int color = !field_22763 ? -7831693 : selected ? -9597 : -791845;
            List<class_5481> lines = font.method_1728(method_25369(), Math.max(30, method_25368() - 18));
            // The label block is centred vertically at 10 per wrapped line.
            int y = method_46427() + (method_25364() - lines.size() * 10) / 2;
            if (selected) g.method_51433(font, "›", method_46426() + 3, y, color, true);
            for (int i = 0; i < lines.size(); i++) g.method_51430(font, lines.get(i), method_46426() + 14, y + i * 10, color, true);
        }
    }

    @Override
    public boolean method_25401(double x, double y, double horizontal, double vertical) {
        // Only wheel movement over the text area scrolls the text; anywhere else goes to the
        // default handling.
        if (x >= textLeft && x <= textRight && y >= textTop && y < separatorY) {
            followText = false;
            // The limit is the full text height minus the same viewport used in render, so the
            // last line can reach the bottom and no further.
            int max = Math.max(0, Math.round(lines.size() * 13 * textScale) - (separatorY - textTop - 5));
            // One wheel step moves 26, two line heights at scale 1; the result is clamped to
            // 0..max.
            textScroll = Math.max(0, Math.min(max, textScroll - (int) (vertical * 26)));
            return true;
        }
        return super.method_25401(x, y, horizontal, vertical);
    }

    private void renderPortrait(class_332 g, int mouseX, int mouseY) {
        int l = portraitLeft;
        int t = portraitTop;
        int r = portraitRight;
        int b = portraitBottom;
        g.method_25294(l, t, r, b, -13031392);
        g.method_25294(l + 1, t + 1, r - 1, b - 1, -3761584);
        g.method_25294(l + 3, t + 3, r - 3, b - 3, -10205134);
        g.method_25296(l + 5, t + 5, r - 5, b - 5, -265669577, -267249379);
        // Fits a figure 1.12 units wide and 1.38 tall into the frame less 12, taking the tighter
        // of the two axes.
        float scale = Math.min((b - t - 12) / 1.38F, (r - l - 12) / 1.12F);
        float cx = (l + r) * 0.5F;
        float eyeY = b - 6 - 1.02F * scale;
        long now = class_156.method_658();
        // Exponential smoothing with an 85 ms time constant, with the frame gap capped at 100 ms.
        // A 17 ms frame gives 1 - e^-0.2, about 0.18 of the remaining gap.
        float alpha = lastFrame == 0 ? 1 : 1 - (float) Math.exp(-Math.min(100, now - lastFrame) / 85D);
        lastFrame = now;
        // Yaw is positive when the mouse is left of the portrait centre and is clamped to ±28;
        // pitch follows the vertical offset from eye height and is clamped to ±18.
        float targetYaw = Math.max(-28, Math.min(28, (float) Math.atan((cx - mouseX) / Math.max(35, field_22789 * 0.28F)) * 23));
        float targetPitch = Math.max(-18, Math.min(18, (float) Math.atan((mouseY - eyeY) / Math.max(35, field_22790 * 0.35F)) * 18));
        lookYaw += (targetYaw - lookYaw) * alpha;
        lookPitch += (targetPitch - lookPitch) * alpha;
        // Facing 180 turns the entity toward the viewer; the body turns a quarter as far as the
        // head.
        portrait.field_6220 = portrait.field_6283 = 180 + lookYaw * 0.25F;
        portrait.field_6259 = portrait.field_6241 = 180 + lookYaw;
        portrait.method_36456(180 + lookYaw);
        portrait.field_6004 = lookPitch;
        portrait.method_36457(lookPitch);
        // Slow sine bob, about 5.3 s per cycle, at 0.6% of scale.
        float breathing = (float) Math.sin(now / 850D) * 0.006F * scale;
        g.method_44379(l + 5, t + 5, r - 5, b - 5);
        // finally pops the clip region even if drawing the entity throws, so later drawing is not
        // left clipped.
        try {
            class_490.method_48472(g, cx, b - 6 + 0.75F * scale + breathing, scale, portraitTranslation, portraitRotation, cameraRotation, portrait);
        } finally {
            g.method_44380();
        }
    }

    private void playBlip() {
        stopBlip();
        // Pitch varies at random within 0.96..1.04 so repeated blips do not sound identical.
        float pitch = 0.96F + random.method_43057() * 0.08F;
        activeBlip = class_1109.method_4757(ElvoNixMod.NPC_WRITING, pitch, 0.18F);
        field_22787.method_1483().method_4873(activeBlip);
    }

    private void stopBlip() {
        // The null check on field_22787 lets this run safely before the screen is attached.
        if (activeBlip != null && field_22787 != null) {
            field_22787.method_1483().method_4870(activeBlip);
            activeBlip = null;
        }
    }

    @Override
    public void method_25393() {
        // Advanced by hand because the portrait entity is never ticked by the world.
        portrait.field_6012++;
        // Closes when there is no world, or when a tracked source id no longer resolves to a
        // GuildLeaderEntity.
        if (field_22787 == null || field_22787.field_1687 == null || sourceId >= 0 && !(field_22787.field_1687.method_8469(sourceId) instanceof GuildLeaderEntity)) method_25419();
    }

    /**
     * The first press reveals the rest of the text; a later press closes only when there are no
     * choices, so pages with choices have to be answered.
     */
    private void advanceOrClose() {
        if (!writer.finished()) {
            writer.finish();
            stopBlip();
        } else if (page == null || page.choices().isEmpty()) method_25419();
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        // Left clicks on a watch cell select it and enable confirm, and are handled before any
        // widget.
        if (watchSelection() && !watchWaiting && button == 0) for (int i = 0; i < page.choices().size(); i++) {
            int cx = textLeft + (i % watchColumns) * (watchCellWidth + 6);
            int cy = watchChooserY + (i / watchColumns) * watchCellHeight;
            if (x >= cx && x < cx + watchCellWidth && y >= cy && y < cy + watchCellHeight) {
                selectedWatch = i;
                watchConfirm.field_22763 = true;
                return true;
            }
        }
        if (super.method_25402(x, y, button)) return true;
        // A left click that no widget took advances or closes the dialogue.
        if (button == 0) {
            advanceOrClose();
            return true;
        }
        return super.method_25402(x, y, button);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Arrow keys are consumed on watch pages even while waiting, so they never reach the focus
        // handling.
        if (watchSelection() && (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT)) {
            if (!watchWaiting) {
                // The first left press picks the last watch and the first right press picks the
                // first; after that, floorMod wraps at both ends.
                selectedWatch = selectedWatch < 0 ? key == GLFW.GLFW_KEY_LEFT ? page.choices().size() - 1 : 0 : Math.floorMod(selectedWatch + (key == GLFW.GLFW_KEY_LEFT ? -1 : 1), page.choices().size());
                watchConfirm.field_22763 = true;
            }
            return true;
        }
        if (watchSelection() && !watchWaiting && selectedWatch >= 0 && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            sendChoice(page.choices().get(selectedWatch).id());
            return true;
        }
        // With choices on screen and method_25399 non-null, Enter and Space go to the default
        // handling instead of skipping text.
        if (page != null && !page.choices().isEmpty() && method_25399() != null && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_SPACE)) {
            return super.method_25404(key, scanCode, modifiers);
        }
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            advanceOrClose();
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Pages always tell the server they were closed, using their token, and watch-sourced
        // pages also end the watch UI.
        if (page != null) ClientPlayNetworking.send(new GuildActionPayload(page.token(), "close"));
        if (fromWatch()) WatchUi.finish();
        super.method_25419();
    }

    @Override
    public void method_25432() {
        // Stops any blip still playing so sound does not outlast the screen.
        stopBlip();
    }

    /**
     * A wrapped line and the offset in text where it begins.
     */
    private record TextLine(String content, int start) {}
}
