// Stand-in for Minecraft's ItemGroup (intermediary class_1761) with its Builder (class_7913), entry
// collector (class_7914), entries (class_7704) and display context (class_8128).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    private final class_2561 name;
    private final Supplier<class_1799> icon;
    private final class_7914 entries;

    private class_1761(class_2561 name, Supplier<class_1799> icon, class_7914 entries) {
        this.name = name;
        this.icon = icon;
        this.entries = entries;
    }

    public class_2561 method_7737() { return name; }

    public class_1799 method_7747() { return icon.get(); }

    // Runs the entry collector and returns the stacks it added.
    public List<class_1799> method_45414() {
        // This stub reruns the entry collector on every call and returns a fresh list, while
        // Minecraft fills the list when entries are updated and returns that.
        List<class_1799> stacks = new ArrayList<>();
        entries.accept(new class_8128(), item -> stacks.add(new class_1799(item)));
        return stacks;
    }

    public interface class_7914 { void accept(class_8128 context, class_7704 entries); }

    public interface class_7704 { void method_45421(class_1792 item); }

    public static final class class_8128 {}

    public static final class class_7913 {
        private class_2561 name = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (c, e) -> {};

        public class_7913 method_47321(class_2561 name) {
            this.name = name;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() { return new class_1761(name, icon, entries); }
    }
}
