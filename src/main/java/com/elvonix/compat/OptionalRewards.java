/*
 * Gives access to rewards from other mods that may not be loaded. installed asks the mod loader,
 * and plushPool and pay call it before touching the other mod. plushPool finds Pokeblocks doll
 * items by reflection and caches one list per rarity, which clear drops. pay credits CobbleDollars
 * through a reflective static call. TERA holds the eighteen type names.
 */
package com.elvonix.compat;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.slf4j.LoggerFactory;

public final class OptionalRewards {
    public static boolean installed(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    public static boolean present(String id) {
        return class_7923.field_41178.method_17966(class_2960.method_60654(id)).isPresent();
    }

    public static final List<String> TERA = List.of(
        "normal", "fire", "water", "electric", "grass", "ice", "fighting", "poison",
        "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark",
        "steel", "fairy");

    /**
     * Keyed by the exact rarity string passed in, so "rare" and "RARE" get separate entries even
     * though matching ignores case.
     */
    private static final Map<String, List<class_1792>> PLUSH = new HashMap<>();

    public static void clear() {
        PLUSH.clear();
    }

    // Pokeblocks dolls of the given rarity, looked up by reflection and cached per rarity.
    public static List<class_1792> plushPool(String rarity) {
        // Without Pokeblocks the empty list is returned and nothing is cached.
        if (!installed("pokeblocks")) return List.of();
        return PLUSH.computeIfAbsent(rarity, rank -> {
            List<class_1792> pool = new ArrayList<>();
            Class<?> plush;
            try {
                plush = Class.forName("dev.mrshawn.pokeblocks.item.custom.PokedollBlockItem");
            } catch (ClassNotFoundException error) {
                // The exception escapes computeIfAbsent, so no entry is stored and the next call
                // tries again.
                throw new IllegalStateException("Cannot load Pokeblocks doll type", error);
            }
            for (class_1792 item : class_7923.field_41178) {
                if (!class_7923.field_41178.method_10221(item).method_12836().equals("pokeblocks")
                    || !plush.isInstance(item)) continue;
                try {
                    Object value = item.getClass().getMethod("getRarity").invoke(item);
                    // getRarity is looked up on each item's runtime class. Only enum results whose
                    // constant name equals rank, ignoring case, are kept; other results are
                    // skipped quietly.
                    if (value instanceof Enum<?> tier && tier.name().equalsIgnoreCase(rank)) pool.add(item);
                } catch (ReflectiveOperationException error) {
                    throw new IllegalStateException("Cannot read Pokeblocks doll rarity", error);
                }
            }
            // List.copyOf makes the cached pool unmodifiable, so callers cannot change the shared
            // entry.
            return List.copyOf(pool);
        });
    }

    public static boolean pay(class_3222 player, int amount) {
        // A zero or negative amount, or a missing CobbleDollars, returns false without any
        // reflective call.
        if (amount <= 0 || !installed("cobbledollars")) return false;
        try {
            return (Boolean) Class.forName("fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt")
                .getMethod("earnCobbleDollars", class_1657.class, BigInteger.class, boolean.class)
                .invoke(null, player, BigInteger.valueOf(amount), false);
        } catch (ReflectiveOperationException error) {
            // Reflection failures are logged and reported as an unpaid credit instead of being
            // thrown to the caller.
            LoggerFactory.getLogger("ElvoNix").error("CobbleDollars could not credit a completed request", error);
            return false;
        }
    }
}
