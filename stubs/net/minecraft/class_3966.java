// Stand-in for Minecraft's EntityHitResult (intermediary class_3966).
package net.minecraft;

public record class_3966(class_1297 entity) {
    public class_1297 method_17782() { return entity; }
}
