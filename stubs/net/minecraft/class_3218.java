// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's one world; each tick
// advances time and ticks its entities.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public final class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentState = new class_26();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
        super(false, key, seed);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    public class_26 method_17983() { return persistentState; }

    public class_1297 method_14190(UUID uuid) { return getEntity(uuid); }

    public List<class_3222> method_18456() {
        return entities.values().stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }

    // host side: one game tick.
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 e : entities()) {
            if (e.method_31481()) continue;
            e.field_6012++;
            e.method_5773();
        }
    }

    // host side: sets the clock (both the world time and the time of day).
    public void setTime(long time) {
        this.time = time;
        this.timeOfDay = time;
    }
}
