// Stand-in for Minecraft's MutableText (intermediary class_5250): only what ElvoNix calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final String literal, key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String key() { return key; } // host side: the translation key, null for literals

    public Object[] args() { return args; } // host side

    private String content() {
        if (key == null) return literal;
        String pattern = class_2477.method_10517().method_48307(key);
        if (args.length == 0) return pattern;
        Object[] values = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        // Uses Java's String.format, unlike Minecraft, which accepts only %s, positional %n$s and
        // %%, and shows the bare pattern for any other specifier.
        try { return String.format(Locale.ROOT, pattern, values); } catch (IllegalFormatException e) { return pattern; }
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(content());
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public class_2583 method_10866() { return style; }

    @Override public List<class_2561> method_10855() { return siblings; }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27696(class_2583 style) { return method_10862(style.method_27702(this.style)); }

    public class_5250 method_27694(UnaryOperator<class_2583> f) { return method_10862(f.apply(style)); }

    public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_27706(formatting)); }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
            && Arrays.equals(t.args, args) && t.style.equals(style) && t.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, style, siblings); }

    @Override public String toString() { return getString(); }
}
