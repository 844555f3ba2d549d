// Stand-in for Minecraft's Style (intermediary class_2583): colour and modifiers; null means unset.
package net.minecraft;

public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_5251 method_10973() { return color; }

    public boolean method_10984() { return Boolean.TRUE.equals(bold); }

    public boolean method_10966() { return Boolean.TRUE.equals(italic); }

    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined); }

    public class_2583 method_36139(int rgb) { return method_27703(new class_5251(rgb)); }

    // Colours set the colour; bold, italic and underline set their flag; reset clears the style.
    public class_2583 method_27706(class_124 f) {
        return switch (f) {
            case field_1067 -> new class_2583(color, true, italic, underlined);
            case field_1056 -> new class_2583(color, bold, true, underlined);
            case field_1073 -> new class_2583(color, bold, italic, true);
            case field_1070 -> field_24360;
            default -> f.method_532() == null ? this : method_27703(new class_5251(f.method_532()));
        };
    }

    // Values unset here are taken from parent.
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined);
    }
}
