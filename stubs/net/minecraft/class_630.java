// Stand-in for Minecraft's ModelPart (intermediary class_630): pivot, rotation, visibility, one box and named children.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_630 {
    public float pivotX, pivotY, pivotZ, pitch, yaw, roll;
    public boolean field_3665 = true;
    private final float[] box; // x, y, z, size x, y, z in pixels; null for none
    private final Map<String, class_630> children = new LinkedHashMap<>();

    public class_630(float[] box) { this.box = box; }

    public class_630 child(String name) { return children.get(name); }

    // Adds a child from {pivot x, y, z, box x, y, z, size x, y, z}.
    public void add(String name, float[] d) {
        class_630 part = new class_630(new float[]{d[3], d[4], d[5], d[6], d[7], d[8]});
        part.pivotX = d[0]; part.pivotY = d[1]; part.pivotZ = d[2];
        children.put(name, part);
    }

    // Moves the matrices into this part's space: pivot (in pixels), then Z-Y-X rotation.
    public void method_22703(class_4587 m) {
        m.method_46416(pivotX / 16F, pivotY / 16F, pivotZ / 16F);
        if (pitch != 0 || yaw != 0 || roll != 0) m.method_22907(new Quaternionf().rotationZYX(roll, yaw, pitch));
    }

    // Emits the box's six faces (four vertices each) and then the children; hidden parts emit nothing.
    public void render(class_4587 m, class_4588 v, int light, int overlay, int color) {
        if (!field_3665) return;
        m.method_22903();
        method_22703(m);
        if (box != null) {
            Matrix4f pose = m.method_23760().method_23761();
            Matrix3f normals = m.method_23760().normal();
            for (int f = 0; f < 6; f++) {
                int axis = f / 2, side = f % 2, a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
                Vector3f n = new Vector3f(); n.setComponent(axis, side * 2 - 1); normals.transform(n).normalize();
                for (int k = 0; k < 4; k++) {
                    float[] c = new float[3];
                    c[axis] = box[axis] + side * box[axis + 3];
                    c[a1] = box[a1] + (k == 1 || k == 2 ? box[a1 + 3] : 0);
                    c[a2] = box[a2] + (k >= 2 ? box[a2 + 3] : 0);
                    v.method_22918(pose, c[0] / 16F, c[1] / 16F, c[2] / 16F).method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                            .method_22913(k == 1 || k == 2 ? 1 : 0, k >= 2 ? 1 : 0).method_60796(overlay & 0xFFFF, overlay >>> 16)
                            .method_22921(light & 0xFFFF, light >>> 16).method_22914(n.x, n.y, n.z);
                }
            }
        }
        for (class_630 child : children.values()) child.render(m, v, light, overlay, color);
        m.method_22909();
    }
}
