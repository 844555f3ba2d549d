// Stand-in for Accessories' AccessoriesRendererRegistry: one renderer per item, built from its supplier.
package io.wispforest.accessories.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.class_1792;

public final class AccessoriesRendererRegistry {
    private static final Map<class_1792, AccessoryRenderer> RENDERERS = new HashMap<>();

    public static void registerRenderer(class_1792 item, Supplier<AccessoryRenderer> renderer) { RENDERERS.put(item, renderer.get()); }

    // host side: the renderer drawn for a worn stack of the item, or null.
    public static AccessoryRenderer getRender(class_1792 item) { return RENDERERS.get(item); }
}
