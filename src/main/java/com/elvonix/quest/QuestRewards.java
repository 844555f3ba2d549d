/*
 * Turns a finished request into rewards. The guild experience for the offer sets a difficulty
 * tier, and the tier picks the candy, a second item and the money. grant builds the item stacks
 * first and gives nothing unless GuildProgress.award succeeds. It then delivers the items and pays
 * the money, returning a view of what was given.
 */
package com.elvonix.quest;

import com.elvonix.compat.OptionalRewards;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

public final class QuestRewards {
	/**
	 * Example: 150 experience is at least 125 but below 190, giving tier 1.
	 */
	public static int difficulty(String category, QuestData.Offer offer) {
		int xp = GuildExperience.reward(category, offer);
		return xp >= 190 ? 2 : xp >= 125 ? 1 : 0;
	}

	public static int money(String category, QuestData.Offer offer) {
		return switch (category) {
			case "search" -> 5000;
			case "breeding" -> 3500;
			// Indexed by tier, so tier 1 farming or fishing pays 6000; search and breeding pay
			// flat amounts whatever the tier.
			case "farming", "fishing" -> (new int[]{2500, 6000, 12000})[difficulty(category, offer)];
			default -> 0;
		};
	}

	public static List<DexRewards.Gift> gifts(String category, QuestData.Offer offer, class_5819 random) {
		int tier = difficulty(category, offer);
		var gifts = new ArrayList<DexRewards.Gift>();
		// Tier 0 always gets extra-small candy, and tier 2 gets medium on a 1-in-4 roll, otherwise
		// small. Only tier 0 gets 2 to 4 candies; higher tiers get one.
		var candy = tier == 0 ? "exp_candy_xs" : tier == 2 && random.method_43048(4) == 0 ? "exp_candy_m" : "exp_candy_s";
		gifts.add(new DexRewards.Gift("cobblemon:" + candy, tier == 0 ? 2 + random.method_43048(3) : 1));
		// Farming swaps the ball for a metal, or at tier 2 on a 1-in-4 roll for a single diamond.
		// Every other second gift is 2 to 4.
		var farmItem = category.equals("farming")
			? tier == 2 && random.method_43048(4) == 0 ? "diamond" : tier > 0 ? "gold_ingot" : "iron_ingot"
			: null;
		var ball = tier == 2 ? "ultra_ball" : tier == 1 ? "great_ball" : "poke_ball";
		gifts.add(new DexRewards.Gift(farmItem == null ? "cobblemon:" + ball : "minecraft:" + farmItem,
			farmItem != null && farmItem.equals("diamond") ? 1 : 2 + random.method_43048(3)));
		// The tera shard has a 1-in-3 chance when mega_showdown is installed, and it is kept only
		// if that item id exists.
		if (OptionalRewards.installed("mega_showdown") && random.method_43048(3) == 0) {
			var teraId = "mega_showdown:" + OptionalRewards.TERA.get(random.method_43048(OptionalRewards.TERA.size())) + "_tera_shard";
			if (OptionalRewards.present(teraId)) gifts.add(new DexRewards.Gift(teraId, 1 + random.method_43048(3)));
		}
		return List.copyOf(gifts);
	}

	public static List<RewardView> grant(class_3222 player, String category, QuestData.Offer offer) {
		var generated = gifts(category, offer, player.method_59922());
		// Item ids are resolved before the award, so an unknown id throws before any progress is
		// recorded.
		var items = generated.stream()
			.map(gift -> new class_1799(class_7923.field_41178.method_17966(class_2960.method_60654(gift.item())).orElseThrow(), gift.quantity()))
			.toList();
		// Nothing is handed out unless the guild progress award succeeds.
		if (!GuildProgress.award(player, category, offer)) return List.of();
		var result = new ArrayList<RewardView>();
		for (int i = 0; i < generated.size(); i++) {
			var gift = generated.get(i);
			// items and generated share an index, so each stack matches its gift's view entry.
			PokemonDelivery.giveOrDrop(player, items.get(i));
			result.add(new RewardView(gift.item(), gift.quantity(), ""));
		}
		int money = money(category, offer);
		// Money appears in the result only if the payment reports success.
		if (OptionalRewards.pay(player, money)) result.add(new RewardView("", money, "reward.currency"));
		return List.copyOf(result);
	}
}
