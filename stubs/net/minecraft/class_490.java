// Stand-in for Minecraft's InventoryScreen (intermediary class_490): only the entity drawing, which draws nothing.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_490 {
    public static void method_48472(class_332 g, float x, float y, float size, Vector3f translation, Quaternionf rotation, Quaternionf camera, class_1309 entity) {}

    private class_490() {}
}
