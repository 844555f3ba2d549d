// Stand-in for Minecraft's BipedModel (intermediary class_572): the parts the mod names, from the root part.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    protected final class_630 root;
    public final class_630 field_3394, field_3391, field_3401, field_3392, field_3397; // hat, body, right arm, right leg, left leg

    public class_572(class_630 root) {
        this.root = root;
        field_3394 = root.child("hat"); field_3391 = root.child("body"); field_3401 = root.child("right_arm");
        field_3392 = root.child("right_leg"); field_3397 = root.child("left_leg");
    }

    @Override public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) { root.render(matrices, vertices, light, overlay, color); }
}
