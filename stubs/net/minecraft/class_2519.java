// Stand-in for Minecraft's NbtString (intermediary class_2519): only what ElvoNix calls.
package net.minecraft;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) { return new class_2519(value); }

    public byte method_10711() { return 8; }

    public class_2520 method_10707() { return this; }

    public String method_10714() { return value; }

    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
