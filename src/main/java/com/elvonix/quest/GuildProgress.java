/*
 * Answers per-player guild questions from GuildProgressData and QuestData: the current level from
 * stored experience, which features are unlocked, and whether Pokédex rewards can be claimed.
 * award adds a quest's experience, and unlock and introduceOak set flags. snapshot assembles a
 * ProgressPage from guild data and Cobblemon's Pokédex and capture statistics. claim uses snapshot
 * to verify a milestone before handing out its items.
 */
package com.elvonix.quest;

import com.cobblemon.mod.common.Cobblemon;

import net.minecraft.class_2960;

public final class GuildProgress {
    public static int level(net.minecraft.class_3222 player) { return GuildExperience.level(GuildProgressData.get(player.method_5682()).player(player.method_5667()).experience); }

    public static final java.util.Set<String> FEATURES = java.util.Set.of("nursery", "pc", "heal", "missions", "profile", "pokedex");

    public static boolean unlocked(net.minecraft.class_3222 player, String action) {
        // Actions outside FEATURES are never gated.
        if (!FEATURES.contains(action))
            return true;
        var state = GuildProgressData.get(player.method_5682()).player(player.method_5667());
        // Parsed as unlocks || (joined && level >= required), so an explicit unlock works even for
        // a player who has not joined.
        return state.unlocks.contains(action)
                || QuestData.get(player.method_5682()).player(player.method_5667()).joined && level(player) >= GuildExperience.required(action);
    }

    public static boolean rewardsUnlocked(net.minecraft.class_3222 player) {
        return unlocked(player, "pokedex") && GuildProgressData.get(player.method_5682()).player(player.method_5667()).oakIntroduced;
    }

    public static void introduceOak(net.minecraft.class_3222 player) {
        var data = GuildProgressData.get(player.method_5682());
        data.player(player.method_5667()).oakIntroduced = true;
        data.method_80();
    }

    public static void unlock(net.minecraft.class_3222 player, String action) {
        var data = GuildProgressData.get(player.method_5682());
        var entry = data.player(player.method_5667());
        // "all" grants every feature and also sets oakIntroduced, which rewardsUnlocked needs
        // besides the pokedex unlock.
        if (action.equals("all")) { entry.unlocks.addAll(FEATURES); entry.oakIntroduced = true; } else entry.unlocks.add(action);
        data.method_80();
    }

    public static boolean award(net.minecraft.class_3222 player, String category, QuestData.Offer offer) {
        var data = GuildProgressData.get(player.method_5682());
        // The experience goes through the entry's award with the offer id; method_80 is only
        // called when that returns true.
        boolean awarded = data.player(player.method_5667()).award(offer.id, GuildExperience.reward(category, offer));
        if (awarded)
            data.method_80();
        return awarded;
    }

    public static ProgressPage snapshot(net.minecraft.class_3222 player, String kind, String token) {
        var e = GuildProgressData.get(player.method_5682()).player(player.method_5667());
        var dex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player.method_5667());
        var nativeStats = Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(player.method_5667()).getAdvancementData();
        // Seen counts every species record at SEEN or beyond, across all generations.
        int seen = (int) dex.getSpeciesRecords().values().stream().filter(x -> x.hasAtLeast(com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.SEEN)).count();
        var generations = new java.util.ArrayList<ProgressPage.Generation>();
        // Generation rows are only built for the dex_rewards kind; other kinds get an empty list.
        if (kind.equals("dex_rewards"))
            for (int generation = 1; generation <= 9; generation++) {
                var eligible = DexCatalogue.generation(generation);
                int caught = (int) eligible.stream().filter(x -> {
                    var record = dex.getSpeciesRecord(class_2960.method_60654(x.id()));
                    return record != null && record.hasAtLeast(com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.OWNED);
                }).count();
                // Claims are stored as "generation:milestone" strings, so generation 3 looks up
                // keys starting with "3:".
                String prefix = generation + ":";
                int gen = generation;
                generations.add(new ProgressPage.Generation(generation, caught, eligible.size(),
                        DexCatalogue.MILESTONES.stream().filter(x -> e.dexClaims.contains(prefix + x)).toList(),
                        DexCatalogue.MILESTONES.stream().map(x -> new ProgressPage.Milestone(x, DexRewards.views(gen, x))).toList()));
            }
        return new ProgressPage(kind, token, level(player), GuildExperience.within(e.experience),
                GuildExperience.cost(level(player)), nativeStats.getTotalCaptureCount(), seen,
                nativeStats.getTotalShinyCaptureCount(), e.awardedOffers.size(), generations,
                GuildProgressData.get(player.method_5682()).trainerId(player.method_5667()));
    }

    public static boolean claim(net.minecraft.class_3222 player, int generation, int milestone) {
        if (!rewardsUnlocked(player))
            return false;
        if (generation < 1 || generation > 9 || !DexCatalogue.MILESTONES.contains(milestone))
            return false;
        var data = GuildProgressData.get(player.method_5682());
        var e = data.player(player.method_5667());
        String key = generation + ":" + milestone;
        if (e.dexClaims.contains(key))
            return false;
        // Rows are added for generations 1 to 9 in order, so index generation-1 is the requested
        // one; the range check above keeps it in bounds.
        var row = snapshot(player, "dex_rewards", "").generations().get(generation - 1);
        if (!DexCatalogue.reached(row.caught(), row.total(), milestone))
            return false;
        var rewards = DexRewards.items(generation, milestone, player.method_59922());
        // The claim key is stored and method_80 called after the rewards are drawn but before any
        // item is given out.
        e.dexClaims.add(key);
        data.method_80();
        for (var reward : rewards)
            PokemonDelivery.giveOrDrop(player, reward);
        return true;
    }
}
