package com.elvonix.worldgen;

import com.elvonix.ElvoNixMod;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The guild's buildings are plain world-generation data: a jigsaw structure, its structure set,
 * its template pool and the biome tag it spawns in. They ship as a built-in data pack of this mod,
 * found under resourcepacks/guild_structures/, so a world can switch the buildings off by
 * disabling the pack.
 */
public final class GuildStructures {
    public static void initialize() {
        // The pack is enabled by default, so new and existing worlds generate the buildings
        // unless a player turns the pack off.
        ResourceManagerHelper.registerBuiltinResourcePack(ElvoNixMod.id("guild_structures"),
                FabricLoader.getInstance().getModContainer(ElvoNixMod.ID).orElseThrow(),
                ResourcePackActivationType.DEFAULT_ENABLED);
    }
}
