// Stand-in for Minecraft's MinecraftServer: one overworld, the players online and commands. Tasks handed to execute run at once (single thread).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

public class MinecraftServer implements Executor {
    private final class_3218 overworld;
    private final class_3324 players = new class_3324();
    private final class_2170 commands = new class_2170();
    public final List<class_2561> console = new ArrayList<>(); // host side: command output of the console

    public MinecraftServer(long seed) { overworld = new class_3218(this, class_1937.field_25179, seed); } // host side

    public class_3218 method_30002() { return overworld; }

    public class_3324 method_3760() { return players; }

    public class_2170 method_3734() { return commands; }

    public class_2168 method_3739() { return new class_2168(this, null, 4); }

    @Override public void execute(Runnable task) { task.run(); }

    // host side: the player joins the overworld at the origin with the given operator level (0-4)
    // and gets a network handler; the host then fires Fabric's JOIN event.
    public class_3222 join(String name, UUID uuid, int opLevel) {
        class_3222 player = new class_3222(this, overworld, new GameProfile(uuid, name), opLevel);
        player.field_13987 = new class_3244(player);
        players.players().add(player);
        overworld.method_8649(player);
        return player;
    }

    // host side: the player leaves (fire Fabric's DISCONNECT first).
    public void leave(class_3222 player) {
        players.players().remove(player);
        player.method_31472();
    }

    // host side: one tick (world time and entities); the host fires the tick events around it.
    public void tick() {
        overworld.tick();
    }
}
