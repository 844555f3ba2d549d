/*
 * Collects named factories for one registry and registers them all later in one pass.
 * register(name, factory) wraps the factory in a RegistrySupplier and stores it, and register()
 * finds the target registry by the key's id. It then calls initialize on each supplier in
 * insertion order and registers the result under namespace:name. If the registry is missing it
 * throws before registering anything, and afterwards it empties the map, so a second call adds
 * nothing.
 */
package com.elvonix.breeding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class DeferredRegister<T> {
    private final String namespace;
    private final class_5321<? extends class_2378<T>> key;
    /**
     * A repeated name replaces the earlier factory but keeps the first insertion position, because
     * LinkedHashMap keeps key order on put.
     */
    private final Map<String, RegistrySupplier<? extends T>> pending = new LinkedHashMap<>();

    private DeferredRegister(String namespace, class_5321<? extends class_2378<T>> key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String namespace, class_5321<? extends class_2378<T>> key) {
        return new DeferredRegister<>(namespace, key);
    }

    /**
     * Returns the supplier right away, before its value has been created by register().
     */
    public <I extends T> RegistrySupplier<I> register(String name, Supplier<I> factory) {
        RegistrySupplier<I> item = new RegistrySupplier<>(factory);
        pending.put(name, item);
        return item;
    }

    public void register() {
        @SuppressWarnings("unchecked")
        class_2378<T> registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.method_29177());
        pending.forEach((name, item) -> class_2378.method_10230(registry, class_2960.method_60655(namespace, name), item.initialize()));
        pending.clear();
    }
}
