/*
 * Defines a network payload that carries one JSON string under the mod's "guild_screen" id. Its
 * single-field codec encodes and decodes that string, and its type identifies the payload when it
 * is routed.
 */
package com.elvonix.network;

import com.elvonix.ElvoNixMod;

import net.minecraft.class_8710;
import net.minecraft.class_8710.class_9154;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GuildScreenPayload(String json) implements class_8710 {
    public static final class_9154<GuildScreenPayload> TYPE = new class_9154(ElvoNixMod.id("guild_screen"));
    /**
     * This is the one-field codec form. The json accessor supplies the value on encode, and the
     * constructor rebuilds the record on decode.
     */
    public static final class_9139<class_9129, GuildScreenPayload> CODEC = class_9139.method_56434(
        class_9135.field_48554, GuildScreenPayload::json, GuildScreenPayload::new
    );

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
