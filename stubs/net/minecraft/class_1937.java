// Stand-in for Minecraft's World (intermediary class_1937): entities by id and UUID, time and random.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 =
        class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5819 random;
    protected long time, timeOfDay;

    protected class_1937(boolean isClient, class_5321<class_1937> key, long seed) {
        field_9236 = isClient;
        this.key = key;
        random = class_5819.method_43049(seed);
    }

    public class_5321<class_1937> method_27983() { return key; }

    public abstract net.minecraft.server.MinecraftServer method_8503();

    public class_5819 method_8409() { return random; }

    public long method_8510() { return time; }

    public long method_8532() { return timeOfDay; }

    public class_1297 method_8469(int id) { return entities.get(id); }

    public class_1297 getEntity(UUID uuid) {
        for (class_1297 e : entities.values()) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    public List<class_1297> entities() { return new ArrayList<>(entities.values()); } // host side

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) return false;
        entity.method_51502(this);
        // An entity whose id is already present replaces the earlier one, while Minecraft's server
        // world refuses an entity whose UUID is already loaded.
        entities.put(entity.method_5628(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) { entities.remove(entity.method_5628(), entity); }
}
