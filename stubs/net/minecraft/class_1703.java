// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): content syncing is counted only.
package net.minecraft;

public class class_1703 {
    private int syncs;

    public void method_7623() { syncs++; }

    public int syncs() { return syncs; } // host side
}
