/*
 * Takes Cobblemon Pokémon out of a player's party for quests and hands back the items they
 * carried. remove() and removeFishing() refuse while BattleRegistry reports a battle for the
 * player. Both recall each Pokémon and check that it is inactive before touching the party. They
 * give back held and cosmetic items only after removal succeeds. giveOrDrop() inserts as much of a
 * stack as it measures room for and passes the rest to method_7328.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class PokemonDelivery {
    public static List<Pokemon> matches(class_3222 player, String species) {
        List<Pokemon> matches = new ArrayList<>();
        for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            // The species is given without a namespace: "pikachu" matches a Pokémon whose species
            // id is cobblemon:pikachu.
            if (p.getSpecies().getResourceIdentifier().toString().equals("cobblemon:" + species)) matches.add(p);
        }
        return matches;
    }

    public static boolean busy(class_3222 player) {
        return BattleRegistry.getBattleByParticipatingPlayer(player) != null;
    }

    public static boolean remove(class_3222 player, String species, UUID expected) {
        List<Pokemon> matching = matches(player, species);
        // Fails rather than choosing when the party holds two of the species, and also when the
        // single match is not the Pokémon the caller named by UUID.
        if (matching.size() != 1 || !matching.getFirst().getUuid().equals(expected) || busy(player)) return false;
        Pokemon pokemon = matching.getFirst();
        pokemon.recall();
        if (!(pokemon.getState() instanceof InactivePokemonState)) return false;
        class_1799 held = pokemon.heldItem();
        class_1799 cosmetic = pokemon.cosmeticItem();
        if (!Cobblemon.INSTANCE.getStorage().getParty(player).remove(pokemon)) return false;
        giveOrDrop(player, held);
        giveOrDrop(player, cosmetic);
        return true;
    }

    public static boolean removeFishing(class_3222 player, List<UUID> expected) {
        QuestData.Entry e = QuestData.get(player.method_5682()).player(player.method_5667());
        List<Pokemon> matching = FishingTracker.matches(player);
        // The expected UUIDs must match the fishing offer's quantity and be exactly the set
        // FishingTracker reports, so no extra or missing Pokémon is taken.
        if (busy(player) || !e.accepted("fishing")
                || expected.size() != e.offer("fishing").quantity
                || matching.size() != expected.size()
                || !new HashSet<>(expected).equals(matching.stream().map(Pokemon::getUuid).collect(Collectors.toSet()))) return false;
        for (Pokemon pokemon : matching) pokemon.recall();
        if (matching.stream().anyMatch(p -> !(p.getState() instanceof InactivePokemonState))) return false;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<Pokemon> removed = new ArrayList<>();
        for (Pokemon pokemon : matching) {
            if (!party.remove(pokemon)) {
                // Puts back every Pokémon already removed, so a partial failure leaves the party
                // whole. No items have been given out at this point.
                for (Pokemon previous : removed) party.add(previous);
                return false;
            }
            removed.add(pokemon);
        }
        for (Pokemon pokemon : removed) {
            giveOrDrop(player, pokemon.heldItem());
            giveOrDrop(player, pokemon.cosmeticItem());
        }
        return true;
    }

    public static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) return;
        class_1661 inventory = player.method_31548();
        int room = 0;
        // Room counts limit for each empty slot in field_7547, plus the free space of matching
        // stacks in both lists. With limit 64, one empty slot and one matching stack of 60, room
        // is 68.
        int limit = Math.min(stack.method_7914(), inventory.method_5444());
        for (class_1799 slot : inventory.field_7547) {
            if (slot.method_7960()) room += limit;
            else if (class_1799.method_31577(slot, stack)) room += Math.max(0, limit - slot.method_7947());
        }
        for (class_1799 slot : inventory.field_7544) {
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) room += Math.max(0, limit - slot.method_7947());
        }
        class_1799 insertion = stack.method_7971(Math.min(room, stack.method_7947()));
        if (!insertion.method_7960()) inventory.method_7394(insertion);
        if (!insertion.method_7960()) stack.method_7933(insertion.method_7947());
        if (!stack.method_7960()) player.method_7328(stack, false);
        player.field_7498.method_7623();
    }
}
