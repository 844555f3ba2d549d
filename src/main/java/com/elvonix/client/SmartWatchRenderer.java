/*
 * Renders the smart watch as an accessory on a humanoid model's arm: as one piece in the worn
 * view, and as separate band and dial parts in first person. Both paths go through renderWatch,
 * which follows the arm's transform, picks a slim or wide fit from the player's skin model and a
 * variant from the item, then hands the drawing to SmartWatchGeometry. Each push on the matrix
 * stack is paired with a pop, so the caller's transform is unchanged afterwards.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;

import io.wispforest.accessories.api.client.AccessoryRenderer;
import io.wispforest.accessories.api.slot.SlotReference;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_8685;

/** Accessory renderer that draws the smart watch on the wearer's right arm. */
public final class SmartWatchRenderer implements AccessoryRenderer {
    @Override
    public <M extends class_1309> void render(class_1799 stack, SlotReference ref,
        class_4587 matrices, class_583<M> model, class_4597 vertices, int light,
        float limbSwing, float limbSwingAmount, float tickDelta,
        float animationProgress, float headYaw, float headPitch) {
        renderWatch(stack, ref, matrices, model, vertices, light, false);
    }

    @Override
    public <M extends class_1309> void renderOnFirstPerson(class_1306 hand,
        class_1799 stack, SlotReference ref, class_4587 matrices, class_583<M> model,
        class_4597 vertices, int light) {
        if (shouldRenderInFirstPerson(hand, stack, ref)) renderWatch(stack, ref, matrices, model, vertices, light, true);
    }

    private <M extends class_1309> void renderWatch(class_1799 stack, SlotReference ref,
        class_4587 matrices, class_583<M> model, class_4597 vertices, int light,
        boolean firstPerson) {
        // Models that are not humanoid have no arm part to follow, so nothing is drawn.
        if (!(model instanceof class_572<?> humanoid)) return;
        // Only players whose skin model is the slim one get the slim fit; any other entity uses
        // the wide fit.
        boolean slim = ref.entity() instanceof class_742 player && player.method_52814().comp_1629() == class_8685.class_7920.field_41122;
        matrices.method_22903();
        humanoid.field_3401.method_22703(matrices);
        double zOffset = slim ? -0.5 : -1;
        // The sideways offset is in model pixels divided by 16: half a pixel for slim arms, a
        // whole pixel otherwise.
        matrices.method_22904(zOffset / 16D, 0.5D, 0D);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(180F));
        // Variant 0 is the fallback for any stack that matches none of the three listed watch
        // items.
        int variant = stack.method_31574(ElvoNixMod.SMART_WATCH_PURPLE) ? 1
            : stack.method_31574(ElvoNixMod.SMART_WATCH_SKY_BLUE) ? 2
            : stack.method_31574(ElvoNixMod.SMART_WATCH_BLUE) ? 3 : 0;
        int overlay = class_4608.field_21444;
        // Band and dial each get their own push and pop, so the band's fit transform does not
        // carry into the dial.
        if (firstPerson) {
            matrices.method_22903();
            applyFirstPersonBandFit(matrices, slim);
            SmartWatchGeometry.drawFirstPersonBand(matrices, vertices, light, overlay, slim, variant);
            matrices.method_22909();
            matrices.method_22903();
            applyFirstPersonDialFit(matrices, slim);
            SmartWatchGeometry.drawFirstPersonDial(matrices, vertices, light, overlay, slim, variant);
            matrices.method_22909();
        } else {
            SmartWatchGeometry.draw(matrices, vertices, light, overlay, slim, variant);
        }
        matrices.method_22909();
    }

    /** Rotates the wrist transform for first-person rendering. */
    public static void applyFirstPersonWristTurn(class_4587 matrices, boolean slim) {
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-90F));
    }

    public static void applyFirstPersonBandFit(class_4587 matrices, boolean slim) {
        // Slim arms narrow x by 18/23 and stretch z by 23/18 before the turn, so the scale is
        // applied in the arm's unturned axes.
        if (slim) matrices.method_22905(18F / 23F, 1F, 23F / 18F);
        applyFirstPersonWristTurn(matrices, slim);
    }

    public static void applyFirstPersonDialFit(class_4587 matrices, boolean slim) {
        applyFirstPersonWristTurn(matrices, slim);
        float localZ = 0.15375F;
        // Slim arms pull the dial back by 5/23 of localZ, about 0.033 units.
        if (slim) matrices.method_46416(0F, 0F, -localZ * 5F / 23F);
        // Scale the dial around its own depth anchor
        matrices.method_46416(0F, 0F, localZ);
        matrices.method_22905(0.82F, 0.82F, 0.82F);
        matrices.method_46416(0F, 0F, -localZ);
    }

    /**
     * Only the right arm draws in first person.
     */
    @Override
    public boolean shouldRenderInFirstPerson(class_1306 hand,
        class_1799 stack, SlotReference ref) { return hand == class_1306.field_6183; }
}
