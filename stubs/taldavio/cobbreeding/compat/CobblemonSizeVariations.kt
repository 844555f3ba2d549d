// Stand-in for Cobbreeding's Cobblemon Size Variations compat: enabled when that mod is loaded.
package taldavio.cobbreeding.compat

import net.fabricmc.loader.api.FabricLoader

object CobblemonSizeVariations {
    val enabled get() = FabricLoader.getInstance().isModLoaded("cobblemonsizevariations")
}
