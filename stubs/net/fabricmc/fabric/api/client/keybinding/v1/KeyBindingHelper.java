// Stand-in for Fabric API's KeyBindingHelper: keeps the registered bindings for the host to press.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> KEYS = new ArrayList<>(); // host side

    public static class_304 registerKeyBinding(class_304 key) { KEYS.add(key); return key; }

    private KeyBindingHelper() {}
}
