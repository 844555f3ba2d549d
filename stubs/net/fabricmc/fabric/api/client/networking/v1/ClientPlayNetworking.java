// Stand-in for Fabric API's ClientPlayNetworking over the loop-back connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_8710.class_9154;

/**
 * Runs the server's handler for a client payload inside send(), unlike Fabric, which sends it over
 * the connection to be handled later.
 */
public final class ClientPlayNetworking {
    public static <T extends class_8710> boolean registerGlobalReceiver(class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.CLIENT_RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canSend(class_9154<?> type) {
        return Loopback.player() != null && Loopback.SERVER_RECEIVERS.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        var player = Loopback.player();
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_8710 received = Loopback.carry(PayloadTypeRegistry.playC2S(), payload);
        var handler = (ServerPlayNetworking.PlayPayloadHandler<class_8710>) Loopback.SERVER_RECEIVERS.get(received.method_56479());
        if (handler != null) handler.receive(received, new ServerPlayNetworking.Context(player, player.method_5682()));
    }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(class_310 client) {}

    private ClientPlayNetworking() {}
}
