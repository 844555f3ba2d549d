// Stand-in for Minecraft's OrderedText (intermediary class_5481): a styled line reduced to its characters.
package net.minecraft;

public interface class_5481 {
    String getString();

    static class_5481 of(String text) { return () -> text; }
}
