// Stand-in for Minecraft's Registries (intermediary class_7923): items (default air, plain items
// from stubdata/items.txt added on first use), entity types, sounds, item groups and the root.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2378<>(class_5321.method_29180(class_2960.method_60656("root")), null, null);
    public static final class_2378<class_1792> field_41178 = root(new class_2378<>(class_7924.field_41197, class_2960.method_60656("air"), class_7923::plainItems));
    public static final class_2378<class_1299<?>> field_41177 = root(new class_2378<>(class_7924.field_41266, null, null));
    public static final class_2378<class_3414> field_41172 = root(new class_2378<>(class_7924.field_41225, null, null));
    public static final class_2378<class_1761> field_44687 = root(new class_2378<>(class_7924.field_44688, null, null));

    private static <T> class_2378<T> root(class_2378<T> registry) {
        return class_2378.method_10230(field_41167, registry.method_30517().method_29177(), registry);
    }

    // One `namespace:path [maxCount]` a line; ids already registered are kept.
    private static void plainItems() {
        class_2378.method_10230(field_41178, class_2960.method_60656("air"), class_1802.field_8162);
        class_2378.method_10230(field_41178, class_2960.method_60656("book"), class_1802.field_8529);
        InputStream in = class_7923.class.getClassLoader().getResourceAsStream("stubdata/items.txt");
        if (in == null) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] p = line.replaceAll("#.*", "").trim().split("\\s+");
                if (p[0].isEmpty() || field_41178.method_10250(class_2960.method_60654(p[0]))) continue;
                class_1792.class_1793 settings = new class_1792.class_1793();
                if (p.length > 1) settings.method_7889(Integer.parseInt(p[1]));
                class_2378.method_10230(field_41178, class_2960.method_60654(p[0]), new class_1792(settings));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
