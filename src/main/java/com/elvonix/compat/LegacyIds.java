package com.elvonix.compat;

import java.util.Map;

public final class LegacyIds {
    /**
     * Keys are paths under the old namespace and values are paths under this mod's namespace.
     * Map.of rejects duplicate keys when the class loads.
     */
    private static final Map<String, String> PATHS = Map.of(
        "chapa_dorada", "gold_chapa",
        "chapa_plateada", "silver_chapa",
        "chapa_magica", "magic_chapa",
        "smart_watch", "smart_watch",
        "smart_watch_purple", "smart_watch_purple",
        "smart_watch_sky_blue", "smart_watch_sky_blue",
        "smart_watch_blue", "smart_watch_blue",
        "guild_leader", "guild_leader",
        "guild_leader_spawn_egg", "guild_leader_spawn_egg");

    // Maps ids from the old mod namespace to this mod's ids; unknown ids are returned unchanged.
    public static String remap(String id) {
        // Only ids with this exact prefix are remapped. For example,
        // "cobblemon_mission_board:chapa_dorada" becomes "elvonix:gold_chapa", and null
        // passes through.
        String prefix = "cobblemon_mission_board:";
        if (id == null || !id.startsWith(prefix)) return id;
        String path = PATHS.get(id.substring(prefix.length()));
        return path == null ? id : "elvonix:" + path;
    }
}
