// Stand-in for Minecraft's EntityModel (intermediary class_583).
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    // Emits the model's visible parts; color is ARGB.
    public abstract void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color);
}
