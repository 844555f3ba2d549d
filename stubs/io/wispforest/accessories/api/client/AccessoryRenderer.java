// Stand-in for Accessories' AccessoryRenderer: draws a worn accessory (third and first person).
package io.wispforest.accessories.api.client;

import io.wispforest.accessories.api.slot.SlotReference;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;

public interface AccessoryRenderer {
    <M extends class_1309> void render(class_1799 stack, SlotReference ref, class_4587 matrices, class_583<M> model,
        class_4597 vertices, int light, float limbSwing, float limbSwingAmount, float tickDelta,
        float animationProgress, float headYaw, float headPitch);

    default <M extends class_1309> void renderOnFirstPerson(class_1306 hand, class_1799 stack, SlotReference ref,
        class_4587 matrices, class_583<M> model, class_4597 vertices, int light) {}

    default boolean shouldRenderInFirstPerson(class_1306 hand, class_1799 stack, SlotReference ref) { return true; }
}
