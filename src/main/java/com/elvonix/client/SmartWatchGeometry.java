package com.elvonix.client;

import com.elvonix.ElvoNixMod;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The smart watch as a few boxes: a band around the wrist and a dial on its outer face. Sizes are
 * in pixels (sixteenths of a block) around the pose SmartWatchRenderer leaves on the right arm.
 */
final class SmartWatchGeometry {
    static final class_2960 TEXTURE = ElvoNixMod.id("textures/entity/smart_watch.png");
    /** Band colours by variant: 0 original, 1 purple, 2 sky blue, 3 blue. */
    private static final int[] BAND = {0xFF2B2F36, 0xFF7A3FC0, 0xFF62C6EE, 0xFF2E5BD3};
    private static final int DIAL = 0xFF14181E;
    // Half widths of the band: 2.3 for a normal arm, 1.8 for a slim one. The first-person fits
    // scale the normal band by 18/23 themselves.
    private static final float WIDE = 2.3F, SLIM = 1.8F, DEPTH = 2.3F, DIAL_DEPTH = 2.46F;

    private SmartWatchGeometry() {}

    static void draw(class_4587 matrices, class_4597 vertices, int light, int overlay, boolean slim, int variant) {
        float width = slim ? SLIM : WIDE;
        class_4588 buffer = vertices.getBuffer(class_1921.method_23576(TEXTURE));
        Matrix4f pose = matrices.method_23760().method_23761();
        box(buffer, pose, -width, -1.5F, -DEPTH, width, 0F, DEPTH, BAND[variant], light, overlay);
        // The dial sits on the outer (-x) face of the right arm.
        box(buffer, pose, -width - 0.16F, -1.75F, -1.1F, -width, 0.25F, 1.1F, DIAL, light, overlay);
    }

    /** The band alone, before the wrist turn: its outer face is +z. */
    static void drawFirstPersonBand(class_4587 matrices, class_4597 vertices, int light, int overlay, boolean slim, int variant) {
        class_4588 buffer = vertices.getBuffer(class_1921.method_23576(TEXTURE));
        box(buffer, matrices.method_23760().method_23761(), -DEPTH, -1.5F, -WIDE, DEPTH, 0F, WIDE, BAND[variant], light, overlay);
    }

    /** The dial alone, on the band's +z face, around the depth anchor that the dial fit scales from. */
    static void drawFirstPersonDial(class_4587 matrices, class_4597 vertices, int light, int overlay, boolean slim, int variant) {
        class_4588 buffer = vertices.getBuffer(class_1921.method_23576(TEXTURE));
        box(buffer, matrices.method_23760().method_23761(), -1.1F, -1.75F, WIDE, 1.1F, 0.25F, DIAL_DEPTH, DIAL, light, overlay);
    }

    /** Emits the six faces of a box given in pixels, transformed by the pose. */
    private static void box(class_4588 buffer, Matrix4f pose, float x0, float y0, float z0, float x1, float y1, float z1,
            int color, int light, int overlay) {
        float[][] corners = new float[8][];
        for (int i = 0; i < 8; i++)
            corners[i] = new float[]{(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1};
        // Each face lists four corner indices and its outward normal.
        int[][] faces = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};
        float[][] normals = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        for (int f = 0; f < 6; f++) {
            Vector3f normal = pose.transformDirection(new Vector3f(normals[f])).normalize();
            for (int c = 0; c < 4; c++) {
                float[] corner = corners[faces[f][c]];
                Vector3f at = pose.transformPosition(new Vector3f(corner[0] / 16F, corner[1] / 16F, corner[2] / 16F));
                buffer.method_22912(at.x, at.y, at.z)
                        .method_1336(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, color >>> 24)
                        .method_22913(c == 1 || c == 2 ? 1F : 0F, c >= 2 ? 1F : 0F)
                        .method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF)
                        .method_22921(light & 0xFFFF, light >> 16 & 0xFFFF)
                        .method_22914(normal.x, normal.y, normal.z);
            }
        }
    }
}
