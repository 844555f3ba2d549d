/*
 * Static helpers that draw GUI shapes: an image stretched to a given size with blend and
 * shader-colour state restored afterwards, and rounded rectangles with a vertical gradient built
 * from one-pixel rows. rounded delegates to roundedGradient, which colours each row through mix,
 * and panel and bar stack several rounded shapes into a card and a progress bar.
 */
package com.elvonix.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class GuiAssets {
    public static void draw(class_332 graphics, class_2960 image, float x, float y, float w, float h, int textureWidth, int textureHeight) {
        graphics.method_51452();
        // The caller's blend flag, blend factors and shader colour are captured so the finally
        // block can restore them even if drawing throws.
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        float[] savedShaderColor = RenderSystem.getShaderColor().clone();
        int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        graphics.method_51448().method_22903();
        try {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            graphics.method_51448().method_46416(x, y, 40.0F);
            // Scaling maps the full texture onto w by h, for example a 64-wide texture drawn 32
            // wide scales by 0.5.
            graphics.method_51448().method_22905(w / textureWidth, h / textureHeight, 1.0F);
            graphics.method_25290(image, 0, 0, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth, textureHeight);
            graphics.method_51452();
        } finally {
            graphics.method_51448().method_22909();
            RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
            if (blendWasEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            RenderSystem.setShaderColor(savedShaderColor[0], savedShaderColor[1], savedShaderColor[2], savedShaderColor[3]);
        }
    }

    public static void rounded(class_332 graphics, int x, int y, int w, int h, int radius, int color) {
        roundedGradient(graphics, x, y, w, h, radius, color, color);
    }

    public static void roundedGradient(class_332 graphics, int x, int y, int w, int h, int radius, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // The radius is clamped to half the shorter side, so w=20, h=10, radius=8 gives r=5.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        // The middle band's end colours use fractions r/h and (h-r)/h, so they join the corner
        // rows seamlessly.
        graphics.method_25296(x, y + r, x + w, y + h - r, mix(top, bottom, (float) r / h), mix(top, bottom, (float)(h - r) / h));
        for (int i = 0; i < r; i++) {
            // Inset from the circle sampled at the row centre, for r=4, i=0: sqrt(16-12.25)≈1.94,
            // truncated to 1, so cut=3.
            int cut = r - (int) Math.sqrt(r * r - (r - i - 0.5) * (r - i - 0.5));
            graphics.method_25294(x + cut, y + i, x + w - cut, y + i + 1, mix(top, bottom, (float) i / h));
            graphics.method_25294(x + cut, y + h - i - 1, x + w - cut, y + h - i, mix(top, bottom, (float)(h - i - 1) / h));
        }
    }

    private static int mix(int from, int to, float t) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // All four 8-bit channels, alpha included, are interpolated independently and rounded.
            result |= (Math.round(a * (1f - t) + b * t) & 0xFF) << shift;
        }
        return result;
    }

    public static void panel(class_332 graphics, int x, int y, int w, int h, int radius) {
        rounded(graphics, x - 2, y + 5, w + 4, h + 1, radius + 2, 0x30000000);
        roundedGradient(graphics, x, y, w, h, radius, 0xFA2B3038, 0xFA171C23);
        rounded(graphics, x + radius, y + 1, Math.max(1, w - radius * 2), 1, 0, 0x507A8791);
    }

    public static void bar(class_332 graphics, int x, int y, int w, int h, float ratio, int color) {
        rounded(graphics, x, y + 4, w, h, h / 2, 0x35000000);
        rounded(graphics, x, y, w, h, h / 2, 0xFF101820);
        // The fill spans the inner width left by a 4-pixel inset on each side, for example w=108
        // and ratio 0.5 give 50.
        int fill = Math.round((w - 8) * Math.max(0f, Math.min(1f, ratio)));
        if (fill > 0) {
            roundedGradient(graphics, x + 4, y + 4, fill, h - 8, (h - 8) / 2, color, 0xFF3B8498);
            // The highlight strip is drawn only when the fill exceeds 14 pixels.
            if (fill > 14) rounded(graphics, x + 9, y + 6, fill - 10, 2, 1, 0x70FFFFFF);
        }
    }
}
