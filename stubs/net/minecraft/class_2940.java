// Stand-in for Minecraft's TrackedData (intermediary class_2940): a tracked-value key.
package net.minecraft;

public record class_2940<T>(int id, class_2943<T> handler) {
    public int method_12713() { return id; }

    public class_2943<T> method_12712() { return handler; }
}
