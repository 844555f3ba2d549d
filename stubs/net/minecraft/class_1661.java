// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots, 4 armour, 1
// offhand; slot numbers 0-35 main, 36-39 armour, 40 offhand.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    public int field_7545;

    public class_1661(class_1657 player) { field_7546 = player; }

    private List<class_1799> list(int slot) { return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544; }

    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public int method_5439() { return 41; }

    public class_1799 method_5438(int slot) { return slot >= 0 && slot < 41 ? list(slot).get(index(slot)) : class_1799.field_8037; }

    /**
     * A slot above 40 throws here, where Minecraft's PlayerInventory ignores it.
     */
    public void method_5447(int slot, class_1799 stack) { list(slot).set(index(slot), stack); }

    /**
     * No hotbar check here; Minecraft gives the empty stack when the selected slot is outside 0-8.
     */
    public class_1799 method_7391() { return field_7547.get(field_7545); }

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }

    // Adds as much of the stack as fits (matching stacks first, then empty main slots); the stack
    // keeps what is left. True when everything went in.
    public boolean method_7394(class_1799 stack) {
        List<Integer> order = new ArrayList<>();
        order.add(field_7545);
        order.add(40);
        for (int i = 0; i < 36; i++) order.add(i);
        for (int slot : order) {
            class_1799 s = method_5438(slot);
            if (stack.method_7960()) break;
            if (s.method_7960() || !class_1799.method_31577(s, stack)) continue;
            int move = Math.min(stack.method_7947(), Math.min(s.method_7914(), method_5444()) - s.method_7947());
            if (move > 0) { s.method_7933(move); stack.method_7934(move); }
        }
        while (!stack.method_7960()) {
            int slot = method_7376();
            if (slot < 0) break;
            field_7547.set(slot, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
        }
        // An empty stack gives true here; Minecraft returns false.
        return stack.method_7960();
    }
}
