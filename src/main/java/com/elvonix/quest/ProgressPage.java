/*
 * Immutable data for a progress page: level, experience, counts, the caught totals and claimed
 * milestones for each generation with their reward views, and a trainer id.
 */
package com.elvonix.quest;

import java.util.List;

public record ProgressPage(
        String kind,
        String token,
        int level,
        long experience,
        int next,
        int captured,
        int seen,
        int shiny,
        int completed,
        List<Generation> generations,
        String trainerId) {
    /**
     * This shorter constructor leaves trainerId empty. The short Generation constructor below
     * likewise sets rewards to an empty list.
     */
    public ProgressPage(String kind, String token, int level, long experience, int next, int captured, int seen,
            int shiny, int completed, List<Generation> generations) {
        this(kind, token, level, experience, next, captured, seen, shiny, completed, generations, "");
    }

    public record Milestone(int milestone, List<RewardView> rewards) {
    }

    public record Generation(int generation, int caught, int total, List<Integer> claimed, List<Milestone> rewards) {
        public Generation(int generation, int caught, int total, List<Integer> claimed) {
            this(generation, caught, total, claimed, List.of());
        }
    }
}
