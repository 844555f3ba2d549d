// Stand-in for Minecraft's TextColor (intermediary class_5251): an RGB colour.
package net.minecraft;

public record class_5251(int rgb) {
    public int method_27716() { return rgb; }
}
