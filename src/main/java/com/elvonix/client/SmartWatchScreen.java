/*
 * Base for watch menus drawn on a fixed virtual canvas that is scaled and centred on screen.
 * Subclasses call begin when rendering starts and end when it finishes, drawing in canvas
 * coordinates between them. They pass the same coordinates to hit for clicks, which relies on the
 * scale, left and top that layout last computed. send lets only one action through until resume
 * clears the waiting flag. Closing notifies the server with the page token and ends the watch
 * sound session.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.quest.GuildPage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public abstract class SmartWatchScreen extends class_437 {
    protected GuildPage page;
    protected final int canvasW, canvasH, textureW, textureH;
    protected final class_2960 image;
    protected float scale;
    protected int left, top;
    protected boolean waiting;
    protected final long opened = class_156.method_658();

    protected SmartWatchScreen(GuildPage page, String asset, int canvasW, int canvasH, int textureW, int textureH) {
        super(class_2561.method_43473());
        this.page = page;
        this.image = ElvoNixMod.id("textures/gui/" + asset);
        this.canvasW = canvasW; this.canvasH = canvasH;
        this.textureW = textureW; this.textureH = textureH;
    }

    @Override protected void method_25426() { layout(); }

    protected void layout() {
        // Opening animation: elapsed runs from 0 to 1 over 180 ms, and a cubic ease-out grows the
        // scale from 0.975 to 1 times its final size.
        float elapsed = Math.min(1F, (class_156.method_658() - opened) / 180F);
        float eased = 1F - (1F - elapsed) * (1F - elapsed) * (1F - elapsed);
        float baseScale = Math.min((field_22789 - 12F) / canvasW, (field_22790 - 12F) / canvasH);
        // Example: a 1548 by 876 screen with a 1536 by 864 canvas gives baseScale 1, a final scale
        // of 0.84 and left = round((1548 − 1290.24) / 2) = 129.
        scale = baseScale * 0.84F * (0.975F + 0.025F * eased);
        left = Math.round((field_22789 - canvasW * scale) / 2F);
        top = Math.round((field_22790 - canvasH * scale) / 2F);
    }

    public void resume() { waiting = false; }

    protected void send(String action) {
        // Later calls are dropped while waiting is set.
        if (waiting) return;
        waiting = true;
        ClientPlayNetworking.send(new GuildActionPayload(page.token(), action));
    }

    /**
     * The rectangle is in canvas units and the test is half-open, so adjacent boxes never both
     * claim a point on their shared edge.
     */
    protected boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= left + x * scale && mx < left + (x + w) * scale &&
               my >= top + y * scale && my < top + (y + h) * scale;
    }

    /**
     * Pushes a matrix that end must pop; the canvas translate and scale apply to everything drawn
     * before end.
     */
    protected void begin(class_332 g) {
        layout();
        g.method_25294(0, 0, field_22789, field_22790, 0x80070A10);
        drawTexture(g);
        g.method_51448().method_22903();
        g.method_51448().method_46416(left, top, 0);
        g.method_51448().method_22905(scale, scale, 1F);
    }

    protected void end(class_332 g) { g.method_51448().method_22909(); }

    protected void center(class_332 g, String text, int x, int y, int maxWidth,
                          float maxScale, int color) {
        // Text shrinks to fit maxWidth but never grows past maxScale, and the max with 1 keeps
        // empty text from dividing by zero. Example: 100-wide text with maxWidth 530 and maxScale
        // 4.5 stays at 4.5.
        float fit = Math.min(maxScale, maxWidth / (float) Math.max(1, field_22793.method_1727(text)));
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(fit, fit, 1F);
        g.method_51433(field_22793, text, -field_22793.method_1727(text) / 2, 0, color, false);
        g.method_51448().method_22909();
    }

    protected void label(class_332 g, String key, int x, int y, int width, boolean clickable, boolean hovered) {
        label(g, key, x, y, width, 4F, clickable, hovered);
    }

    protected void label(class_332 g, String key, int x, int y, int width, float preferredScale,
                         boolean clickable, boolean hovered) {
        String text = GuildTexts.text(key);
        // Keeps 15 canvas units clear on each side, but never less than 20 wide.
        int usableWidth = Math.max(20, width - 30);
        float fitted = Math.min(preferredScale,
            usableWidth / (float) Math.max(1, field_22793.method_1727(text)));
        int color = !clickable ? 0xFF87919D : hovered ? 0xFFFF9AB0 : 0xFFF3F1FA;
        center(g, text, x + width / 2, y, usableWidth, fitted, color);
        if (clickable && hovered) {
            // Pulsing arrow to the left of the hovered label
            float pulse = 1F + 0.055F * (float) Math.sin(class_156.method_658() * Math.PI * 2D / 1150D);
            float arrowX = x + width * 0.5F - field_22793.method_1727(text) * fitted * 0.5F - 13F;
            float arrowY = y + fitted * 4F;
            g.method_51448().method_22903();
            g.method_51448().method_46416(arrowX, arrowY, 0);
            g.method_51448().method_22905(2F * pulse, 2F * pulse, 1F);
            // Seven one-unit rows run from −7 to −|row|, widest at row 0, forming a wedge that
            // points at the label.
            for (int row = -3; row <= 3; row++) g.method_25294(-7, row, -Math.abs(row), row + 1, color);
            g.method_51448().method_22909();
        }
    }

    private void drawTexture(class_332 g) {
        // Flushes queued draws so the blend and colour changes below affect only the texture.
        g.method_51452();
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int destinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.method_51448().method_22903();
        try {
            g.method_51448().method_46416(left, top, 0);
            // The texture is fitted into the canvas by the smaller axis ratio; 2048 by 1152 into
            // 1536 by 864 gives 0.75 on both axes.
            float textureScale = scale * Math.min(canvasW / (float) textureW, canvasH / (float) textureH);
            g.method_51448().method_22905(textureScale, textureScale, 1F);
            g.method_25290(image, 0, 0, 0, 0, textureW, textureH, textureW, textureH);
            // Flushes again before state is restored, or the texture would draw with the restored
            // settings.
            g.method_51452();
        } finally {
            // Restores the saved blend functions, blend flag and shader colour even if drawing
            // throws.
            g.method_51448().method_22909();
            RenderSystem.blendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        }
    }

    /**
     * Left empty so no default background is drawn; begin fills its own dim overlay.
     */
    @Override public void method_25420(class_332 g, int mx, int my, float d) {}
    @Override public boolean method_25404(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_J) { method_25419(); return true; }
        return super.method_25404(key, scan, mods);
    }
    @Override public void method_25419() {
        // The server is told the page closed before the close sound plays and the screen is
        // removed.
        ClientPlayNetworking.send(new GuildActionPayload(page.token(), "close"));
        WatchUi.finish();
        super.method_25419();
    }
    /**
     * Returning false keeps the game running while the watch is open.
     */
    @Override public boolean method_25421() { return false; }
}
