// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2943): how a tracked value is copied.
package net.minecraft;

import java.util.function.UnaryOperator;

public interface class_2943<T> {
    class_2943<Boolean> field_13323 = v -> v;
    class_2943<Integer> field_13327 = v -> v;
    class_2943<Float> field_13320 = v -> v;
    class_2943<String> field_13326 = v -> v;
    class_2943<class_2487> field_13318 = class_2487::method_10553;

    T method_12714(T value);

    static <T> class_2943<T> of(UnaryOperator<T> copy) { return copy::apply; }
}
