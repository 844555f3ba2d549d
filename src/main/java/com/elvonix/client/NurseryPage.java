/*
 * Immutable data behind one nursery screen. It holds the pairing state, a remaining count that the
 * screen reads as ticks, both chosen parents (each may be null), an optional egg preview and a
 * message key, with nested records for a parent, per-stat IV options and the preview.
 */
package com.elvonix.client;

import java.util.List;
import java.util.Set;

public record NurseryPage(String kind, String token, String state, int remaining,
        Parent father, Parent mother, Preview preview, String message) {

    public record Parent(
            String uuid, String species, Set<String> aspects, String name,
            String gender, int level, String nature, String ability,
            List<Integer> ivs, List<Integer> stats, String held) {}

    public record Iv(List<Integer> inherited, List<Integer> guaranteed) {}

    public record Preview(List<String> species, List<Iv> ivs, int inheritedCount,
            List<String> natures, List<String> abilities) {}
}
