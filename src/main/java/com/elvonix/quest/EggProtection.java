/*
 * Reports whether the current thread is moving Pokémon, either through an explicit hatching flag
 * or because a named party/PC transfer handler is on the call stack.
 */
package com.elvonix.quest;

import java.util.Set;

public final class EggProtection {
    private static final Set<String> TRANSFERS = Set.of("MovePartyPokemonHandler", "SwapPartyPokemonHandler", "MovePCPokemonHandler", "SwapPCPokemonHandler", "MovePartyPokemonToPCHandler", "MovePCPokemonToPartyHandler", "SwapPCPartyPokemonHandler");
    /**
     * The flag is per thread and defaults to false. Callers that set it true must set it back to
     * false themselves.
     */
    private static final ThreadLocal<Boolean> HATCH = ThreadLocal.withInitial(() -> false);
    public static void hatching(boolean value) { HATCH.set(value); }
    // True while hatching, or when called from one of Cobblemon's party/PC transfer handlers.
    public static boolean moving() {
        // Only simple class names from the storage handler package are matched, so a same-named
        // class elsewhere does not count.
        return HATCH.get() || StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().startsWith("com.cobblemon.mod.common.net.serverhandling.storage.") && TRANSFERS.contains(f.getClassName().substring(f.getClassName().lastIndexOf('.') + 1))));
    }
}
