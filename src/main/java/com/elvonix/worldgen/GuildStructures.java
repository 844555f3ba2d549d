package com.elvonix.worldgen;

import com.elvonix.ElvoNixMod;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

/**
 * The guild's buildings are plain world-generation data: a jigsaw structure, its structure set,
 * its template pool and the biome tag it spawns in. They ship as a built-in data pack of this mod,
 * found under resourcepacks/guild_structures/, so a world can switch the buildings off by
 * disabling the pack.
 */
public final class GuildStructures {
    public static final String PACK = "guild_structures";

    public static void initialize() {
        // The pack is enabled by default, so new and existing worlds generate the buildings
        // unless a player turns the pack off.
        boolean registered = ResourceManagerHelper.registerBuiltinResourcePack(ElvoNixMod.id(PACK),
                FabricLoader.getInstance().getModContainer(ElvoNixMod.ID).orElseThrow(),
                ResourcePackActivationType.DEFAULT_ENABLED);
        // A missing pack folder only costs the buildings, so start-up goes on after the warning.
        if (!registered) LoggerFactory.getLogger("ElvoNix").warn("Could not register the guild structures pack");
    }
}
