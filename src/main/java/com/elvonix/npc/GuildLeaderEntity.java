/*
 * Implements a persistent, invulnerable guild-leader mob that keeps a companion Pokémon in synced
 * entity data, held as a compound of the owner UUID and the serialized Pokémon. The server creates
 * a default companion when none exists and republishes it on every change. Clients rebuild their
 * cached copy whenever that tracked value changes. Saving writes the tracked compound under
 * "GuildCompanion". Loading accepts it only for the expected species. Right-clicking with the main
 * hand asks QuestService to open the leader for that server player.
 */
package com.elvonix.npc;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.OriginalTrainerType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.quest.QuestService;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public final class GuildLeaderEntity extends class_1314 {
    /**
     * The tracked compound is the one shared source for the companion. The cached field below is
     * only a lazily parsed view of it.
     */
    private static final class_2940<class_2487> COMPANION = class_2945.method_12791(GuildLeaderEntity.class, class_2943.field_13318);
    private Pokemon companion;
    public boolean dialoguePortrait;
    public String portraitProfile = "leader";

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(COMPANION, new class_2487());
    }

    public Pokemon companion() {
        // A removed or dead leader reports no companion, even when a cached one exists.
        if (method_31481() || !method_5805()) return null;
        if (companion == null) {
            class_2487 saved = field_6011.method_12789(COMPANION);
            // Tracked data wins when it is non-empty. An empty compound on the client leaves the
            // result null, because only the server creates the level-5 default and then publishes
            // it.
            if (!saved.method_33133()) companion = new Pokemon().loadFromNBT(method_56673(), saved.method_10562("Pokemon"));
            else if (!method_37908().field_9236) {
                companion = PokemonProperties.Companion.parse("treecko level=5").create();
                syncCompanion();
            }
        }
        return companion;
    }

    /**
     * This needs a non-null companion. It stamps NPC trainer details and then replaces the tracked
     * compound, and that is how clients receive the new state.
     */
    private void syncCompanion() {
        companion.setOriginalTrainerType$common(OriginalTrainerType.NPC);
        companion.setOriginalTrainer$common(method_5667().toString());
        companion.setOriginalTrainerName("Guild Leader");
        class_2487 data = new class_2487();
        data.method_25927("Owner", method_5667());
        data.method_10566("Pokemon", companion.saveToNBT(method_56673(), new class_2487()));
        field_6011.method_12778(COMPANION, data);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // Dropping the client cache forces the next companion() call to parse the newly received
        // compound.
        if (key.equals(COMPANION) && method_37908().field_9236) companion = null;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The server calls this each tick so a missing companion is created and synced even if
        // nothing else asked for it.
        if (!method_37908().field_9236) companion();
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // The companion is re-synced first so the saved tag reflects its current state. A copy is
        // stored so the tag does not share the tracked compound.
        if (companion() != null) {
            syncCompanion();
            tag.method_10566("GuildCompanion", field_6011.method_12789(COMPANION).method_10553());
        }
    }

    /**
     * The other leader's compound is copied with its Owner UUID unchanged. Clearing the cache
     * makes the next companion() call read the copy.
     */
    public void copyCompanionPortrait(GuildLeaderEntity leader) {
        field_6011.method_12778(COMPANION, leader.method_5841().method_12789(COMPANION).method_10553());
        companion = null;
    }

    /**
     * The constructor sets persistence, invulnerability and a visible translated name. The read
     * method below applies the name and its visibility again after loading.
     */
    public GuildLeaderEntity(class_1299<? extends GuildLeaderEntity> type, class_1937 level) {
        super(type, level);
        method_5971();
        method_5684(true);
        method_5665(class_2561.method_43471("guild.leader.name").method_27692(class_124.field_1054));
        method_5880(true);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        companion = null;
        class_2487 saved = tag.method_10562("GuildCompanion");
        if (saved.method_10573("Pokemon", 10)) {
            companion = new Pokemon().loadFromNBT(method_56673(), saved.method_10562("Pokemon"));
            // Any species other than cobblemon:treecko is discarded. The server then falls back to
            // the tracked data or to a fresh default.
            if (!companion.getSpecies().getResourceIdentifier().equals(class_2960.method_60655("cobblemon", "treecko"))) companion = null;
            else {
                // A missing Owner, or one that differs from this entity's UUID, gives the Pokémon
                // a new random UUID, so a tag saved for another leader does not reuse its
                // companion's identity.
                if (!saved.method_25928("Owner") || !saved.method_25926("Owner").equals(method_5667())) companion.setUuid(UUID.randomUUID());
                syncCompanion();
            }
        }
        if (!method_37908().field_9236) companion();
        method_5665(class_2561.method_43471("guild.leader.name").method_27692(class_124.field_1054));
        method_5880(true);
    }

    /**
     * These start from the base mob attributes and override max health to 20, movement speed to
     * 0.25 and follow range to 16.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828().method_26868(class_5134.field_23716, 20.0).method_26868(class_5134.field_23719, 0.25).method_26868(class_5134.field_23717, 16.0);
    }

    /**
     * Lower numbers run first: swimming, then watching players within 8 blocks, then idle looking
     * around. No movement goals are added.
     */
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1361(this, class_1657.class, 8.0F));
        field_6201.method_6277(2, new class_1376(this));
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Off-hand interactions pass, so a single click is handled once.
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        if (player instanceof class_3222 serverPlayer) QuestService.openLeader(serverPlayer, this);
        // The returned result depends on the side. Only the server path opens the quest screen.
        return class_1269.method_29236(method_37908().field_9236);
    }

    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    @Override
    public boolean method_5733() {
        return !dialoguePortrait;
    }
}
