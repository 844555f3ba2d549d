/*
 * Records hatched Pokémon that count toward an accepted breeding quest, and later checks whether a
 * Pokémon may be turned in. A post-hatch event subscription feeds record(), which keeps a birth
 * only if the hatch happened after acceptance, the species matches the story's hatch species, and
 * the offered stat's IV is 31. eligible() checks those same conditions again at turn-in against
 * the stored birth.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;

import net.minecraft.class_3222;

public final class BreedingTracker {
    public static final String[] STATS = {"HP", "ATTACK", "DEFENCE", "SPECIAL_ATTACK", "SPECIAL_DEFENCE", "SPEED"};
    public static void initialize() { CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, (HatchEggEvent.Post event) -> { record(event.getPlayer(), event.getPokemon()); return Unit.INSTANCE; }); }
    /**
     * A missing IV entry counts as 0, so it can never meet the 31 requirement.
     */
    private static int iv(Pokemon p, Stats stat) { Integer value = p.getIvs().get(stat); return value == null ? 0 : value; }

    public static void record(class_3222 player, Pokemon p) {
        QuestData data = QuestData.get(player.method_5682());
        QuestData.Entry e = data.player(player.method_5667());
        if (!e.accepted("breeding")) return;
        long now = player.method_5682().method_30002().method_8510();
        // The overworld clock is compared with the acceptance time, so eggs hatched before the
        // quest was accepted are ignored.
        if (now < e.acceptedAt("breeding")) return;
        QuestCatalogue.Story story = QuestCatalogue.DATA.stories().stream().filter(s -> s.id().equals(e.offer("breeding").story)).findFirst().orElse(null);
        if (story == null) return;
        String species = p.getSpecies().getResourceIdentifier().method_12832();
        if (!species.equals(story.hatchSpecies())) return;
        QuestData.Birth b = new QuestData.Birth(species, now, iv(p, Stats.HP), iv(p, Stats.ATTACK), iv(p, Stats.DEFENCE), iv(p, Stats.SPECIAL_ATTACK), iv(p, Stats.SPECIAL_DEFENCE), iv(p, Stats.SPEED));
        if (b.iv(e.offer("breeding").stat) != 31) return;
        // Only the first birth per Pokémon UUID is kept. data.method_80 is called only when a new
        // entry was actually added.
        if (e.births.putIfAbsent(p.getUuid(), b) == null) data.method_80();
    }

    public static boolean eligible(QuestData.Entry e, String category, Pokemon p) {
        // Categories other than breeding always pass. Breeding additionally requires the Pokémon's
        // current species to equal story.species(), which is checked separately from the recorded
        // hatch species.
        if (!category.equals("breeding")) return true;
        if (!e.accepted("breeding")) return false;
        QuestData.Birth b = e.births.get(p.getUuid());
        QuestData.Offer o = e.offer("breeding");
        QuestCatalogue.Story story = QuestCatalogue.story(o.story);
        return b != null && b.hatchedAt() >= e.acceptedAt("breeding") && b.species().equals(story.hatchSpecies()) && b.iv(o.stat) == 31 && p.getSpecies().getResourceIdentifier().method_12832().equals(story.species());
    }
}
