// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): packs block and sky light.
package net.minecraft;

public final class class_765 {
    public static int method_23687(int block, int sky) { return block << 4 | sky << 20; }

    private class_765() {}
}
