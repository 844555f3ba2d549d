// Stand-in for Fabric API's ServerPlayConnectionEvents: JOIN and DISCONNECT, fired by the host.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(e -> (h, sender, s) -> e.listeners().forEach(l -> l.onPlayReady(h, sender, s)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(e -> (h, s) -> e.listeners().forEach(l -> l.onPlayDisconnect(h, s)));

    public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
    public interface Disconnect { void onPlayDisconnect(class_3244 handler, MinecraftServer server); }

    private ServerPlayConnectionEvents() {}
}
