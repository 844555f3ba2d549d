/*
 * Builds Pokédex milestone rewards per generation from a bundled JSON catalogue. Each tier gives
 * its base gifts, plus its mega gifts when the mega_showdown integration is installed and the item
 * exists. Milestones 40 and above add one plush drawn from the pool for a rarity. views()
 * describes the rewards for display, items() produces the actual stacks, and validate() builds
 * every combination so bad data fails early.
 */
package com.elvonix.quest;

import com.elvonix.compat.OptionalRewards;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

public final class DexRewards {
    public record Gift(String item, int quantity) {}
    private static Gift gift(String path, int count) { return new Gift("cobblemon:" + path, count); }
    private record Tier(int percent, List<Gift> base, List<Gift> mega) {}
    private record Region(int generation, List<Tier> milestones) {}
    private record Catalogue(List<Region> regions) {}
    /**
     * A missing resource raises requireNonNull's NullPointerException, which the IOException
     * handler does not wrap.
     */
    private static final Catalogue CATALOGUE = load();

    private static Catalogue load() {
        try (InputStream stream = DexRewards.class.getResourceAsStream("/data/elvonix/dex_rewards.json"); InputStreamReader reader = new InputStreamReader(Objects.requireNonNull(stream), StandardCharsets.UTF_8)) { return new Gson().fromJson(reader, Catalogue.class); }
        catch (IOException error) { throw new IllegalStateException("Cannot load Pokédex reward packages", error); }
    }

    public static List<Gift> gifts(int generation, int milestone) {
        if (generation < 1 || generation > 9) throw new IllegalArgumentException("Generation");
        // An absent generation region throws NoSuchElementException. An absent milestone
        // percentage throws IllegalArgumentException("Milestone").
        Tier tier = CATALOGUE.regions().stream().filter(r -> r.generation() == generation).findFirst().orElseThrow().milestones().stream().filter(m -> m.percent() == milestone).findFirst().orElseThrow(() -> new IllegalArgumentException("Milestone"));
        ArrayList<Gift> result = new ArrayList<>(tier.base());
        if (OptionalRewards.installed("mega_showdown")) for (Gift reward : tier.mega()) if (OptionalRewards.present(reward.item())) result.add(reward);
        return List.copyOf(result);
    }

    public static String plushRarity(int milestone) {
        // Milestone 20 and any unknown value map to "" and get no plush.
        return switch (milestone) { case 40 -> "uncommon"; case 60 -> "rare"; case 80 -> "epic"; case 100 -> "legendary"; default -> ""; };
    }

    public static List<RewardView> views(int generation, int milestone) {
        ArrayList<RewardView> out = new ArrayList<>();
        for (Gift gift : gifts(generation, milestone)) {
            // An item id that is not registered makes orElseThrow fail here. The label shown is
            // the item's translation key.
            class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(gift.item())).orElseThrow();
            out.add(new RewardView(gift.item(), gift.quantity(), item.method_7876()));
        }
        String rarity = plushRarity(milestone);
        // The plush entry has an empty item id and the key "reward.plush.<rarity>", because the
        // actual plush is chosen only when items() rolls.
        if (!rarity.isEmpty() && !OptionalRewards.plushPool(rarity).isEmpty()) out.add(new RewardView("", 1, "reward.plush." + rarity));
        return List.copyOf(out);
    }

    public static List<class_1799> items(int generation, int milestone) {
        return items(generation, milestone, class_5819.method_43047());
    }

    public static List<class_1799> items(int generation, int milestone, class_5819 random) {
        ArrayList<class_1799> out = new ArrayList<>();
        for (Gift g : gifts(generation, milestone)) {
            class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(g.item())).orElseThrow(() -> new IllegalStateException("Missing reward " + g.item()));
            out.add(new class_1799(item, g.quantity()));
        }
        String rarity = plushRarity(milestone);
        if (!rarity.isEmpty()) {
            List<class_1792> pool = OptionalRewards.plushPool(rarity);
            // One plush is picked uniformly from the pool through the given random source.
            if (!pool.isEmpty()) out.add(new class_1799(pool.get(random.method_43048(pool.size())), 1));
        }
        return List.copyOf(out);
    }

    public static void validate() {
        // This runs all 45 combinations (9 generations × 5 milestones). A missing region, tier or
        // registered item throws here instead of at grant time.
        for (int generation = 1; generation <= 9; generation++) for (int milestone : DexCatalogue.MILESTONES) items(generation, milestone);
    }
}
