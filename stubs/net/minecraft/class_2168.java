// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command.
// Feedback and errors go to the player's chat, or to the server's console list.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() { return server; }

    public class_3218 method_9225() { return player != null ? player.method_51469() : server.method_30002(); }

    public class_3222 method_44023() { return player; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.player")).create();
        return player;
    }

    public boolean method_9259(int level) { return this.level >= level; }

    private void output(class_2561 text) {
        if (player != null) player.method_43496(text);
        else server.console.add(text);
    }

    /**
     * The broadcastToOps flag is ignored here; when it is true, Minecraft also sends the feedback
     * to other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output(feedback.get()); }

    public void method_9213(class_2561 error) { output(error.method_27661().method_27692(class_124.field_1061)); }
}
