// Stand-in for Fabric API's ResourceManagerHelper: reload listeners per resource type, built-in
// resource packs, and (host side) the reload itself over the classpath.
package net.fabricmc.fabric.api.resource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.impl.resource.ClasspathResourceManager;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new HashMap<>();
    public static final Map<class_2960, ResourcePackActivationType> BUILTIN_PACKS = new LinkedHashMap<>(); // host side (read only)
    public static final List<Path> DATA_PACKS = new ArrayList<>(); // host side: the world's enabled data pack folders (server data)
    private final Map<class_2960, SimpleSynchronousResourceReloadListener> listeners = new LinkedHashMap<>();
    private final class_3264 type;

    private ResourceManagerHelper(class_3264 type) { this.type = type; }

    public static ResourceManagerHelper get(class_3264 type) { return HELPERS.computeIfAbsent(type, ResourceManagerHelper::new); }

    // A second listener with the same id is ignored, as Fabric does.
    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) { listeners.putIfAbsent(listener.getFabricId(), listener); }

    // The pack's files sit under classpath resourcepacks/<id path>/; false when there is no such folder.
    public static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, ResourcePackActivationType activation) {
        if (ResourceManagerHelper.class.getClassLoader().getResource("resourcepacks/" + id.method_12832() + "/") == null) return false;
        BUILTIN_PACKS.put(id, activation);
        return true;
    }

    // host side: this type's resources from the classpath, with the enabled built-in packs layered on top,
    // and for server data the world's data packs above them.
    public class_3300 manager() {
        List<String> roots = new ArrayList<>(List.of(""));
        BUILTIN_PACKS.forEach((id, activation) -> { if (activation.isEnabledByDefault()) roots.add("resourcepacks/" + id.method_12832() + "/"); });
        return new ClasspathResourceManager(type.method_14413(), roots, type == class_3264.field_14190 ? DATA_PACKS : List.of());
    }

    // host side: runs every reload listener of this type in registration order over manager().
    public class_3300 reload() {
        class_3300 manager = manager();
        List.copyOf(listeners.values()).forEach(l -> l.method_14491(manager));
        return manager;
    }
}
