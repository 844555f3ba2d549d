// Stand-in for Minecraft's Screen (intermediary class_437): init, children, focus, input dispatch, close.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { field_22785 = title; }

    // Called by setScreen (and again on resize): size set, children rebuilt by init.
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22793 = client.field_1772; field_22789 = width; field_22790 = height;
        children.clear(); focused = null;
        method_25426();
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25432() {}
    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_25419() { field_22787.method_1507(null); }

    protected <T extends class_364> T method_37063(T child) { children.add(child); return child; }
    public List<? extends class_364> method_25396() { return children; }
    public class_364 method_25399() { return focused; }

    public void setFocused(class_364 child) {
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    public void method_25420(class_332 g, int mx, int my, float delta) {}

    public void method_25394(class_332 g, int mx, int my, float delta) {
        method_25420(g, mx, my, delta);
        for (class_364 child : List.copyOf(children)) if (child instanceof class_339 widget) widget.method_25394(g, mx, my, delta);
    }

    public boolean method_25402(double x, double y, int button) {
        for (class_364 child : List.copyOf(children)) if (child.method_25402(x, y, button)) {
            setFocused(child);
            if (button == 0) dragging = true;
            return true;
        }
        return false;
    }

    public boolean method_25406(double x, double y, int button) {
        dragging = false;
        return focused != null && focused.method_25406(x, y, button);
    }

    public boolean method_25403(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.method_25403(x, y, button, dx, dy);
    }

    /**
     * Always false here, unlike Minecraft, which passes the scroll to the child under the pointer.
     */
    public boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }

    // Escape closes (when allowed), the focused child gets the key, Tab moves focus to the next active widget.
    public boolean method_25404(int key, int scan, int modifiers) {
        if (key == 256 && method_25422()) { method_25419(); return true; }
        if (focused != null && focused.method_25404(key, scan, modifiers)) return true;
        // Shift+Tab still moves focus forward here, unlike Minecraft, which moves it backward.
        if (key == 258) {
            List<class_339> widgets = children.stream().filter(c -> c instanceof class_339 w && w.field_22763 && w.visible)
                    .map(c -> (class_339) c).toList();
            if (widgets.isEmpty()) return false;
            setFocused(widgets.get((widgets.indexOf(focused) + 1) % widgets.size()));
            return true;
        }
        return false;
    }
}
