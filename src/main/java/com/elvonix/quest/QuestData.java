/*
 * Keeps per-player quest state for the server and converts it to and from tags. Each player UUID
 * maps to an Entry holding one Offer per category, the categories currently accepted with their
 * acceptance ticks, a history of completed requests, and breeding and fishing records. Callers
 * reach the shared instance through get, then player(id), then accept a category and later
 * complete or cancel it. Both complete and cancel end in finish, which blanks the offer and starts
 * its cooldown. load reads older layouts according to the stored version number, while method_75
 * always writes the newest one.
 */
package com.elvonix.quest;

import com.elvonix.compat.SavedDataMigration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class QuestData extends class_18 {
	/**
	 * Times are in ticks. The cooldown messages below treat 24000 as one day, so 48000 is two
	 * days; it is both the offer lifetime and the lower bound of the completion cooldown.
	 */
	public static final long TWO_DAYS = 48000L;
	public static final List<String> CATEGORIES = List.of("search", "breeding", "farming", "fishing");
	/**
	 * Filled lazily by player(). load builds a fresh map, and every entry in it is written back on
	 * save.
	 */
	private final Map<UUID, Entry> players = new HashMap<>();

	public static QuestData get(MinecraftServer server) {
		// Passes a factory for empty data, the load reader and two storage names to
		// SavedDataMigration.get.
		return SavedDataMigration.get(server.method_30002().method_17983(), new class_18.class_8645<>(QuestData::new, QuestData::load, null), "elvonix_quests", "cobblemon_mission_board_quests");
	}

	public Entry player(UUID id) {
		// Creates and stores an empty Entry on first use, so the result is never null, and even a
		// read adds the player to what gets saved.
		return players.computeIfAbsent(id, ignored -> new Entry());
	}

	/**
	 * One category's current offer for a player. It is live while id is set, and finish returns it
	 * to the blank state while keeping lastStory and lastProfile.
	 */
	public static final class Offer {
		public String story = "", profile = "", requester = "", stat = "", lastStory = "", lastProfile = "", species = "";
		public int quantity = 1;
		public final List<Objective> objectives = new ArrayList<>();
		public UUID id;
		public long offeredAt, readyAt;

		public boolean expired(long now) {
			// An offer with no id never expires. Example: offeredAt 1000 and now 49000 give 48000,
			// which reaches TWO_DAYS, so the offer is expired.
			return id != null && now - offeredAt >= TWO_DAYS;
		}

		public boolean coolingDown(long now) {
			// A fresh Offer has readyAt 0, so it is not cooling down at any non-negative time.
			return now < readyAt;
		}

		void finish(long now, long delay) {
			// Copies story and profile into the last fields before they are blanked; every other
			// field returns to its default, including quantity 1.
			lastStory = story;
			lastProfile = profile;
			id = null;
			species = "";
			stat = "";
			requester = "";
			profile = "";
			story = "";
			objectives.clear();
			quantity = 1;
			// Example: finishing at tick 100000 with delay 50000 gives readyAt 150000, and
			// coolingDown stays true until then.
			readyAt = now + delay;
		}
	}

	public record Objective(String itemKey, int quantity) {}

	public record FishingProof(UUID offer, String species, long fishedAt, long capturedAt) {}

	public record Birth(String species, long hatchedAt, int hp, int attack, int defence, int specialAttack, int specialDefence, int speed) {
		/**
		 * Matching is exact, so any other name, including a different casing, yields -1.
		 */
		public int iv(String stat) {
			return switch (stat) {
				case "HP" -> hp;
				case "ATTACK" -> attack;
				case "DEFENCE" -> defence;
				case "SPECIAL_ATTACK" -> specialAttack;
				case "SPECIAL_DEFENCE" -> specialDefence;
				case "SPEED" -> speed;
				default -> -1;
			};
		}
	}

	public record Completed(UUID id, String category, String story, String requester, String stat, long acceptedAt, long completedAt) {}

	/**
	 * All quest state for one player. accepted maps each category to the tick it was accepted, and
	 * births and fishing hold the records kept for the breeding and fishing categories.
	 */
	public static final class Entry {
		public boolean joined;
		public String watchColor = "";
		public final Map<String, Offer> offers = new HashMap<>();
		public final Map<UUID, Birth> births = new HashMap<>();
		public final Map<UUID, FishingProof> fishing = new HashMap<>();
		public final Map<String, Long> accepted = new HashMap<>();
		public final List<Completed> history = new ArrayList<>();

		public Offer offer(String category) {
			// Lazily creates a blank Offer, so asking about a category that never had one adds an
			// entry that is later saved.
			return offers.computeIfAbsent(category, ignored -> new Offer());
		}

		public boolean accepted() {
			return !accepted.isEmpty();
		}

		public boolean accepted(String category) {
			return accepted.containsKey(category);
		}

		public long acceptedAt(String category) {
			// Returns 0 for a category that is not accepted, which cannot be told apart from
			// acceptance at tick 0.
			return accepted.getOrDefault(category, 0L);
		}

		public void accept(String category, long now) {
			// Accepting twice keeps the first timestamp and does not clear the records again.
			if (accepted(category)) return;
			accepted.put(category, now);
			// Starting a breeding or fishing request empties its records, so only births and
			// catches added after acceptance are present.
			if (category.equals("breeding")) births.clear();
			if (category.equals("fishing")) fishing.clear();
		}

		public void complete(String category, long now) {
			// The upper bound of nextLong is exclusive, hence the +1: delays fall from 48000 to
			// 72000 inclusive, which is two to three days.
			complete(category, now, ThreadLocalRandom.current().nextLong(TWO_DAYS, 72000L + 1L));
		}

		public void complete(String category, long now, long delay) {
			// An unaccepted category returns quietly before the delay is checked, so no history is
			// written and no exception is thrown.
			if (!accepted(category)) return;
			if (delay < TWO_DAYS || delay > 72000L) {
				throw new IllegalArgumentException("Completion cooldown must be 2–3 days");
			}
			var offer = offer(category);
			// History must be recorded before finish, because finish blanks the offer's id, story,
			// requester and stat.
			history.add(new Completed(offer.id, category, offer.story, offer.requester, offer.stat, acceptedAt(category), now));
			finish(category, now, delay);
		}

		public void cancel(String category, long now) {
			// Draws from 24000 to 36000 inclusive, the 1 to 1.5 day range checked below.
			// Cancelling adds no history entry.
			cancel(category, now, ThreadLocalRandom.current().nextLong(24000L, 36000L + 1L));
		}

		public void cancel(String category, long now, long delay) {
			if (!accepted(category)) return;
			if (delay < 24000L || delay > 36000L) {
				throw new IllegalArgumentException("Cancellation cooldown must be 1–1.5 days");
			}
			finish(category, now, delay);
		}

		private void finish(String category, long now, long delay) {
			// Shared end of complete and cancel: it resets the offer and its cooldown, drops the
			// acceptance and clears that category's records.
			offer(category).finish(now, delay);
			accepted.remove(category);
			if (category.equals("breeding")) births.clear();
			if (category.equals("fishing")) fishing.clear();
		}
	}

	private static Offer readOffer(class_2487 tag) {
		var offer = new Offer();
		offer.story = tag.method_10558("story");
		offer.profile = tag.method_10558("profile");
		offer.requester = tag.method_10558("requester");
		offer.stat = tag.method_10558("stat");
		offer.lastStory = tag.method_10558("lastStory");
		offer.lastProfile = tag.method_10558("lastProfile");
		offer.species = tag.method_10558("species");
		// A missing quantity falls back to 1, matching a fresh Offer.
		offer.quantity = tag.method_10545("quantity") ? tag.method_10550("quantity") : 1;
		// List type 10 selects compound elements; each one becomes an Objective built from its key
		// and quantity.
		var objectives = tag.method_10554("objectives", 10);
		for (int i = 0; i < objectives.size(); i++) {
			var item = objectives.method_10602(i);
			offer.objectives.add(new Objective(item.method_10558("key"), item.method_10550("quantity")));
		}
		// An absent id stays null, which keeps the offer inactive and unable to expire. writeOffer
		// omits the key for a null id, so this round-trips.
		if (tag.method_25928("offer")) offer.id = tag.method_25926("offer");
		offer.offeredAt = tag.method_10537("offeredAt");
		offer.readyAt = tag.method_10537("readyAt");
		return offer;
	}

	private static class_2487 writeOffer(Offer offer) {
		var tag = new class_2487();
		tag.method_10582("story", offer.story);
		tag.method_10582("profile", offer.profile);
		tag.method_10582("requester", offer.requester);
		tag.method_10582("stat", offer.stat);
		tag.method_10582("lastStory", offer.lastStory);
		tag.method_10582("lastProfile", offer.lastProfile);
		tag.method_10582("species", offer.species);
		tag.method_10569("quantity", offer.quantity);
		var objectives = new class_2499();
		for (var item : offer.objectives) {
			var obj = new class_2487();
			obj.method_10582("key", item.itemKey());
			obj.method_10569("quantity", item.quantity());
			objectives.add(obj);
		}
		tag.method_10566("objectives", objectives);
		if (offer.id != null) tag.method_25927("offer", offer.id);
		tag.method_10544("offeredAt", offer.offeredAt);
		tag.method_10544("readyAt", offer.readyAt);
		return tag;
	}

	public static QuestData load(class_2487 root, class_7225.class_7874 lookup) {
		var data = new QuestData();
		// Player tags without a player UUID are skipped.
		var list = root.method_10554("players", 10);
		for (int i = 0; i < list.size(); i++) {
			var tag = list.method_10602(i);
			if (!tag.method_25928("player")) continue;
			var entry = new Entry();
			entry.joined = tag.method_10577("joined");
			entry.watchColor = tag.method_10558("watchColor");
			// The layout is chosen by the root version. Version 3 and above read the accepted
			// compound and the history; version 2 reads a single activeCategory; anything below 2
			// treats the player tag itself as one search offer.
			if (root.method_10550("version") >= 2) {
				var offers = tag.method_10562("offers");
				for (var c : offers.method_10541()) entry.offers.put(c, readOffer(offers.method_10562(c)));
				if (root.method_10550("version") >= 3) {
					var active = tag.method_10562("accepted");
					for (var c : active.method_10541()) entry.accepted.put(c, active.method_10537(c));
					var history = tag.method_10554("history", 10);
					for (int j = 0; j < history.size(); j++) {
						var h = history.method_10602(j);
						// History rows without an offer UUID are dropped.
						if (h.method_25928("offer")) entry.history.add(new Completed(h.method_25926("offer"), h.method_10558("category"),
							h.method_10558("story"), h.method_10558("requester"), h.method_10558("stat"),
							h.method_10537("acceptedAt"), h.method_10537("completedAt")));
					}
				} else {
					var c = tag.method_10558("activeCategory");
					// An empty activeCategory means nothing was accepted.
					if (!c.isEmpty()) entry.accepted.put(c, tag.method_10537("acceptedAt"));
				}
				var births = tag.method_10554("births", 10);
				for (int j = 0; j < births.size(); j++) {
					var b = births.method_10602(j);
					// The six IV keys read here are the fixed names that iv() understands, while
					// the writer emits one key per BreedingTracker.STATS entry.
					if (b.method_25928("pokemon")) entry.births.put(b.method_25926("pokemon"), new Birth(
						b.method_10558("species"), b.method_10537("time"), b.method_10550("HP"), b.method_10550("ATTACK"),
						b.method_10550("DEFENCE"), b.method_10550("SPECIAL_ATTACK"), b.method_10550("SPECIAL_DEFENCE"),
						b.method_10550("SPEED")));
				}
				var fishing = tag.method_10554("fishing", 10);
				for (int j = 0; j < fishing.size(); j++) {
					var f = fishing.method_10602(j);
					// A fishing proof needs both its Pokémon and its offer UUID; otherwise it is
					// skipped.
					if (f.method_25928("pokemon") && f.method_25928("offer")) {
						entry.fishing.put(f.method_25926("pokemon"), new FishingProof(f.method_25926("offer"),
							f.method_10558("species"), f.method_10537("fishedAt"), f.method_10537("capturedAt")));
					}
				}
			} else {
				// In the oldest layout, the offer fields sit directly on the player tag, the
				// cooldown is stored as searchReadyAt, and a non-empty story goes through
				// QuestCatalogue.migrateStory.
				var offer = readOffer(tag);
				offer.readyAt = tag.method_10537("searchReadyAt");
				if (!offer.story.isEmpty()) offer.story = QuestCatalogue.migrateStory(offer.story);
				entry.offers.put("search", offer);
				// No acceptance time was stored in this layout, so offeredAt is used as the
				// acceptance tick.
				if (tag.method_10577("accepted")) entry.accepted.put("search", offer.offeredAt);
			}
			data.players.put(tag.method_25926("player"), entry);
		}
		return data;
	}

	public class_2487 method_75(class_2487 root, class_7225.class_7874 lookup) {
		// Always writes version 5 in the version 3+ layout, so an old save that is loaded comes
		// out upgraded on its next write.
		root.method_10569("version", 5);
		var list = new class_2499();
		players.forEach((id, entry) -> {
			var tag = new class_2487();
			tag.method_25927("player", id);
			tag.method_10556("joined", entry.joined);
			tag.method_10582("watchColor", entry.watchColor);
			var active = new class_2487();
			// Each accepted category becomes a long keyed by the category name, which load reads
			// back by looping over the keys.
			entry.accepted.forEach(active::method_10544);
			tag.method_10566("accepted", active);
			var history = new class_2499();
			for (var h : entry.history) {
				var ht = new class_2487();
				ht.method_25927("offer", h.id());
				ht.method_10582("category", h.category());
				ht.method_10582("story", h.story());
				ht.method_10582("requester", h.requester());
				ht.method_10582("stat", h.stat());
				ht.method_10544("acceptedAt", h.acceptedAt());
				ht.method_10544("completedAt", h.completedAt());
				history.add(ht);
			}
			tag.method_10566("history", history);
			var offers = new class_2487();
			entry.offers.forEach((c, offer) -> offers.method_10566(c, writeOffer(offer)));
			tag.method_10566("offers", offers);
			var births = new class_2499();
			entry.births.forEach((uuid, b) -> {
				var bt = new class_2487();
				bt.method_25927("pokemon", uuid);
				bt.method_10582("species", b.species());
				bt.method_10544("time", b.hatchedAt());
				// Writes one int per name in BreedingTracker.STATS via iv(); any name outside iv's
				// six cases is written as -1.
				for (var stat : BreedingTracker.STATS) bt.method_10569(stat, b.iv(stat));
				births.add(bt);
			});
			tag.method_10566("births", births);
			var fishing = new class_2499();
			entry.fishing.forEach((uuid, f) -> {
				var ft = new class_2487();
				ft.method_25927("pokemon", uuid);
				ft.method_25927("offer", f.offer());
				ft.method_10582("species", f.species());
				ft.method_10544("fishedAt", f.fishedAt());
				ft.method_10544("capturedAt", f.capturedAt());
				fishing.add(ft);
			});
			tag.method_10566("fishing", fishing);
			list.add(tag);
		});
		root.method_10566("players", list);
		return root;
	}
}
