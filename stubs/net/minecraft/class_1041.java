// Stand-in for Minecraft's Window (intermediary class_1041): only the scaled size.
package net.minecraft;

public class class_1041 {
    public int scaledWidth = 427, scaledHeight = 240; // host side: GUI size (854x480 at scale 2)

    public int method_4486() { return scaledWidth; }
    public int method_4502() { return scaledHeight; }
}
