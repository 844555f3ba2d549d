// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client, its screen, player, world and managers.
package net.minecraft;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

public class class_310 {
    private static class_310 instance;
    public class_437 field_1755;
    public class_746 field_1724;
    public class_1937 field_1687;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    private final class_1144 sounds = new class_1144();
    private final class_374 toasts = new class_374(this);
    private final class_1076 language = new class_1076();
    private final class_1041 window = new class_1041();

    public class_310() { instance = this; } // host side: creates (or replaces) the client

    public static class_310 method_1551() { return instance != null ? instance : new class_310(); }

    public class_1144 method_1483() { return sounds; }
    public class_374 method_1566() { return toasts; }
    public class_1076 method_1526() { return language; }
    public class_1041 method_22683() { return window; }
    // The client resources (assets) from the classpath, as ResourceManagerHelper builds them.
    public class_3300 method_1478() { return ResourceManagerHelper.get(class_3264.field_14188).manager(); }

    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    // host side: one client tick for the open screen (the host fires END_CLIENT_TICK after it).
    public void tick() { if (field_1755 != null) field_1755.method_25393(); }

    // host side: a key press goes to the open screen, or else to the key bindings bound to it.
    public void keyPress(int key) {
        if (field_1755 != null) field_1755.method_25404(key, 0, 0);
        else class_304.onKeyPressed(key);
    }
}
