// Stand-in for Minecraft's EntityModelLayers (intermediary class_5602): the two player layers.
package net.minecraft;

public final class class_5602 {
    public static final class_5601 field_27577 = new class_5601("player"), field_27581 = new class_5601("player_slim");

    private class_5602() {}
}
