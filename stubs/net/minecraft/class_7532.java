// Stand-in for Minecraft's PlayerSkinDrawer (intermediary class_7532): draws nothing.
package net.minecraft;

public final class class_7532 {
    public static void method_52722(class_332 g, class_8685 skin, int x, int y, int size) {}

    private class_7532() {}
}
