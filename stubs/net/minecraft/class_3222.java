// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server;
// chat and action-bar messages and sounds are recorded for the host.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

/**
 * Permission level is fixed at construction, not asked of the server; messages and sounds are only
 * listed, and sounds are kept without category, volume or pitch.
 */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    private final int permissionLevel;
    public final List<class_2561> chat = new ArrayList<>(), actionBar = new ArrayList<>(); // host side
    public final List<class_3414> sounds = new ArrayList<>(); // host side

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, int permissionLevel) {
        super(world, profile);
        field_13995 = server;
        this.permissionLevel = permissionLevel;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    @Override public MinecraftServer method_5682() { return field_13995; }

    @Override public boolean method_5687(int level) { return permissionLevel >= level; }

    public void method_7353(class_2561 message, boolean overlay) { (overlay ? actionBar : chat).add(message); }

    public void method_43496(class_2561 message) { method_7353(message, false); }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { sounds.add(sound); }

    public class_2168 method_5671() { return new class_2168(field_13995, this, permissionLevel); }
}
