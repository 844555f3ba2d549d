/*
 * Tests the three chapa caps and the guards for eggs and transforming Pokémon, on one ExampleHost
 * with Cobblemon loaded. A cap reaches its Pokémon either through Cobblemon's party selection
 * after host.use or by right-clicking a sent-out entity. Every refusal is read back from the
 * latest action-bar message. The guard checks post Cobblemon release events, start battles, and
 * call the mixins' injected methods by reflection with hand-made callback objects. They run a real
 * Cobblemon packet handler only where the mixin leaves the call uncancelled.
 */
package com.elvonix.watch;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.storage.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.item.PokemonSelectingItem;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.storage.SwapPCPartyPokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.*;
import com.cobblemon.mod.common.net.serverhandling.storage.pc.*;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.breeding.MagicTransformation;
import com.elvonix.mixin.*;
import com.elvonix.quest.EggProtection;

import host.ExampleHost;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1269;
import net.minecraft.class_243;
import net.minecraft.class_2487;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class CapsTest {
    @TempDir static Path dir;
    static ExampleHost host;

    /**
     * Runs once, so the host and its server are shared by all tests in the class.
     */
    @BeforeAll static void start() throws Exception { host = new ExampleHost(dir); }

    static String bar() { return host.player.actionBar.getLast().getString(); }

    static PokemonEntity out(Pokemon p) {
        // Sends the Pokémon out at (0, 64, 0) in the method_30002 world with a callback that does
        // nothing, so tests can right-click the returned entity.
        return p.sendOut(host.server.method_30002(), new class_243(0, 64, 0), null, e -> kotlin.Unit.INSTANCE);
    }

    /** Uses the cap in the main hand and picks the Pokémon in Cobblemon's party selection. */
    static void select(String cap, Pokemon p) {
        host.give(cap, 1);
        // Using the cap opens Cobblemon's selection, and select must accept the Pokémon for the
        // cap to apply.
        host.use();
        assertTrue(PokemonSelectingItem.Companion.select(host.player, p));
    }

    /**
     * Stats with no IV are skipped, so a Pokémon with all six IVs perfect sums to 6 × 31 = 186.
     */
    static int ivs(Pokemon p) { return Arrays.stream(Stats.values()).filter(s -> p.getIvs().get(s) != null).mapToInt(s -> p.getIvs().get(s)).sum(); }

    @Test
    void capsAndTheirRefusals() {
        host.join("Erika", false);
        var gold = host.givePokemon("bulbasaur hp_iv=1 attack_iv=2 defence_iv=3 special_attack_iv=4 special_defence_iv=5 speed_iv=6");
        select("elvonix:gold_chapa", gold);
        assertEquals(186, ivs(gold));
        assertTrue(host.player.method_6047().method_7960(), "used up");
        assertTrue(bar().endsWith("s IVs are now perfect!"));

        var silver = host.givePokemon("squirtle hp_iv=31 attack_iv=5 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=7");
        select("elvonix:silver_chapa", silver);
        // Only attack (5) and speed (7) were below 31, and the silver cap raises exactly one of
        // them. Raising attack leaves speed 24 short (186 - 24); raising speed leaves attack 26
        // short (186 - 26).
        assertTrue(silver.getIvs().get(Stats.ATTACK) == 31 ^ silver.getIvs().get(Stats.SPEED) == 31);
        assertTrue(ivs(silver) == 186 - 24 || ivs(silver) == 186 - 26);
        assertTrue(host.player.method_6047().method_7960());

        var clicked = host.givePokemon("charmander hp_iv=0");
        host.give("elvonix:gold_chapa", 1);
        // The cap also works by right-clicking the Pokémon's sent-out entity, and that interaction
        // returns class_1269.field_5812.
        assertEquals(class_1269.field_5812, host.rightClick(out(clicked)));
        assertEquals(186, ivs(clicked));
        assertTrue(host.player.method_6047().method_7960());

        host.give("elvonix:gold_chapa", 1);
        // Each refusal below leaves its own message: Ditto, a Pokémon already perfect (gold from
        // above), one created outside the player's party, and any use during a battle.
        host.rightClick(out(host.givePokemon("ditto hp_iv=0")));
        assertEquals("This cap has no effect on Ditto.", bar());
        host.rightClick(out(gold));
        assertEquals("This Pokémon's IVs are already perfect.", bar());
        host.rightClick(out(PokemonProperties.Companion.parse("eevee hp_iv=0", " ").create()));
        assertEquals("Use this on a Pokémon in your own party.", bar());
        var battle = BattleRegistry.startBattle(host.player);
        host.use();
        assertEquals("You can't use this during a battle.", bar());
        BattleRegistry.closeBattle(battle);
        assertEquals(1, host.player.method_6047().method_7947(), "refusals keep the cap");

        host.player.method_31548().method_5447(0, net.minecraft.class_1799.field_8037);
        host.give("elvonix:magic_chapa", 1);
        host.rightClick(out(host.givePokemon("pikachu shiny")));
        // The magic cap refuses a Pokémon that is already shiny.
        assertEquals("This Pokémon is already shiny.", bar());
    }

    @Test
    void magicTransformationFinishesOnTimeOrOnLeaveAndJoin() {
        var player = host.join("Gary", false);
        var eevee = host.givePokemon("eevee");
        select("elvonix:magic_chapa", eevee);
        // Selecting with the magic cap starts a pending transformation. Meanwhile the Pokémon
        // stays out as an entity and cannot be traded.
        assertTrue(MagicTransformation.pending(eevee));
        assertNotNull(eevee.getEntity());
        assertFalse(eevee.getTradeable());
        var release = new ReleasePokemonEvent.Pre(player, eevee, Cobblemon.INSTANCE.getStorage().getParty(player));
        // Posting the pre-release event shows the release of a transforming Pokémon is cancelled,
        // with the same message used for eggs.
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.post(release);
        assertTrue(release.isCanceled());
        assertEquals("Eggs and transforming Pokémon can't be released.", bar());
        // The transformation lasts 240 ticks: it is still pending after 239 and finishes on the
        // 240th, after which the Pokémon is shiny and tradeable again.
        host.tick(239);
        assertTrue(MagicTransformation.pending(eevee));
        assertFalse(eevee.getTradeable());
        host.tick(1);
        assertFalse(MagicTransformation.pending(eevee));
        assertTrue(eevee.getShiny() && eevee.getTradeable());
        assertTrue(bar().endsWith(" is now shiny!"));

        var psyduck = host.givePokemon("psyduck");
        select("elvonix:magic_chapa", psyduck);
        // The NBT is taken while the transformation is pending; leaving then finishes it at once.
        var saved = psyduck.saveToNBT(player.method_56673(), new class_2487());
        host.leave();
        assertTrue(psyduck.getShiny() && psyduck.getTradeable() && !MagicTransformation.pending(psyduck));
        // The party as saved mid-transformation (a crash) is loaded at the next join.
        var party = Cobblemon.INSTANCE.getStorage().getParty(player.method_5667());
        party.remove(psyduck);
        var reloaded = new Pokemon().loadFromNBT(player.method_56673(), saved);
        party.add(reloaded);
        // The reloaded copy is still marked pending, and joining again completes it just as
        // leaving did.
        assertTrue(MagicTransformation.pending(reloaded));
        host.join("Gary", false);
        assertTrue(reloaded.getShiny() && reloaded.getTradeable() && !MagicTransformation.pending(reloaded));
    }

    /**
     * Finds the mixin's nursery$reserved by name and calls it as the injection would, with the
     * packet, server, player and a cancellable CallbackInfo. The real handler runs only when the
     * mixin did not cancel, as the injected call would skip it. A mixin without that method makes
     * orElseThrow throw.
     */
    static boolean cancels(Object mixin, Object packet, Runnable handler) throws Exception {
        var ci = new CallbackInfo("handle", true);
        var m = Arrays.stream(mixin.getClass().getDeclaredMethods()).filter(x -> x.getName().equals("nursery$reserved")).findFirst().orElseThrow();
        m.setAccessible(true);
        m.invoke(mixin, packet, host.server, host.player, ci);
        if (!ci.isCancelled()) handler.run();
        return ci.isCancelled();
    }

    @Test
    void guardsForEggsAndTransformations() throws Exception {
        var player = host.join("Lance", false);
        var egg = host.givePokemon("elvonix:guild_egg");
        var karp = host.givePokemon("magikarp");
        var party = Cobblemon.INSTANCE.getStorage().getParty(player);
        var release = new ReleasePokemonEvent.Pre(player, egg, party);
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.post(release);
        // An egg's release is cancelled, while an ordinary Pokémon's goes through.
        assertTrue(release.isCanceled());
        var karpRelease = new ReleasePokemonEvent.Pre(player, karp, party);
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.post(karpRelease);
        assertFalse(karpRelease.isCanceled());
        var battle = BattleRegistry.startBattle(player);
        // The battle lists only the magikarp, leaving the egg out; once only the egg is left,
        // startBattle returns null.
        assertEquals(java.util.List.of(karp), battle.getActors().getFirst().getPokemonList().stream().map(b -> b.getOriginalPokemon()).toList());
        BattleRegistry.closeBattle(battle);
        party.remove(karp);
        assertNull(BattleRegistry.startBattle(player), "only eggs: cancelled");

        // Eggs may leave a store only while hatching or inside Cobblemon's transfer handlers.
        var remove = new CallbackInfoReturnable<Boolean>("remove", true);
        var store = new ProtectedEggStoreMixin();
        var guard = ProtectedEggStoreMixin.class.getDeclaredMethod("egg$remove", Pokemon.class, CallbackInfoReturnable.class);
        guard.setAccessible(true);
        // Called directly on a new mixin instance with no hatching or transfer under way, the
        // guard cancels the removal.
        guard.invoke(store, egg, remove);
        assertTrue(remove.isCancelled());
        EggProtection.hatching(true);
        assertTrue(EggProtection.moving());
        EggProtection.hatching(false);
        assertFalse(EggProtection.moving());
        var pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        var seen = new boolean[1];
        // The link's check records EggProtection.moving() when the real move handler consults it,
        // so seen[0] shows the flag is set during the handler.
        PCLinkManager.INSTANCE.addLink(player.method_5667(), pc, p -> { seen[0] = EggProtection.moving(); return true; });
        MovePCPokemonHandler.INSTANCE.handle(new MovePCPokemonPacket(egg.getUuid(), new PCPosition(0, 0), new PCPosition(0, 1)), host.server, player);
        assertTrue(seen[0]);

        // PC handlers refuse a Pokémon mid-transformation and let others through.
        var moving = host.givePokemon("eevee");
        var still = host.givePokemon("pikachu");
        select("elvonix:magic_chapa", moving);
        // A link that always passes lets the real handlers run for the packets the mixins allow.
        PCLinkManager.INSTANCE.addLink(player.method_5667(), pc, p -> true);
        var boxed = host.givePokemon("squirtle");
        select("elvonix:magic_chapa", boxed);
        // boxed is transforming and is moved from the party into PC slot (0, 1); other is a new
        // psyduck placed straight at (0, 2).
        party.remove(boxed);
        pc.set(new PCPosition(0, 1), boxed);
        var other = PokemonProperties.Companion.parse("psyduck", " ").create();
        pc.set(new PCPosition(0, 2), other);
        PartyPosition from = (PartyPosition) moving.getStoreCoordinates().get().getPosition();
        // Each cancelled packet has a transforming Pokémon on at least one side: as the moved one,
        // on either side of a PC swap, or on the PC side of a party swap. The shared message is
        // checked once.
        assertTrue(cancels(new NurseryPcTransferMixin(), new MovePartyPokemonToPCPacket(moving.getUuid(), from, null),
                () -> fail("transfer ran")));
        assertEquals("That Pokémon or slot is in use by the nursery.", bar());
        assertTrue(cancels(new NurseryPcPartySwapMixin(), new SwapPCPartyPokemonPacket(moving.getUuid(), from, other.getUuid(), new PCPosition(0, 2)),
                () -> fail("swap ran")));
        assertTrue(cancels(new NurseryPcMoveMixin(), new MovePCPokemonPacket(boxed.getUuid(), new PCPosition(0, 1), new PCPosition(0, 9)),
                () -> fail("move ran")));
        // Both orders of the same swap are tried, so the transforming Pokémon sits on each side in
        // turn.
        assertTrue(cancels(new NurseryPcSwapMixin(), new SwapPCPokemonPacket(other.getUuid(), new PCPosition(0, 2), boxed.getUuid(), new PCPosition(0, 1)),
                () -> fail("swap ran")));
        assertTrue(cancels(new NurseryPcSwapMixin(), new SwapPCPokemonPacket(boxed.getUuid(), new PCPosition(0, 1), other.getUuid(), new PCPosition(0, 2)),
                () -> fail("swap ran")));
        assertTrue(cancels(new NurseryPcPartySwapMixin(), new SwapPCPartyPokemonPacket(still.getUuid(), (PartyPosition) still.getStoreCoordinates().get().getPosition(),
                boxed.getUuid(), new PCPosition(0, 1)), () -> fail("swap ran")));
        assertSame(boxed, pc.get(new PCPosition(0, 1)));

        var move = new MovePCPokemonPacket(other.getUuid(), new PCPosition(0, 2), new PCPosition(0, 8));
        // Packets with no transforming Pokémon pass, and the real handlers apply them. other moves
        // to (0, 8), still goes to (0, 3), and the swap then puts still at (0, 8).
        assertFalse(cancels(new NurseryPcMoveMixin(), move, () -> MovePCPokemonHandler.INSTANCE.handle(move, host.server, player)));
        assertSame(other, pc.get(new PCPosition(0, 8)));
        var transfer = new MovePartyPokemonToPCPacket(still.getUuid(), (PartyPosition) still.getStoreCoordinates().get().getPosition(), new PCPosition(0, 3));
        assertFalse(cancels(new NurseryPcTransferMixin(), transfer, () -> MovePartyPokemonToPCHandler.INSTANCE.handle(transfer, host.server, player)));
        assertSame(still, pc.get(new PCPosition(0, 3)));
        var swap = new SwapPCPokemonPacket(other.getUuid(), new PCPosition(0, 8), still.getUuid(), new PCPosition(0, 3));
        assertFalse(cancels(new NurseryPcSwapMixin(), swap, () -> SwapPCPokemonHandler.INSTANCE.handle(swap, host.server, player)));
        assertSame(still, pc.get(new PCPosition(0, 8)));
    }
}
