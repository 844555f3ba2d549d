// Stand-in for Minecraft's Util (intermediary class_156).
package net.minecraft;

public final class class_156 {
    public static Long clock; // host side: when set, the clock reads this many milliseconds instead of real time

    public static long method_658() { return clock != null ? clock : System.nanoTime() / 1_000_000L; }
}
