// Stand-in for Minecraft's DrawContext (intermediary class_332): a real matrix stack; every draw call draws nothing.
package net.minecraft;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_332() {} // host side

    public class_4587 method_51448() { return matrices; }
    public void method_51452() {}
    public void method_44379(int x1, int y1, int x2, int y2) {}
    public void method_44380() {}
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {}
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}
    public void method_52706(class_2960 sprite, int x, int y, int w, int h) {}
    public void method_51427(class_1799 stack, int x, int y) {}
    // Text calls answer the x where the text ends, as Minecraft's do.
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) { return x + font.method_1727(text); }
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { return x + font.method_27525(text); }
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) { return x + font.method_30880(text); }
    public void method_25300(class_327 font, String text, int centerX, int y, int color) {}
}
