// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack lying in the world.
package net.minecraft;

public final class class_1542 extends class_1297 {
    private static final class_1299<class_1542> TYPE = class_1299.class_1300.<class_1542>method_5903((t, w) -> new class_1542(w, class_1799.field_8037), class_1311.field_17715).method_5905("item");
    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(TYPE, world);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }
}
