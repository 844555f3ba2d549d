/*
 * Defines a network payload that carries two strings, a token and an action, under the mod's
 * "guild_action" id. Its codec and type let the networking layer encode, decode and route it.
 */
package com.elvonix.network;

import com.elvonix.ElvoNixMod;

import net.minecraft.class_8710;
import net.minecraft.class_8710.class_9154;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GuildActionPayload(String token, String action) implements class_8710 {
    public static final class_9154<GuildActionPayload> TYPE = new class_9154(ElvoNixMod.id("guild_action"));
    /**
     * The codec writes token first and then action, and reads them back in that same order into
     * the canonical constructor. Reordering the pairs changes the wire format on both ends.
     */
    public static final class_9139<class_9129, GuildActionPayload> CODEC = class_9139.method_56435(
        class_9135.field_48554, GuildActionPayload::token,
        class_9135.field_48554, GuildActionPayload::action,
        GuildActionPayload::new
    );

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
