// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): nothing moves here, stop only
// clears the flag.
package net.minecraft;

public class class_1408 {
    private boolean moving;

    public void method_6340() { moving = false; }
}
