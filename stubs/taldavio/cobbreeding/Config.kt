// Stand-in for Cobbreeding's Config: every setting ConfigGui and NurseryService read, with defaults.
package taldavio.cobbreeding

class Config {
    var minBreedingTimeInTicks = 8000
    var maxBreedingTimeInTicks = 14000
    var eggHatchMultiplier = 1.0f
    var mirrorHerbTimeInTicks = 600
    /** Shiny chance multipliers: "always" for every egg, "masuda" for parents of different trainers, "crystal" for a shiny parent. */
    var shinyMethod: MutableMap<String, Float> = Defaults.SHINY_METHOD.toMutableMap()
    var hiddenAbilitiesEnabled = true
    var forcedAbilitiesEnabled = false
    var pastureInventorySize = 5
    var inheritedFeatures: List<String> = Defaults.INHERITED_FEATURES
    var alphaChances = 0.05f
    var inheritAlpha = false
    var allowHoppersToPullFromPastureBlock = true
    var eggEncryptionEnabled = true
    var dittoAndDittoRandomEgg = false
    var dittoAndDittoAllowLegendary = false
    var dittoAndDittoAllowParadox = false
    var dittoAndDittoAllowUltraBeast = false
    var dittoAndDittoAllowUndiscovered = false
    var cobblemonSizeVariationsCompatEnabled = true

    object Defaults {
        val SHINY_METHOD = mapOf("masuda" to 6.0f, "crystal" to 1.0f, "always" to 1.0f)
        val INHERITED_FEATURES = listOf("region_bias")
    }
}
