// Stand-in for Accessories' AccessoriesCapability: per entity, one container for each slot that the
// slot data binds to the entity's type (none bound means no capability).
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotReference;
import io.wispforest.accessories.data.SlotData;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

public final class AccessoriesCapability {
    private static final Map<class_1309, AccessoriesCapability> ALL = new WeakHashMap<>();
    private final class_1309 entity;
    private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

    private AccessoriesCapability(class_1309 entity, Map<String, Integer> slots) {
        this.entity = entity;
        slots.forEach((name, size) -> containers.put(name, new AccessoriesContainer(size)));
    }

    public static synchronized AccessoriesCapability get(class_1309 entity) {
        AccessoriesCapability cap = ALL.get(entity);
        if (cap == null) {
            Map<String, Integer> slots = SlotData.slotsFor(entity);
            if (slots.isEmpty()) return null;
            ALL.put(entity, cap = new AccessoriesCapability(entity, slots));
        }
        return cap;
    }

    public Map<String, AccessoriesContainer> getContainers() { return containers; }

    // host side: wears the stack in slot `index` of the named slot; false when the entity has no such
    // slot or the accessory refuses it (an empty stack clears the slot).
    public boolean equip(String slot, int index, class_1799 stack) {
        AccessoriesContainer c = containers.get(slot);
        if (c == null || index < 0 || index >= c.getAccessories().method_5439()) return false;
        if (stack.method_7909() instanceof AccessoryItem a && !a.canEquip(stack, new SlotReference(entity, slot, index))) return false;
        c.getAccessories().method_5447(index, stack);
        return true;
    }
}
