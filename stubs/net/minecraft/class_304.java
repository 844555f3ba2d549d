// Stand-in for Minecraft's KeyBinding (intermediary class_304): queued presses consumed by wasPressed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    // Letters and digits show as themselves (upper case); other keys by their translation.
    public class_2561 method_16007() {
        return Character.isLetterOrDigit(code) && code < 128 ? class_2561.method_43470(String.valueOf((char) code))
                : class_2561.method_43471("key.keyboard." + code);
    }

    public void press() { timesPressed++; } // host side

    // host side: a key pressed with no screen open presses every binding on that key.
    public static void onKeyPressed(int code) { for (class_304 key : ALL) if (key.code == code) key.press(); }
}
