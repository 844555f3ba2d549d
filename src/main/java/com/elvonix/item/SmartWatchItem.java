/*
 * An accessory item that can be equipped only in the slot named smart_watch, the same container
 * SmartWatchAccess.equipped reads.
 */
package com.elvonix.item;

import io.wispforest.accessories.api.AccessoryItem;
import io.wispforest.accessories.api.slot.SlotReference;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class SmartWatchItem extends AccessoryItem {
    public SmartWatchItem() {
        super(new class_1792.class_1793().method_7889(1));
    }

    @Override
    public boolean canEquip(class_1799 stack, SlotReference reference) {
        return reference.slotName().equals("smart_watch");
    }
}
