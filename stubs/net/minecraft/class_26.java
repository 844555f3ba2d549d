// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): states cached per key;
// saving writes each one to an NBT compound per key, and a key not yet loaded is read back from its
// compound through the type's loader.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_26 {
    private final Map<String, class_18> loaded = new LinkedHashMap<>();
    private final Map<String, class_2487> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String key) {
        class_18 state = loaded.get(key);
        if (state == null && saved.containsKey(key)) {
            state = type.deserializer().apply(saved.get(key).method_10562("data"), class_7225.class_7874.INSTANCE);
            loaded.put(key, state);
        }
        return (T) state;
    }

    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String key) {
        T state = method_20786(type, key);
        if (state == null) method_123(key, state = type.constructor().get());
        return state;
    }

    public void method_123(String key, class_18 state) { loaded.put(key, state); }

    // Writes every dirty state to its compound ({"data": ..., "DataVersion": 3955}).
    public void method_125() {
        loaded.forEach((key, state) -> {
            if (state == null || !state.method_79()) return; // a key set to null is skipped, as the game does
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), class_7225.class_7874.INSTANCE));
            root.method_10569("DataVersion", 3955);
            saved.put(key, root);
            state.method_78(false);
        });
    }

    public class_2487 saved(String key) { return saved.get(key); } // host side: the stored compound, or null

    public void putSaved(String key, class_2487 root) { saved.put(key, root); } // host side: e.g. an old world's data

    public void unload() { loaded.clear(); } // host side: forget loaded states, as after a restart
}
