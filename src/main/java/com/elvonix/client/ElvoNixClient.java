/*
 * Sets up the client side: a renderer for each of the four watches, a key that asks the server to
 * open the watch, a reload listener that clears GuildTexts, and two network receivers.
 * GuildScreenPayload carries JSON, and its receiver branches on the kind field. Each branch reads
 * the object with Gson as a NurseryPage, RequestsPage, ProgressPage or GuildPage, then updates the
 * matching open screen or opens a new one. OpenDialoguePayload opens a dialogue screen for a guild
 * leader looked up by id in the client world.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.breeding.NurseryClient;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.network.GuildScreenPayload;
import com.elvonix.network.OpenDialoguePayload;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.GuildPage;
import com.elvonix.quest.ProgressPage;
import com.elvonix.quest.RequestsPage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class ElvoNixClient implements ClientModInitializer {
    /**
     * Created and registered through KeyBindingHelper as the class loads, with GLFW_KEY_J as its
     * default key.
     */
    private static final class_304 WATCH = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.elvonix.smart_watch", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "key.categories.elvonix"));

    public static String watchKeyName() { return WATCH.method_16007().getString(); }

    @Override
    public void onInitializeClient() {
        AccessoriesRendererRegistry.registerRenderer(ElvoNixMod.SMART_WATCH, SmartWatchRenderer::new);
        AccessoriesRendererRegistry.registerRenderer(ElvoNixMod.SMART_WATCH_PURPLE, SmartWatchRenderer::new);
        AccessoriesRendererRegistry.registerRenderer(ElvoNixMod.SMART_WATCH_SKY_BLUE, SmartWatchRenderer::new);
        AccessoriesRendererRegistry.registerRenderer(ElvoNixMod.SMART_WATCH_BLUE, SmartWatchRenderer::new);
        // WatchUi.tick runs at the end of every client tick, whether or not the key was pressed.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            WatchUi.tick();
            // The loop keeps calling method_1436 until it returns false. It sends a request only
            // while field_1724 is set and field_1755 is null, and only if the server accepts
            // GuildActionPayload, as canSend reports.
            while (WATCH.method_1436()) if (client.field_1724 != null && client.field_1755 == null) {
                if (ClientPlayNetworking.canSend(GuildActionPayload.TYPE))
                    ClientPlayNetworking.send(new GuildActionPayload("", "open_watch"));
            }
        });

        // Registered for field_14188 resources, so GuildTexts is cleared every time those
        // resources reload.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return ElvoNixMod.id("guild_languages");
            }

            @Override
            public void method_14491(class_3300 manager) {
                GuildTexts.clear();
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(GuildScreenPayload.TYPE, (payload, context) -> {
            class_310 client = context.client();
            // payload.json must be a JSON object with a string kind, because each branch below
            // reads that field first.
            JsonObject object = JsonParser.parseString(payload.json()).getAsJsonObject();
            // Like the other screen branches, this one does nothing when field_1687 is null. It
            // stops the nursery sound, then reuses an open NurseryScreen or opens a new one.
            if (object.get("kind").getAsString().equals("nursery")) {
                if (client.field_1687 == null) return;
                NurseryClient.closeSound();
                var snapshot = new Gson().fromJson(object, NurseryPage.class);
                if (client.field_1755 instanceof NurseryScreen nursery) nursery.update(snapshot);
                else client.method_1507(new NurseryScreen(snapshot));
                return;
            }
            // These two kinds go straight to NurseryClient without the field_1687 check.
            if (object.get("kind").getAsString().equals("nursery_pc")) { NurseryClient.openSelector(object); return; }
            if (object.get("kind").getAsString().equals("nursery_error")) { NurseryClient.error(object.get("text").getAsString()); return; }
            if (object.get("kind").getAsString().equals("requests")) {
                if (client.field_1687 == null) return;
                var snapshot = new Gson().fromJson(object, RequestsPage.class);
                if (client.field_1755 instanceof MyRequestsScreen requests) requests.update(snapshot);
                else client.method_1507(new MyRequestsScreen(snapshot));
                return;
            }
            String kind = object.get("kind").getAsString();
            if (kind.equals("profile")) {
                if (client.field_1687 == null) return;
                var snapshot = new Gson().fromJson(object, ProgressPage.class);
                if (client.field_1755 instanceof ProfileScreen profile) profile.update(snapshot);
                else client.method_1507(new ProfileScreen(snapshot));
                return;
            }
            // Reusing an open DexRewardsScreen keeps its selected generation, clamped by update.
            if (kind.equals("dex_rewards")) {
                if (client.field_1687 == null) return;
                var snapshot = new Gson().fromJson(object, ProgressPage.class);
                if (client.field_1755 instanceof DexRewardsScreen rewards) rewards.update(snapshot);
                else client.method_1507(new DexRewardsScreen(snapshot));
                return;
            }
            // Any other kind is read as a GuildPage and handled by the switch below.
            GuildPage page = new Gson().fromJson(object, GuildPage.class);
            switch (page.kind()) {
                case "watch_menu":
                    // WatchUi.start comes before the menu opens, and the close case calls
                    // WatchUi.finish when it shuts these screens.
                    WatchUi.start();
                    if (client.field_1755 instanceof PokemonCenterScreen menu) menu.update(page);
                    else client.method_1507(new PokemonCenterScreen(page));
                    break;
                case "quest_categories":
                    // Always opens a new screen, even if one is open, and does not check
                    // field_1687.
                    client.method_1507(new QuestCategoriesScreen(page));
                    break;
                case "watch_selection":
                case "dialogue":
                    if (client.field_1687 != null) client.method_1507(new GuildDialogueScreen(page));
                    break;
                case "accepted":
                    client.method_1566().method_1999(new GuildToast(false));
                    break;
                case "completed":
                    // The quest sound plays with 1.0F and 0.65F before the completed toast shows;
                    // accepted shows the same toast class with false.
                    client.method_1483().method_4873(class_1109.method_4757(
                            ElvoNixMod.QUEST_COMPLETED, 1.0F, 0.65F));
                    client.method_1566().method_1999(new GuildToast(true));
                    break;
                case "message":
                    // The text goes through GuildTexts.format with the whole page. An open
                    // SmartWatchScreen is then resumed so it stops waiting for a reply.
                    client.field_1705.method_1743().method_1812(class_2561.method_43470(GuildTexts.format(page.text(), page)));
                    if (client.field_1755 instanceof SmartWatchScreen screen) screen.resume();
                    break;
                case "close":
                    // While NurseryClient is selecting, the selector is shut down first. The check
                    // below then closes any watch, dialogue or requests screen.
                    if (NurseryClient.getSelecting()) { NurseryClient.closeSound(); WatchUi.finish(); client.method_1507(null); }
                    if (client.field_1755 instanceof SmartWatchScreen || client.field_1755 instanceof GuildDialogueScreen
                            || client.field_1755 instanceof MyRequestsScreen) {
                        WatchUi.finish();
                        client.method_1507(null);
                    }
                    break;
                // Unknown kinds are ignored.
                default: break;
            }
        });
        EntityRendererRegistry.register(ElvoNixMod.GUILD_LEADER, GuildLeaderRenderer::new);
        // Needs field_1687 to look up the entity by id. Any entity that is missing or not a
        // GuildLeaderEntity is ignored, so no screen opens.
        ClientPlayNetworking.registerGlobalReceiver(OpenDialoguePayload.TYPE, (payload, context) -> {
            class_310 client = context.client();
            if (client.field_1687 == null) return;
            class_1297 entity = client.field_1687.method_8469(payload.entityId());
            if (entity instanceof GuildLeaderEntity npc)
                client.method_1507(new GuildDialogueScreen(npc, class_2561.method_43471(payload.dialogueKey())));
        });

    }
}
