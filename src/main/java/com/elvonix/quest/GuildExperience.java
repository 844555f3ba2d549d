/*
 * Defines the guild level curve, the level each feature needs and the experience paid per quest
 * category.
 */
package com.elvonix.quest;

public final class GuildExperience {
    public static final int MAX_LEVEL = 100;

    public static int cost(int level) {
        // The cost of going from one level to the next grows by 60 per level: 300 at level 1, 360
        // at level 2, and 0 once MAX_LEVEL is reached.
        return level >= MAX_LEVEL ? 0 : 300 + 60 * (Math.max(1, level) - 1);
    }

    public static long threshold(int level) {
        int n = Math.max(0, Math.min(MAX_LEVEL, level) - 1);
        // Sum of the costs below level, e.g. threshold(3) = 300·2 + 30·2·1 = 660 = 300+360.
        return 300L * n + 30L * n * (n - 1);
    }

    public static int level(long total) {
        int level = 1;
        // A total of 700 passes threshold(3)=660 but not threshold(4)=1080, so it is level 3, with
        // 40 left over in within.
        while (level < MAX_LEVEL && total >= threshold(level + 1)) {
            level++;
        }
        return level;
    }

    public static long within(long total) {
        return level(total) == MAX_LEVEL ? 0 : Math.max(0, total - threshold(level(total)));
    }

    public static int required(String action) {
        return switch (action) {
            case "nursery" -> 35;
            case "heal" -> 13;
            case "pc" -> 25;
            default -> 1;
        };
    }

    public static int reward(String category, QuestData.Offer offer) {
        if (category.equals("search")) {
            return 160;
        }
        if (category.equals("breeding")) {
            return 50;
        }
        if (category.equals("fishing")) {
            return FishingCatalogue.DATA.species().stream().filter(x -> x.species().equals(offer.species)).findFirst()
                    .map(x -> switch (x.difficulty()) { case "hard" -> 200; case "medium" -> 125; default -> 75; }).orElse(75);
        }
        if (category.equals("farming")) {
            // Farming pays for the hardest objective only; an empty list pays 75.
            return offer.objectives.stream().map(x -> GatheringCatalogue.item(x.itemKey()).difficulty())
                    .mapToInt(x -> switch (x) { case "hard" -> 190; case "medium" -> 125; default -> 75; })
                    .max().orElse(75);
        }
        return 0;
    }
}
