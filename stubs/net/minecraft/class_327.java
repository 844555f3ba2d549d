// Stand-in for Minecraft's TextRenderer (intermediary class_327): fixed metrics, 6 px a character,
// lines 9 px high; real wrapping by width.
package net.minecraft;

import java.util.List;

public class class_327 {
    private final class_5225 handler = new class_5225();

    public int method_1727(String text) { return class_5225.width(text); }
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }
    public int method_30880(class_5481 text) { return method_1727(text.getString()); }
    public List<class_5481> method_1728(class_5348 text, int width) { return class_5225.wrap(text.getString(), width).stream().map(class_5481::of).toList(); }
    public class_5225 method_27527() { return handler; }
    public String method_27523(String text, int width) { return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6)); }
}
