package com.elvonix.compat;

import net.minecraft.class_18;
import net.minecraft.class_26;

public final class SavedDataMigration {
    // Loads data under the current key, moving it over from the legacy key when only that exists.
    public static <T extends class_18> T get(class_26 storage, class_18.class_8645<T> factory,
                                             String current, String legacy) {
        // Data under the current key wins, and the legacy key is not read once it exists.
        T found = storage.method_20786(factory, current);
        if (found != null) return found;
        T previous = storage.method_20786(factory, legacy);
        if (previous != null) {
            // The legacy instance is marked dirty and stored under the current key only (the
            // legacy key is cleared), so the next save writes it there.
            previous.method_80();
            storage.method_123(current, previous);
            storage.method_123(legacy, null);
            return previous;
        }
        // Neither key exists, so new data is created under the current key.
        return storage.method_17924(factory, current);
    }
}
