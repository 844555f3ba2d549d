// Stand-in for Minecraft's ClickableWidget (intermediary class_339): bounds, message, active/visible, hover and focus.
package net.minecraft;

/**
 * A left click inside, or Enter, Space or keypad Enter, fires onPress with no click sound; the
 * game leaves those keys to its pressable widgets and plays a sound.
 */
public abstract class class_339 implements class_364 {
    private final int x, y, width, height;
    private final class_2561 message;
    public boolean field_22763 = true;
    public boolean visible = true;
    private boolean hovered, focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public boolean method_25367() { return hovered || focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }

    protected boolean clicked(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public void method_25394(class_332 g, int mx, int my, float delta) {
        if (!visible) return;
        hovered = clicked(mx, my);
        method_48579(g, mx, my, delta);
    }

    protected abstract void method_48579(class_332 g, int mx, int my, float delta);

    // What a left click or an activation key does (pressable widgets press).
    protected void onPress() {}

    @Override public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || !visible || button != 0 || !clicked(mx, my)) return false;
        onPress();
        return true;
    }

    @Override public boolean method_25404(int key, int scan, int modifiers) {
        if (!field_22763 || !visible || key != 257 && key != 32 && key != 335) return false;
        onPress();
        return true;
    }
}
