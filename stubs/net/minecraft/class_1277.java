// Stand-in for Minecraft's SimpleInventory (intermediary class_1277): a fixed number of slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1277 implements class_1263 {
    public final List<class_1799> field_5828;

    public class_1277(int size) { field_5828 = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037)); }

    public int method_5439() { return field_5828.size(); }

    public class_1799 method_5438(int slot) { return slot >= 0 && slot < field_5828.size() ? field_5828.get(slot) : class_1799.field_8037; }

    /**
     * Minecraft also caps the count and calls method_5431 here.
     */
    public void method_5447(int slot, class_1799 stack) { field_5828.set(slot, stack); }
}
