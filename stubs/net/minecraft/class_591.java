// Stand-in for Minecraft's PlayerEntityModel (intermediary class_591): biped plus the pants overlays and the slim flag.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3482, field_3479; // left pants, right pants
    public final boolean slim;

    public class_591(class_630 root, boolean slim) {
        super(root);
        field_3482 = root.child("left_pants"); field_3479 = root.child("right_pants");
        this.slim = slim;
    }
}
