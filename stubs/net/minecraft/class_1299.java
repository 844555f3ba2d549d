// Stand-in for Minecraft's EntityType (intermediary class_1299) with its Builder (class_1300) and
// factory (class_4049): creates entities of the type.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    private final class_4049<T> factory;
    private final class_4048 dimensions;

    private class_1299(class_4049<T> factory, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    public T method_5883(class_1937 world) { return factory.create(this, world); }

    public class_4048 method_18386() { return dimensions; }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832();
    }

    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F, height = 1.8F;

        private class_1300(class_4049<T> factory) { this.factory = factory; }

        /**
         * The spawn group is dropped in this stub, while Minecraft's builder keeps it on the
         * entity type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory); }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Eye height and, below, tracking range are ignored here, while Minecraft's builder stores
         * both on the type.
         */
        public class_1300<T> method_55687(float eyeHeight) { return this; }

        public class_1300<T> method_27299(int range) { return this; }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, class_4048.method_18385(width, height));
        }
    }
}
