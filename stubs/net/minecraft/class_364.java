// Stand-in for Minecraft's Element (intermediary class_364): input callbacks of a GUI element.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double x, double y, int button) { return false; }
    default boolean method_25406(double x, double y, int button) { return false; }
    default boolean method_25403(double x, double y, int button, double dx, double dy) { return false; }
    default boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }
    default boolean method_25404(int key, int scan, int modifiers) { return false; }
    default void setFocused(boolean focused) {}
}
