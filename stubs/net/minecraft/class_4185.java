// Stand-in for Minecraft's ButtonWidget (intermediary class_4185): runs its press action when pressed.
package net.minecraft;

public class class_4185 extends class_339 {
    protected static final class_7841 field_40754 = new class_7841() {};
    private final class_4241 action;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 action, class_7841 narration) {
        super(x, y, width, height, message);
        this.action = action;
    }

    /**
     * Draws nothing here, unlike Minecraft, which draws the button's background and label.
     */
    @Override protected void method_48579(class_332 g, int mx, int my, float delta) {}
    @Override protected void onPress() { action.onPress(this); }

    public interface class_4241 { void onPress(class_4185 button); }
    public interface class_7841 {}
}
