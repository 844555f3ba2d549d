// Stand-in for Minecraft's Registry (intermediary class_2378): one plain map-backed registry per
// key. Registering an id that already exists replaces the entry (stand-in leniency). A registry may
// carry a default entry (the item registry's air) and a filler run on first use (items.txt).
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Runnable filler;
    private boolean filled;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId, Runnable filler) {
        this.key = key;
        this.defaultId = defaultId;
        this.filler = filler;
    }

    private void fill() {
        if (filled) return;
        filled = true;
        if (filler != null) filler.run();
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.fill();
        V old = registry.byId.put(id, entry);
        if (old != null) registry.ids.remove(old);
        registry.ids.put(entry, id);
        return entry;
    }

    public class_5321<? extends class_2378<T>> method_30517() { return key; }

    public class_2960 method_10221(T entry) {
        fill();
        class_2960 id = ids.get(entry);
        return id != null ? id : defaultId;
    }

    public T method_10223(class_2960 id) {
        fill();
        T entry = id == null ? null : byId.get(id);
        return entry != null || defaultId == null ? entry : byId.get(defaultId);
    }

    public Optional<T> method_17966(class_2960 id) {
        fill();
        return Optional.ofNullable(byId.get(id));
    }

    public boolean method_10250(class_2960 id) {
        fill();
        return byId.containsKey(id);
    }

    public Set<class_2960> method_10235() {
        fill();
        return byId.keySet();
    }

    @Override public Iterator<T> iterator() {
        fill();
        return byId.values().iterator();
    }
}
