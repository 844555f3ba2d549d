// Stand-in for Minecraft's Util (intermediary class_156).
package net.minecraft;

public final class class_156 {
    public static long method_658() { return System.nanoTime() / 1_000_000L; }
}
