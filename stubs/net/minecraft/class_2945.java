// Stand-in for Minecraft's DataTracker (intermediary class_2945) and its Builder (class_9222): an
// entity's tracked values; a change tells the entity (onTrackedDataSet).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds one entity's tracked values; a changed or forced set calls the entity back. Ids come from
 * one global counter that ignores the owner, where the game counts them per entity class.
 */
public final class class_2945 {
    private static int nextId;
    private final class_1297 entity;
    private final Map<class_2940<?>, Object> values;

    private class_2945(class_1297 entity, Map<class_2940<?>, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2943<T> handler) {
        return new class_2940<>(nextId++, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data value id not registered: " + key.id());
        return (T) values.get(key);
    }

    public <T> void method_12778(class_2940<T> key, T value) { method_49743(key, value, false); }

    public <T> void method_49743(class_2940<T> key, T value, boolean force) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data value id not registered: " + key.id());
        if (force || !Objects.equals(values.get(key), value)) {
            values.put(key, value);
            entity.method_5674(key);
        }
    }

    public static final class class_9222 {
        private final class_1297 entity;
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) { this.entity = entity; }

        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public class_2945 method_56914() { return new class_2945(entity, values); }
    }
}
