package com.elvonix.quest;

import java.util.List;

/**
 * Immutable view of one guild screen, carrying the quest, requester, choices, objectives, progress
 * flags, unlocks and rewards in a single record. The shorter constructors form a chain, each
 * delegating to the next longer one with defaults, so callers can leave off trailing components.
 */
public record GuildPage(String kind, String token, String source, int sourceId, String profile, String text,
                        String requester, String species, String category, String stat, List<QuestCatalogue.Choice> choices,
                        int quantity, List<QuestData.Objective> objectives, int guildLevel, boolean joined,
                        boolean oakIntroduced, List<String> unlocks, List<RewardView> rewards) {
    public GuildPage(String kind, String token, String source, int sourceId, String profile, String text,
                     String requester, String species, String category, String stat, List<QuestCatalogue.Choice> choices,
                     int quantity, List<QuestData.Objective> objectives, int guildLevel, boolean joined,
                     boolean oakIntroduced, List<String> unlocks) {
        // Leaving off rewards gives an empty list.
        this(kind, token, source, sourceId, profile, text, requester, species, category, stat, choices, quantity,
                objectives, guildLevel, joined, oakIntroduced, unlocks, List.of());
    }

    public GuildPage(String kind, String token, String source, int sourceId, String profile, String text,
                     String requester, String species, String category, String stat, List<QuestCatalogue.Choice> choices,
                     int quantity, List<QuestData.Objective> objectives, int guildLevel) {
        // Without the membership components, the page is treated as joined with Oak introduced and
        // no unlocks.
        this(kind, token, source, sourceId, profile, text, requester, species, category, stat, choices, quantity,
                objectives, guildLevel, true, true, List.of());
    }

    public GuildPage(String kind, String token, String source, int sourceId, String profile, String text,
                     String requester, String species, String category, String stat, List<QuestCatalogue.Choice> choices,
                     int quantity, List<QuestData.Objective> objectives) {
        // The guild level defaults to 1.
        this(kind, token, source, sourceId, profile, text, requester, species, category, stat, choices, quantity, objectives, 1);
    }

    public GuildPage(String kind, String token, String source, int sourceId, String profile, String text,
                     String requester, String species, String category, String stat, List<QuestCatalogue.Choice> choices) {
        // Quantity defaults to 1 and objectives to an empty list; the rest of the chain then adds
        // level 1, joined, Oak introduced, and empty unlocks and rewards.
        this(kind, token, source, sourceId, profile, text, requester, species, category, stat, choices, 1, List.of());
    }
}
