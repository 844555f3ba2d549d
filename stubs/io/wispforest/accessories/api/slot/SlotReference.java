// Stand-in for Accessories' SlotReference: the wearer, the slot name and the index in that slot.
package io.wispforest.accessories.api.slot;

import net.minecraft.class_1309;

public record SlotReference(class_1309 entity, String slotName, int slot) {}
