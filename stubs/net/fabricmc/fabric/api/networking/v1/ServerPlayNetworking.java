// Stand-in for Fabric API's ServerPlayNetworking over the loop-back connection.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8710.class_9154;
import net.minecraft.server.MinecraftServer;

/**
 * Runs the client's handler inside send(), and silently drops payloads for any player but the one
 * loop-back player, unlike Fabric, which sends over each player's own connection.
 */
public final class ServerPlayNetworking {
    public static <T extends class_8710> boolean registerGlobalReceiver(class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.SERVER_RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canSend(class_3222 player, class_9154<?> type) {
        return player != null && player == Loopback.player() && Loopback.CLIENT_RECEIVERS.containsKey(type);
    }

    // The payload always goes through its codec; it reaches the client only if that player is connected.
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = Loopback.carry(PayloadTypeRegistry.playS2C(), payload);
        if (player == null || player != Loopback.player()) return;
        Loopback.CLIENT_RECEIVED.forEach(l -> l.accept(received));
        var handler = (ClientPlayNetworking.PlayPayloadHandler<class_8710>) Loopback.CLIENT_RECEIVERS.get(received.method_56479());
        if (handler != null) handler.receive(received, new ClientPlayNetworking.Context(Loopback.client()));
    }

    public static PacketSender getSender(class_3222 player) { return payload -> send(player, payload); } // host side: for JOIN

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(class_3222 player, MinecraftServer server) {}

    private ServerPlayNetworking() {}
}
