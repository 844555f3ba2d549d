// Stand-in for Minecraft's NbtIntArray (intermediary class_2495): holds UUIDs as four ints.
package net.minecraft;

/**
 * Holds a UUID's four ints for class_2487; copies clone the array.
 */
public record class_2495(int[] value) implements class_2520 {
    public byte method_10711() { return 11; }

    public class_2520 method_10707() { return new class_2495(value.clone()); }

    public String method_10714() { return toString(); }

    @Override public String toString() { return "[I;" + java.util.Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }

    @Override public boolean equals(Object o) { return o instanceof class_2495 a && java.util.Arrays.equals(a.value, value); }

    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
}
