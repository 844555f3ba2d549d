/*
 * Tests the quest rules directly, with no host. It checks that QuestData keeps a player entry
 * through an NBT save and load, when offers expire, and which cooldowns completing and cancelling
 * accept. It also covers GuildExperience's level curve, the one-time awards in GuildProgressData,
 * and how QuestRewards sizes money and gifts by category and difficulty.
 */
package com.elvonix.quest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_5819;

import org.junit.jupiter.api.Test;

class QuestRulesTest {
    @Test
    void questDataSurvivesSaveAndLoad() {
        var data = new QuestData();
        var player = UUID.randomUUID();
        var e = data.player(player);
        e.joined = true;
        e.watchColor = "purple";
        var fishing = e.offer("fishing");
        fishing.story = "calm_lake";
        fishing.species = "magikarp";
        fishing.quantity = 3;
        fishing.id = UUID.randomUUID();
        fishing.offeredAt = 5;
        e.offer("farming").objectives.add(new QuestData.Objective("cobblemon:potion", 8));
        e.offer("search").id = UUID.randomUUID();
        // Search is accepted at 2 and completed at 100 with a TWO_DAYS cooldown. After loading it
        // is no longer accepted, readyAt is 100 + TWO_DAYS, and history holds a Completed with
        // three empty strings, 2 and 100.
        e.accept("search", 2);
        e.complete("search", 100, QuestData.TWO_DAYS);
        e.accept("fishing", 7);
        e.accept("breeding", 8);
        var hatched = UUID.randomUUID();
        // Of the six numbers after 9, the last one (31) is what iv("SPEED") returns after the
        // reload.
        e.births.put(hatched, new QuestData.Birth("eevee", 9, 1, 2, 3, 4, 5, 31));
        e.fishing.put(hatched, new QuestData.FishingProof(fishing.id, "magikarp", 10, 11));

        var saved = data.method_75(new class_2487(), null);
        var loaded = QuestData.load(saved, null);
        // Saving the loaded copy into a fresh class_2487 gives an equal compound, so load keeps
        // every field that method_75 writes.
        assertEquals(saved, loaded.method_75(new class_2487(), null));
        var back = loaded.player(player);
        assertTrue(back.joined);
        assertEquals("purple", back.watchColor);
        assertEquals(7L, back.acceptedAt("fishing"));
        assertFalse(back.accepted("search"));
        assertEquals(100 + QuestData.TWO_DAYS, back.offer("search").readyAt);
        assertEquals(new QuestData.Completed(e.history.getFirst().id(), "search", "", "", "", 2, 100), back.history.getFirst());
        assertEquals(List.of(new QuestData.Objective("cobblemon:potion", 8)), back.offer("farming").objectives);
        var offer = back.offer("fishing");
        // The list uses 5L, not 5, because offeredAt boxes to Long and List.equals treats Integer
        // 5 and Long 5 as different.
        assertEquals(List.of("calm_lake", "magikarp", 3, fishing.id, 5L), List.of(offer.story, offer.species, offer.quantity, offer.id, offer.offeredAt));
        assertEquals(31, back.births.get(hatched).iv("SPEED"));
        assertEquals(e.fishing, back.fishing);
    }

    @Test
    void offersExpireAfterTwoDaysAndEndingsKeepCooldownBounds() {
        var e = new QuestData().player(UUID.randomUUID());
        var offer = e.offer("search");
        offer.offeredAt = 1000;
        // An offer with no id is not reported expired even a million ticks on. Once it has an id,
        // it expires 48,000 ticks after offeredAt, so 1000 + 48,000 = 49,000 is the first expired
        // tick.
        assertFalse(offer.expired(1_000_000));
        offer.id = UUID.randomUUID();
        assertFalse(offer.expired(48_999));
        assertTrue(offer.expired(49_000));

        // Completing a category that was never accepted does nothing and records no history.
        e.complete("search", 0, 1);
        assertTrue(e.history.isEmpty());
        e.accept("search", 0);
        // Cooldowns just outside the allowed range throw IllegalArgumentException and leave the
        // request accepted: TWO_DAYS - 1 or 72,001 on completion, 23,999 or 36,001 on cancel.
        assertThrows(IllegalArgumentException.class, () -> e.complete("search", 0, QuestData.TWO_DAYS - 1));
        assertThrows(IllegalArgumentException.class, () -> e.complete("search", 0, 72_001));
        assertThrows(IllegalArgumentException.class, () -> e.cancel("search", 0, 23_999));
        assertThrows(IllegalArgumentException.class, () -> e.cancel("search", 0, 36_001));
        assertTrue(e.accepted("search"));
        // Cancelled at 1000 with 36,000 ticks, the offer cools down through 36,999 and is free at
        // 37,000, with no history entry.
        e.cancel("search", 1000, 36_000);
        assertTrue(offer.coolingDown(36_999));
        assertFalse(offer.coolingDown(37_000));
        assertTrue(e.history.isEmpty());

        var delays = new HashSet<Long>();
        // Each round needs a fresh offer id and a fishing proof. The two-argument complete picks
        // its own cooldown within TWO_DAYS to 72,000 and clears the proofs. More than 100 distinct
        // delays over 200 rounds shows the cooldown is drawn at random rather than fixed.
        for (int i = 0; i < 200; i++) {
            e.offer("fishing").id = UUID.randomUUID();
            e.accept("fishing", 0);
            e.fishing.put(UUID.randomUUID(), new QuestData.FishingProof(null, "", 0, 0));
            e.complete("fishing", 1000);
            long delay = e.offer("fishing").readyAt - 1000;
            assertTrue(delay >= QuestData.TWO_DAYS && delay <= 72_000, "" + delay);
            delays.add(delay);
            assertTrue(e.fishing.isEmpty());
        }
        assertEquals(200, e.history.size());
        assertTrue(delays.size() > 100);
    }

    @Test
    void guildLevelsFollowTheirThresholdsAndAwardsPayOnce() {
        assertEquals(List.of(0L, 300L, 660L), List.of(GuildExperience.threshold(1), GuildExperience.threshold(2), GuildExperience.threshold(3)));
        // Level 1 starts at 0 experience, and negative experience also gives level 1. Level 2
        // starts at 300 and level 3 at 660, so cost(2) is 660 - 300 = 360 and within(360) is 360 -
        // 300 = 60.
        assertEquals(List.of(1, 1, 2, 2, 3), List.of(-5L, 299L, 300L, 659L, 660L).stream().map(GuildExperience::level).toList());
        assertEquals(100, GuildExperience.level(GuildExperience.threshold(100)));
        assertEquals(99, GuildExperience.level(GuildExperience.threshold(100) - 1));
        assertEquals(60, GuildExperience.within(360));
        // Level 100 is the top: nothing beyond its threshold counts as progress, and its cost is
        // 0.
        assertEquals(0, GuildExperience.within(GuildExperience.threshold(100) + 5));
        assertEquals(List.of(300, 360, 0), List.of(GuildExperience.cost(1), GuildExperience.cost(2), GuildExperience.cost(100)));
        assertEquals(List.of(35, 13, 25, 1), List.of("nursery", "heal", "pc", "missions").stream().map(GuildExperience::required).toList());

        var progress = new GuildProgressData.Entry();
        var offer = UUID.randomUUID();
        // A null offer id or a zero amount is refused, and a given offer id pays only once.
        assertFalse(progress.award(null, 100));
        assertFalse(progress.award(offer, 0));
        assertTrue(progress.award(offer, 160));
        assertFalse(progress.award(offer, 160));
        assertEquals(160, progress.experience);
        // Adding Integer.MAX_VALUE to 160 ends exactly at threshold(100), so the total is capped
        // there instead of overflowing.
        assertTrue(progress.award(UUID.randomUUID(), Integer.MAX_VALUE));
        assertEquals(GuildExperience.threshold(100), progress.experience);
    }

    static QuestData.Offer offer(String species, String... items) {
        var offer = new QuestData.Offer();
        offer.species = species;
        for (var item : items) offer.objectives.add(new QuestData.Objective(item, 1));
        return offer;
    }

    @Test
    void rewardTiersFollowTheRequestDifficulty() {
        var empty = offer("");
        assertEquals(List.of(1, 0, 0), List.of(QuestRewards.difficulty("search", empty), QuestRewards.difficulty("breeding", empty), QuestRewards.difficulty("farming", empty)));
        // Fishing difficulty goes by species, and a species outside the known ones, such as
        // pikachu, counts as 0.
        assertEquals(List.of(0, 1, 2, 0), List.of("magikarp", "staryu", "gyarados", "pikachu").stream()
                .map(s -> QuestRewards.difficulty("fishing", offer(s))).toList());
        var mixed = offer("", "cobblemon:potion", "cobblemon:super_potion");
        var hard = offer("", "cobblemon:potion", "cobblemon:lum_berry");
        // Farming money rises with the objective items (2500, 6000, 12000), search and breeding
        // pay fixed amounts, and an unknown category pays 0.
        assertEquals(List.of(2500, 6000, 12000, 5000, 3500, 0), List.of(QuestRewards.money("farming", empty), QuestRewards.money("farming", mixed),
                QuestRewards.money("farming", hard), QuestRewards.money("search", empty), QuestRewards.money("breeding", empty), QuestRewards.money("other", empty)));

        var seen = new HashSet<String>();
        var random = class_5819.method_43049(7);
        for (int i = 0; i < 100; i++) {
            var low = QuestRewards.gifts("breeding", empty, random);
            assertEquals(List.of("cobblemon:exp_candy_xs", "cobblemon:poke_ball"), low.stream().map(DexRewards.Gift::item).toList());
            low.forEach(g -> assertTrue(g.quantity() >= 2 && g.quantity() <= 4, g.toString()));
            var search = QuestRewards.gifts("search", empty, random);
            assertEquals(List.of(new DexRewards.Gift("cobblemon:exp_candy_s", 1)), search.subList(0, 1));
            assertEquals("cobblemon:great_ball", search.get(1).item());
            // Hard farming gifts come from four items: one diamond, two to four gold ingots, or a
            // single small or medium exp candy. After 100 rounds all four must have appeared.
            for (var gift : QuestRewards.gifts("farming", hard, random)) {
                seen.add(gift.item());
                if (gift.item().equals("minecraft:diamond")) assertEquals(1, gift.quantity());
                else if (gift.item().equals("minecraft:gold_ingot")) assertTrue(gift.quantity() >= 2 && gift.quantity() <= 4);
                else assertTrue(List.of("cobblemon:exp_candy_s", "cobblemon:exp_candy_m").contains(gift.item()) && gift.quantity() == 1, gift.toString());
            }
        }
        assertEquals(4, seen.size());
    }
}
