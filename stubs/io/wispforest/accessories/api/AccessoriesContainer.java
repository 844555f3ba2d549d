// Stand-in for Accessories' AccessoriesContainer: the stacks worn in one slot type.
package io.wispforest.accessories.api;

import net.minecraft.class_1277;

public final class AccessoriesContainer {
    private final class_1277 accessories;

    AccessoriesContainer(int size) { accessories = new class_1277(size); }

    public class_1277 getAccessories() { return accessories; }
}
