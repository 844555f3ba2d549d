// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a client-side player with its skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_8685 skin = new class_8685(class_8685.class_7920.field_41123); // host side: wide arms unless set

    protected class_742(class_1937 world, GameProfile profile) { super(world, profile); }

    public class_8685 method_52814() { return skin; }
}
