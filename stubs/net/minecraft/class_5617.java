// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617) and its Context (class_5618).
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        // The player layers give the player part tree (slim arms 3 px wide); other layers an empty root.
        public class_630 method_32167(class_5601 layer) {
            class_630 root = new class_630(null);
            if (layer != class_5602.field_27577 && layer != class_5602.field_27581) return root;
            boolean slim = layer == class_5602.field_27581;
            float arm = slim ? 3 : 4, armY = slim ? 2.5F : 2;
            String[][] names = {{"head", "hat"}, {"body", "jacket"}, {"right_arm", "right_sleeve"}, {"left_arm", "left_sleeve"},
                    {"right_leg", "right_pants"}, {"left_leg", "left_pants"}};
            float[][] parts = {{0, 0, 0, -4, -8, -4, 8, 8, 8}, {0, 0, 0, -4, 0, -2, 8, 12, 4}, {-5, armY, 0, 1 - arm, -2, -2, arm, 12, 4},
                    {5, armY, 0, -1, -2, -2, arm, 12, 4}, {-1.9F, 12, 0, -2, 0, -2, 4, 12, 4}, {1.9F, 12, 0, -2, 0, -2, 4, 12, 4}};
            for (int i = 0; i < names.length; i++) for (String name : names[i]) root.add(name, parts[i]);
            return root;
        }
    }
}
