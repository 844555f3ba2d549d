// Stand-in for Cloth Config's Requirement: a condition checked each time an entry asks.
package me.shedaniel.clothconfig2.api;

@FunctionalInterface
public interface Requirement {
    boolean check();

    // Follows the entry's current (unsaved) value.
    static Requirement isTrue(AbstractConfigListEntry<Boolean> entry) { return () -> Boolean.TRUE.equals(entry.getValue()); }
}
