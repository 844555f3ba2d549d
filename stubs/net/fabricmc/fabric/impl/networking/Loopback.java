// Stand-in for Fabric API's networking internals: the one loop-back connection between the server
// and the single client. Payloads pass through their registered codecs both ways.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_8710.class_9154;

public final class Loopback {
    public static final Map<class_9154<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new HashMap<>();
    public static final Map<class_9154<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new HashMap<>();
    public static final List<Consumer<class_8710>> CLIENT_RECEIVED = new ArrayList<>(); // host side: sees each payload the client gets
    private static class_3222 player;
    private static class_310 client;

    public static void connect(class_3222 serverPlayer, class_310 theClient) { player = serverPlayer; client = theClient; } // host side

    public static void disconnect() { player = null; client = null; } // host side

    public static class_3222 player() { return player; }

    public static class_310 client() { return client; }

    // Encodes the payload with the codec its type registered and decodes a fresh copy from the bytes.
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> T carry(PayloadTypeRegistry<class_9129> registry, T payload) {
        var codec = (class_9139<class_9129, T>) registry.codec(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    private Loopback() {}
}
