// Stand-in for Minecraft's SkinTextures (intermediary class_8685): only the arm model.
package net.minecraft;

public record class_8685(class_8685.class_7920 comp_1629) {
    public enum class_7920 { field_41122, field_41123 } // SLIM, WIDE
}
