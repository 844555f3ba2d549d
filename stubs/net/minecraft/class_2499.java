// Stand-in for Minecraft's NbtList (intermediary class_2499): only what ElvoNix calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts tags of mixed types, unlike the game's list, and a negative index to method_10602 throws
 * rather than giving an empty compound.
 */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    public class_2520 get(int i) { return items.get(i); }

    public int size() { return items.size(); }

    public class_2520 set(int i, class_2520 e) { return items.set(i, e); }

    public void add(int i, class_2520 e) { items.add(i, e); }

    public class_2520 remove(int i) { return items.remove(i); }

    public class_2487 method_10602(int i) { return i < size() && get(i) instanceof class_2487 c ? c : new class_2487(); }

    public byte method_10711() { return 9; }

    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.add(e.method_10707());
        return copy;
    }

    public String method_10714() { return items.toString().replace(", ", ","); }

    @Override public String toString() { return method_10714(); }
}
