package com.elvonix.breeding;

import java.util.function.Supplier;

/**
 * Holds a DeferredRegister entry. The factory runs once, when register() binds the entry, and
 * get() hands that same instance to whoever kept the supplier.
 */
public final class RegistrySupplier<T> implements Supplier<T> {
    private final Supplier<T> factory;
    private T value;

    RegistrySupplier(Supplier<T> factory) {
        this.factory = factory;
    }

    T initialize() {
        value = factory.get();
        return value;
    }

    /** Null until the owning DeferredRegister has registered this entry. */
    @Override
    public T get() {
        return value;
    }
}
