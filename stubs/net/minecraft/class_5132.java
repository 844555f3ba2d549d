// Stand-in for Minecraft's DefaultAttributeContainer (intermediary class_5132) and its Builder (class_5133).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_5132 {
    private final Map<class_1320, Double> values;

    private class_5132(Map<class_1320, Double> values) { this.values = Map.copyOf(values); }

    public static class_5133 method_26861() { return new class_5133(); }

    /**
     * An attribute that was not set gives its fallback here, unlike Minecraft, which throws.
     */
    public double method_26864(class_1320 attribute) { return values.getOrDefault(attribute, attribute.fallback()); }

    public static final class class_5133 {
        private final Map<class_1320, Double> values = new LinkedHashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public class_5132 method_26866() { return new class_5132(values); }
    }
}
