/*
 * Defines a network payload that pairs an entity id with a dialogue key under the mod's
 * "open_dialogue" id. Its codec carries both values, and its type lets the receiving side tell it
 * apart from the other payloads.
 */
package com.elvonix.network;

import com.elvonix.ElvoNixMod;

import net.minecraft.class_8710;
import net.minecraft.class_8710.class_9154;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenDialoguePayload(int entityId, String dialogueKey) implements class_8710 {
    public static final class_9154<OpenDialoguePayload> TYPE = new class_9154(ElvoNixMod.id("open_dialogue"));
    /**
     * The int entity id and the string key use different stream codecs. They are written in the
     * order listed, id before key, and decoding follows that same order.
     */
    public static final class_9139<class_9129, OpenDialoguePayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, OpenDialoguePayload::entityId, class_9135.field_48554, OpenDialoguePayload::dialogueKey, OpenDialoguePayload::new
    );

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
