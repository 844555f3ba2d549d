/*
 * Boots the mod inside an ExampleHost and checks what startup leaves registered under the mod's
 * namespace. The reward check runs first, before any host exists, so it fails on a missing
 * Cobblemon reward. The host then runs both entrypoints and the server start. After that the test
 * looks up eight ids, the guild leader type with its default attributes, two sounds, three payload
 * codecs and the guild tab's contents, and finally runs one command for an operator.
 */
package com.elvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.elvonix.network.GuildActionPayload;
import com.elvonix.network.GuildScreenPayload;
import com.elvonix.network.OpenDialoguePayload;
import com.elvonix.quest.DexRewards;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
    @TempDir Path dir;

    @Test
    void startsAndRegistersEverythingUnderItsNamespace() throws Exception {
        // Without Cobblemon's items the reward check names the first missing one.
        var missing = assertThrows(IllegalStateException.class, DexRewards::validate);
        // The exact message pins cobblemon:poke_ball as the reward the check reports first.
        assertEquals("Missing reward cobblemon:poke_ball", missing.getMessage());

        // The host runs both entrypoints and fires the server start, where validate now passes.
        var host = new ExampleHost(dir);
        // Each id is built with ElvoNixMod.id, so all eight must sit under the mod's namespace;
        // the path doubles as the failure message.
        for (var path : List.of("gold_chapa", "silver_chapa", "magic_chapa", "smart_watch", "smart_watch_purple",
                "smart_watch_sky_blue", "smart_watch_blue", "guild_leader_spawn_egg"))
            assertTrue(class_7923.field_41178.method_10250(ElvoNixMod.id(path)), path);
        // assertSame requires the registered object to be the very instance held in the static
        // field.
        assertSame(ElvoNixMod.GUILD_LEADER, class_7923.field_41177.method_10223(ElvoNixMod.id("guild_leader")));
        assertNotNull(FabricDefaultAttributeRegistry.ATTRIBUTES.get(ElvoNixMod.GUILD_LEADER));
        assertSame(ElvoNixMod.QUEST_COMPLETED, class_7923.field_41172.method_10223(ElvoNixMod.id("quest_completed")));
        assertSame(ElvoNixMod.NPC_WRITING, class_7923.field_41172.method_10223(ElvoNixMod.id("npc_hablando_sonido")));
        // Two payloads are looked up in the server-to-client registry and one in the
        // client-to-server one, so a codec registered for the wrong direction fails here.
        assertNotNull(PayloadTypeRegistry.playS2C().codec(GuildScreenPayload.TYPE));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(OpenDialoguePayload.TYPE));
        assertNotNull(PayloadTypeRegistry.playC2S().codec(GuildActionPayload.TYPE));
        var tab = class_7923.field_44687.method_10223(ElvoNixMod.id("guild")).method_45414().stream().map(class_1799::method_7909).toList();
        // List equality is ordered: the tab must hold the spawn egg first, then the gold, silver
        // and magic caps.
        assertEquals(List.of(ElvoNixMod.GUILD_LEADER_EGG, ElvoNixMod.GOLD_CAP, ElvoNixMod.SILVER_CAP, ElvoNixMod.MAGIC_CAP), tab);

        // The command answers an operator once a player has joined.
        host.join("Ash", true);
        // A result of 1 plus the confirmation as the player's last chat line show the command ran.
        assertEquals(1, host.command("elvonix unlock pc"));
        assertEquals("Portable PC unlocked.", host.player.chat.getLast().getString());
    }
}
