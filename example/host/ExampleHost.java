/*
 * Drives the mod from a console. The constructor initializes Cobblemon, builds the first main and
 * client entrypoints named in fabric.mod.json, reloads both resource types, loads the English
 * language file, registers commands and fires the server-started event. join then connects one
 * player's client through Loopback, and run maps each input verb to a helper such as rightClick,
 * act, tick or fish. Every payload the client receives passes through the Loopback listener, which
 * records pages and the latest non-empty token that act sends back. join must come before any verb
 * that uses player, because player is null until then.
 */
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.ElvoNixMod;
import com.elvonix.network.GuildActionPayload;
import com.elvonix.network.GuildScreenPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

/**
 * The example host: does the game's part on the stand-ins (loads the mod's entrypoints from
 * fabric.mod.json, starts the server, joins one player with a connected client) and turns each
 * line read from standard input into one thing the player or the game does.
 */
public final class ExampleHost {
    public final MinecraftServer server = new MinecraftServer(42L);
    public final class_310 client = new class_310();
    /**
     * Null until join, and replaced by each later join, so every helper acts on the most recently
     * joined player.
     */
    public class_3222 player;
    /** Every payload the client received, in order, and the token of the last page among them. */
    public final List<JsonObject> pages = new ArrayList<>();
    /**
     * Starts empty and changes only when a page carries a non-empty token. A page with no token,
     * or an empty one, keeps the previous value, so act always sends the last real token.
     */
    public String token = "";
    /**
     * Discards everything until main points it at standard output, so a host built elsewhere
     * prints nothing.
     */
    private Consumer<String> out = line -> {};

    /** Runs the mod's entrypoints and starts the server, with config files under configDir. */
    public ExampleHost(Path configDir) throws Exception {
        // Set before any entrypoint runs, so configuration read or written during initialization
        // uses configDir.
        FabricLoader.getInstance().setConfigDir(configDir);
        Files.createDirectories(configDir);
        // The game loads Cobblemon before the mods that depend on it.
        Cobblemon.INSTANCE.initialize();
        JsonObject mod;
        try (var reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only the first entry of the main array and the first entry of the client array are
        // instantiated; any further entries are ignored.
        var entrypoints = mod.getAsJsonObject("entrypoints");
        ((ModInitializer) instance(entrypoints.getAsJsonArray("main").get(0).getAsString())).onInitialize();
        ((ClientModInitializer) instance(entrypoints.getAsJsonArray("client").get(0).getAsString())).onInitializeClient();
        // Both resource types are reloaded after the entrypoints, so the reload listeners they
        // registered run before any command.
        ResourceManagerHelper.get(class_3264.field_14190).reload();
        ResourceManagerHelper.get(class_3264.field_14188).reload();
        // Fills class_2477 from the English language file, which is what the page listener's
        // method_43471 lookup prints beside each text key.
        try (var english = ExampleHost.class.getResourceAsStream("/assets/elvonix/lang/en_us.json")) {
            var map = new java.util.HashMap<String, String>();
            JsonParser.parseReader(new InputStreamReader(english, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
            class_2477.load(map);
        }
        // Registered after initialization, so every command callback the entrypoints added reaches
        // the server's dispatcher.
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(), class_2170.class_5364.field_25419);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // Installed before any join, so no payload sent to the client is missed. A non-page
        // payload is printed with its own string form.
        Loopback.CLIENT_RECEIVED.add(payload -> {
            if (payload instanceof GuildScreenPayload screen) {
                JsonObject page = JsonParser.parseString(screen.json()).getAsJsonObject();
                pages.add(page);
                // Only a non-empty token replaces the stored one.
                if (page.has("token") && !page.get("token").getAsString().isEmpty()) token = page.get("token").getAsString();
                String text = page.has("text") ? page.get("text").getAsString() : "";
                var choices = page.has("choices") ? page.getAsJsonArray("choices").asList().stream()
                        .map(c -> c.getAsJsonObject().get("id").getAsString()).toList() : null;
                // Example: {"kind":"k","text":"t","choices":[{"id":"a"},{"id":"b"}]} prints page:
                // k t "<translation of t>" choices [a, b]. Without a choices array the raw JSON is
                // appended instead, and an empty array adds nothing.
                out.accept("page: " + page.get("kind").getAsString() + (text.isEmpty() ? "" : " " + text
                        + " \"" + class_2561.method_43471(text).getString() + "\"") + (choices == null ? " " + screen.json()
                        : choices.isEmpty() ? "" : " choices " + choices));
            } else out.accept("payload: " + payload);
        });
    }

    /**
     * The named class needs a public no-argument constructor; any reflection failure propagates
     * out of the host constructor.
     */
    private static Object instance(String name) throws Exception {
        return Class.forName(name).getConstructor().newInstance();
    }

    /** Joins a player, as an operator or not, whose client is connected; the next join replaces it. */
    public class_3222 join(String name, boolean operator) {
        // The UUID is derived from the name, so rejoining under the same name gives the same UUID.
        // Operators get permission level 4 and everyone else 0.
        player = server.join(name, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), operator ? 4 : 0);
        // The client's player and world are rebuilt on each join around the server's world and the
        // new player's profile.
        client.field_1724 = new class_746(server.method_30002(), player.method_7334());
        client.field_1687 = server.method_30002();
        // Connected before the JOIN event fires, so payloads sent by join handlers reach the
        // client listener.
        Loopback.connect(player, client);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, ServerPlayNetworking.getSender(player), server);
        return player;
    }

    public void leave() {
        // Disconnect handlers run while the player is still on the server and the loopback is
        // still connected; the player is removed last. The player field keeps the departed player
        // until the next join.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        Loopback.disconnect();
        server.leave(player);
    }

    /**
     * Each round runs the server, then the server end-tick listeners, then the client, then the
     * client end-tick listeners. A count of zero or less does nothing.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            client.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** A right-click with the main hand: Fabric's callback first, then the entity itself. */
    public class_1269 rightClick(class_1297 entity) {
        // Any result other than field_5811 from the callback ends the click; only field_5811
        // passes it on to the entity's method_5688.
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, entity, null);
        return result != class_1269.field_5811 ? result : entity.method_5688(player, class_1268.field_5808);
    }

    public class_1297 spawn(class_1297 entity) {
        // Adds the entity to the server's world and returns it, so it can be nested as in the
        // leader verb.
        server.method_30002().method_8649(entity);
        return entity;
    }

    /** A right-click in the air with what the main hand holds. */
    public class_1271<class_1799> use() {
        return player.method_6047().method_7909().method_7836(player.method_37908(), player, class_1268.field_5808);
    }

    public void pressWatchKey() {
        // One tick follows so the client end-tick listeners see the key press.
        client.keyPress(GLFW.GLFW_KEY_J);
        tick(1);
    }

    /** Sends a choice of the last page, with its token, as the open screen would. */
    public void act(String action) {
        // Sends whatever token is stored; before any page has carried a token, this is the empty
        // string.
        ClientPlayNetworking.send(new GuildActionPayload(token, action));
    }

    public int command(String line) {
        // Runs as the player's command source; run strips a leading slash before calling this.
        return server.method_3734().method_44252(player.method_5671(), line);
    }

    public class_1799 give(String item, int count) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item)), count);
        player.method_31548().method_7394(stack.method_7972());
        return stack;
    }

    /** A Pokémon from its properties, e.g. "treecko level=5 hp_iv=31 gender=female", put in the party. */
    public Pokemon givePokemon(String properties) {
        // The properties are split on single spaces before a new Pokémon is created from them.
        Pokemon pokemon = PokemonProperties.Companion.parse(properties, " ").create();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        return pokemon;
    }

    public Pokemon hatch(String properties) {
        Pokemon pokemon = givePokemon(properties);
        // The Pokémon is already in the party when the post event fires.
        CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, pokemon));
        return pokemon;
    }

    /** A Pokémon bites on the player's rod and is then caught into the party. */
    public Pokemon fish(String properties) {
        Pokemon pokemon = PokemonProperties.Companion.parse(properties, " ").create();
        // Sent out at a fixed position in the server's world so the bobber event has a live
        // entity; the callback does nothing.
        PokemonEntity entity = pokemon.sendOut(server.method_30002(), new class_243(0, 64, 0), null, e -> kotlin.Unit.INSTANCE);
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.post(new BobberSpawnPokemonEvent.Post(new PokeRodFishingBobberEntity(player), entity));
        // The entity is recalled before the party add, and the capture event is posted only after
        // the Pokémon is in the party.
        pokemon.recall();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
        return pokemon;
    }

    public boolean equipWatch(String item) {
        // give puts the item in the inventory and returns a stack, and that returned stack is what
        // gets equipped into slot 0 of the smart_watch group. The boolean is the equip result.
        return AccessoriesCapability.get(player).equip("smart_watch", 0, give(item, 1));
    }

    /** Runs one input line; false for "stop". */
    public boolean run(String line) {
        // Splits off the first word as the verb and keeps the remainder, inner spaces included, as
        // its argument. For example, "give minecraft:apple 3" gives verb give and rest
        // "minecraft:apple 3".
        String[] w = line.trim().split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        // The sizes are taken before the verb runs, so the loops below print only messages added
        // during this line, including any added by ticks it ran.
        int chat = player.chat.size(), bar = player.actionBar.size(), hud = client.field_1705.method_1743().messages.size();
        int toasts = client.method_1566().toasts.size();
        switch (w[0]) {
            case "leader" -> rightClick(spawn(ElvoNixMod.GUILD_LEADER.method_5883(server.method_30002())));
            // A non-numeric id makes Integer.parseInt throw; the exception leaves run and ends
            // main's loop.
            case "rightclick" -> rightClick(server.method_30002().method_8469(Integer.parseInt(rest)));
            case "watchkey" -> pressWatchKey();
            case "act" -> act(rest);
            // Accepts the command with or without a leading slash.
            case "cmd" -> command(rest.startsWith("/") ? rest.substring(1) : rest);
            // Runs one tick when no count is given.
            case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
            // The count defaults to 1, and words after the second are ignored.
            case "give" -> { String[] g = rest.split(" "); give(g[0], g.length > 1 ? Integer.parseInt(g[1]) : 1); }
            case "pokemon" -> out.accept("pokemon: " + givePokemon(rest).getUuid());
            case "hatch" -> out.accept("hatched: " + hatch(rest).getUuid());
            case "fish" -> out.accept("caught: " + fish(rest).getUuid());
            case "equip" -> out.accept("equipped: " + equipWatch(rest.isEmpty() ? "elvonix:smart_watch" : rest));
            // Returns before printing anything, which ends main's read loop.
            case "stop" -> { return false; }
            default -> out.accept("usage: leader | rightclick <entity id> | watchkey | act <choice> | cmd <command> | tick [n]"
                    + " | give <item> [count] | pokemon <properties> | hatch <properties> | fish <properties> | equip [item] | stop");
        }
        for (class_2561 text : player.chat.subList(chat, player.chat.size())) out.accept("chat: " + text.getString());
        for (class_2561 text : player.actionBar.subList(bar, player.actionBar.size())) out.accept("action bar: " + text.getString());
        for (class_2561 text : client.field_1705.method_1743().messages.subList(hud, client.field_1705.method_1743().messages.size()))
            out.accept("client chat: " + text.getString());
        for (var toast : client.method_1566().toasts.subList(toasts, client.method_1566().toasts.size()))
            out.accept("toast: " + toast.getClass().getSimpleName());
        // Printed after every verb except stop, even when the screen did not change.
        out.accept("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
        return true;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of("run", "config"));
        host.out = System.out::println;
        // The first argument names the player, defaulting to Player, and the console player always
        // joins as an operator.
        host.join(args.length > 0 ? args[0] : "Player", true);
        System.out.println("joined as " + host.player.method_7334().name() + "; type a line, or an unknown one for usage");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads lines until end of input or until run returns false for stop.
        for (String line; (line = in.readLine()) != null && host.run(line); ) ;
    }
}
