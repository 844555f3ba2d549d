/*
 * Consumable items that improve a party Pokémon. GOLD sets every IV to 31, SILVER raises one
 * random IV below 31 to 31, and MAGIC passes a non-shiny Pokémon to MagicTransformation. They are
 * used either by interacting with a Pokémon entity, handled by initializeInteractions, or by using
 * the item, which hands off to PokemonSelectingItem.use. applyToPokemon checks the held stack,
 * ownership, battle state and eligibility before changing anything.
 */
package com.elvonix.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.item.PokemonSelectingItem;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.battle.BagItem;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.elvonix.breeding.MagicTransformation;
import com.elvonix.breeding.NurseryService;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ChapaItem extends class_1792 implements PokemonSelectingItem {
    @Override public BagItem getBagItem() { return null; }

    @SuppressWarnings("deprecation")
    public static void initializeInteractions() {
        UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> {
            class_1799 stack = player.method_5998(hand);
            if (!(stack.method_7909() instanceof ChapaItem chapa) || !(target instanceof PokemonEntity entity)) return class_1269.field_5811;
            if (player.method_7325()) return class_1269.field_5814;
            // Only a server-side player applies the item; on the client the same result is
            // returned without changing anything.
            if (player instanceof class_3222 server) chapa.applyToPokemon(server, stack, entity.getPokemon());
            return class_1269.field_5812;
        });
    }

    public enum Kind { GOLD, SILVER, MAGIC }
    public static final List<Stats> IV_STATS = List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE,
        Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED);
    private final Kind kind;

    public ChapaItem(Kind kind) {
        super(new class_1792.class_1793().method_7889(1));
        this.kind = kind;
    }

    @SuppressWarnings("deprecation")
    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (player.method_7325()) return class_1271.method_22431(stack);
        if (!(player instanceof class_3222 server)) return class_1271.method_22427(stack);
        // A player already in a battle is refused before any Pokémon selection starts.
        if (PlayerExtensionsKt.getBattleState(server) != null) return reject(server, stack, "battle");
        return PokemonSelectingItem.super.use(server, stack, true);
    }

    @Override
    public boolean canUseOnPokemon(class_1799 stack, Pokemon pokemon) {
        // Eggs, Pokémon with a pending transformation and battle clones are never eligible, nor is
        // Ditto for GOLD and SILVER, and the stack must still be this item.
        if (NurseryService.isEgg(pokemon) || MagicTransformation.pending(pokemon)
            || stack.method_7960() || !stack.method_31574(this)
            || kind != Kind.MAGIC && isDitto(pokemon) || pokemon.isBattleClone()) return false;
        // MAGIC needs a non-shiny Pokémon; the others need at least one IV below 31.
        return kind == Kind.MAGIC ? !pokemon.getShiny() : !imperfect(pokemon).isEmpty();
    }

    @Override
    public boolean canUseOnBattlePokemon(class_1799 stack, BattlePokemon pokemon) { return false; }

    @Override
    public class_1271<class_1799> applyToPokemon(class_3222 player, class_1799 stack, Pokemon pokemon) {
        // The stack must still be held in the main or off hand when this runs.
        if (stack.method_7960() || !stack.method_31574(this) || player.method_7325()
            || player.method_6047() != stack && player.method_6079() != stack)
            return class_1271.method_22431(stack);
        // Ownership is checked by owner UUID and by identity against the party entry, so a Pokémon
        // outside the party, or another object with the same UUID, is rejected.
        if (!player.method_5667().equals(pokemon.getOwnerUUID())
            || Cobblemon.INSTANCE.getStorage().getParty(player).get(pokemon.getUuid()) != pokemon)
            return reject(player, stack, "owned");
        if (PlayerExtensionsKt.getBattleState(player) != null || pokemon.isBattleClone()
            || pokemon.getEntity() != null && pokemon.getEntity().getBattleId() != null)
            return reject(player, stack, "battle");
        if (kind != Kind.MAGIC && isDitto(pokemon))
            return reject(player, stack, "ditto");
        if (!canUseOnPokemon(stack, pokemon))
            return reject(player, stack, kind == Kind.MAGIC ? "already_shiny" : "perfect");
        Stats improved = null;
        // For MAGIC the stack is not shrunk in this method; the result depends only on
        // MagicTransformation.begin.
        if (kind == Kind.MAGIC) return MagicTransformation.begin(player, stack, pokemon)
            ? class_1271.method_22427(stack) : class_1271.method_22431(stack);
        if (kind == Kind.GOLD) {
            for (Stats stat : IV_STATS) pokemon.setIV(stat, 31);
        } else {
            List<Stats> candidates = imperfect(pokemon);
            // candidates is never empty here because canUseOnPokemon passed; an index below its
            // size, drawn from the player's method_59922 source, picks the stat.
            improved = candidates.get(player.method_59922().method_43048(candidates.size()));
            pokemon.setIV(improved, 31);
        }
        // Only GOLD and SILVER reach this point, and the stack is reduced by one here.
        stack.method_7934(1);
        class_2561 name = pokemon.getDisplayName(false);
        // improved is assigned only in the SILVER branch, which is the only case that reads it.
        class_2561 message = kind == Kind.SILVER
            ? class_2561.method_43469("caps.elvonix.used.silver", name, improved.getDisplayName())
            : class_2561.method_43469("caps.elvonix.used." + (kind == Kind.GOLD ? "gold" : "magic"), name);
        player.method_7353(message.method_27661().method_27692(class_124.field_1060), true);
        return class_1271.method_22427(stack);
    }

    public static boolean isDitto(Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().method_12832().equals("ditto");
    }

    private static List<Stats> imperfect(Pokemon pokemon) {
        // Stats in IV_STATS order whose IV is below 31; an empty result means every IV is already
        // perfect.
        return IV_STATS.stream().filter(stat -> pokemon.getIvs().get(stat) < 31).toList();
    }

    private static class_1271<class_1799> reject(class_3222 player, class_1799 stack, String reason) {
        // The message comes from the caps.elvonix.<reason> key, and the stack is returned
        // unchanged.
        player.method_7353(class_2561.method_43471("caps.elvonix." + reason).method_27692(class_124.field_1054), true);
        return class_1271.method_22431(stack);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 options) {
        // The description key is built from this item's own translation key, so each kind shows
        // its own text; the restriction line appears only for GOLD and SILVER, which refuse Ditto.
        tooltip.add(class_2561.method_43471(method_7876() + ".description").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("caps.elvonix.tooltip.consume").method_27692(class_124.field_1063));
        if (kind != Kind.MAGIC)
            tooltip.add(class_2561.method_43471("caps.elvonix.tooltip.restriction").method_27692(class_124.field_1063));
    }
}
