/*
 * Links Cobblemon's bobber-spawn and capture events to the player's accepted fishing quest, so
 * only a Pokémon that was both fished and caught during the current offer counts. recordSpawn
 * stores a proof keyed by the Pokémon's UUID with no capture time, and recordCapture fills in the
 * capture time for an existing proof. eligible and matches read those proofs back to filter the
 * candidates from PokemonDelivery.matches. A capture therefore only counts if the spawn for the
 * same UUID was recorded first.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public final class FishingTracker {
    public static void initialize() {
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.subscribe(Priority.NORMAL, event -> {
            net.minecraft.class_1297 owner = event.getBobber().method_24921();
            // Bobbers whose owner is not a class_3222 are ignored.
            if (owner instanceof net.minecraft.class_3222 player)
                recordSpawn(player, event.getPokemon().getPokemon());
            return Unit.INSTANCE;
        });
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            recordCapture(event.getPlayer(), event.getPokemon());
            return Unit.INSTANCE;
        });
    }

    public static void recordSpawn(net.minecraft.class_3222 player, Pokemon pokemon) {
        QuestData data = QuestData.get(player.method_5682());
        QuestData.Entry e = data.player(player.method_5667());
        long now = player.method_5682().method_30002().method_8510();
        if (!e.accepted("fishing") || now < e.acceptedAt("fishing"))
            return;
        QuestData.Offer offer = e.offer("fishing");
        String species = pokemon.getSpecies().getResourceIdentifier().method_12832();
        if (!species.equals(offer.species))
            return;
        // A capture time of -1 marks a Pokémon that was fished but not yet caught
        var proof = new QuestData.FishingProof(offer.id, species, now, -1);
        // putIfAbsent keeps the first proof for a UUID, so a repeat spawn event cannot reset
        // fishedAt or overwrite a completed capture; method_80 is only called when a new proof was
        // stored.
        if (e.fishing.putIfAbsent(pokemon.getUuid(), proof) == null)
            data.method_80();
    }

    public static void recordCapture(net.minecraft.class_3222 player, Pokemon pokemon) {
        QuestData data = QuestData.get(player.method_5682());
        QuestData.Entry e = data.player(player.method_5667());
        var proof = e.fishing.get(pokemon.getUuid());
        if (!e.accepted("fishing") || proof == null || proof.capturedAt() >= 0)
            return;
        QuestData.Offer offer = e.offer("fishing");
        long now = player.method_5682().method_30002().method_8510();
        // Rejects a proof from an earlier offer, one fished before the quest was accepted, a
        // capture time earlier than the fishing time, or a species that differs from the offer on
        // either the proof or the caught Pokémon.
        if (!Objects.equals(proof.offer(), offer.id) || proof.fishedAt() < e.acceptedAt("fishing") || now < proof.fishedAt()
                || !proof.species().equals(offer.species)
                || !pokemon.getSpecies().getResourceIdentifier().method_12832().equals(offer.species))
            return;
        e.fishing.put(pokemon.getUuid(), new QuestData.FishingProof(proof.offer(), proof.species(), proof.fishedAt(), now));
        data.method_80();
    }

    public static boolean eligible(QuestData.Entry e, Pokemon pokemon) {
        if (!e.accepted("fishing"))
            return false;
        QuestData.Offer offer = e.offer("fishing");
        var proof = e.fishing.get(pokemon.getUuid());
        return proof != null && Objects.equals(proof.offer(), offer.id) && proof.fishedAt() >= e.acceptedAt("fishing")
                && proof.capturedAt() >= proof.fishedAt()
                && proof.species().equals(offer.species)
                && pokemon.getSpecies().getResourceIdentifier().method_12832().equals(offer.species);
    }

    public static List<Pokemon> matches(net.minecraft.class_3222 player) {
        QuestData.Entry e = QuestData.get(player.method_5682()).player(player.method_5667());
        return PokemonDelivery.matches(player, e.offer("fishing").species).stream().filter(pokemon -> eligible(e, pokemon)).toList();
    }
}
