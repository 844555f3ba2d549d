// Stand-in for Minecraft's NBT numbers (intermediary class_2514 AbstractNbtNumber), one class for
// every numeric tag type: 1 byte, 3 int, 4 long, 5 float, 6 double.
package net.minecraft;

public record class_2514(byte type, Number value) implements class_2520 {
    public byte method_10711() { return type; }

    public class_2520 method_10707() { return this; }

    public String method_10714() { return toString(); }

    @Override public String toString() { return value + (type == 1 ? "b" : type == 4 ? "L" : type == 5 ? "f" : type == 6 ? "d" : ""); }
}
