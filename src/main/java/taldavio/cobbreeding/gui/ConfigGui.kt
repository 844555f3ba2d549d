/*
 * Builds the Cloth Config settings screen for the mod. create() reloads the stored config, then
 * adds an entry for each setting it exposes to a core and an extras category, some grouped in
 * subcategories. Each entry starts from the current config value and has a literal reset default.
 * It also has a save consumer that writes the edited value back into the same config object. Once
 * the user saves, the saving runnable calls Cobbreeding.saveConfig(). The Ditto toggles depend
 * live on a sibling toggle, and the compat toggle appears only while
 * CobblemonSizeVariations.enabled is true.
 */
package taldavio.cobbreeding.gui

import taldavio.cobbreeding.Cobbreeding
import taldavio.cobbreeding.Config
import taldavio.cobbreeding.compat.CobblemonSizeVariations

import me.shedaniel.clothconfig2.api.ConfigBuilder
import me.shedaniel.clothconfig2.api.Requirement

import net.minecraft.class_2561

/**
 * Holds no state of its own, so each create() call builds an independent builder and entry set.
 */
object ConfigGui {
    /**
     * Returns the builder unbuilt, so the caller turns it into a screen. Call it again for each
     * opening, because every entry copies the config values at the moment it is created.
     */
    fun create(): ConfigBuilder {
        val builder = ConfigBuilder.create()
        // Entries must come from this builder's own entry builder, because it is the builder whose
        // categories receive them.
        val entryBuilder = builder.entryBuilder()

        // Reloads before reading, so the fields show the stored values rather than whatever the
        // in-memory config held before.
        Cobbreeding.loadConfig()
        // Read after loadConfig so it names the freshly loaded object. Every save consumer below
        // closes over this reference and writes into it.
        val config = Cobbreeding.config

        // Inside apply, unqualified calls such as setTitle, getOrCreateCategory and
        // setSavingRunnable go to builder.
        builder.apply {
            // Title and expansion behavior
            setTitle(class_2561.method_43471("cobbreeding.config_screen.title"))
            // Uses Cloth Config's globalized layout, with the category list not expanded at first.
            setGlobalized(true)
            setGlobalizedExpanded(false)

            // Core settings category
            val coreCategory = getOrCreateCategory(class_2561.method_43471("cobbreeding.config_screen.core"))

            // Timing settings subcategory
            val coreTimingCategory = entryBuilder.startSubCategory(
                class_2561.method_43471("cobbreeding.config_screen.core.timing")
            ).apply { setExpanded(false) }

            // The reset button restores the literal given to setDefaultValue, here 8000 ticks (400
            // seconds at 20 ticks per second), not a value read from Config. This field and the
            // maximum field are saved independently, and nothing on this screen compares the two.
            coreTimingCategory.add(
                entryBuilder.startIntField(
                    class_2561.method_43471("cobbreeding.config_screen.core.timing.min"),
                    config.minBreedingTimeInTicks
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.timing.min.tip"))
                    .setDefaultValue(8000)
                    .setSaveConsumer { config.minBreedingTimeInTicks = it }
                    .build()
            )

            // Reset restores 14000 ticks, which is 700 seconds at 20 ticks per second.
            coreTimingCategory.add(
                entryBuilder.startIntField(
                    class_2561.method_43471("cobbreeding.config_screen.core.timing.max"),
                    config.maxBreedingTimeInTicks
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.timing.max.tip"))
                    .setDefaultValue(14000)
                    .setSaveConsumer { config.maxBreedingTimeInTicks = it }
                    .build()
            )

            // Float multiplier whose reset value is 1.0f. Like the other numeric fields here, it
            // has no minimum or maximum set.
            coreTimingCategory.add(
                entryBuilder.startFloatField(
                    class_2561.method_43471("cobbreeding.config_screen.core.timing.hatch_multiplier"),
                    config.eggHatchMultiplier
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.timing.hatch_multiplier.tip"))
                    .setDefaultValue(1.0f)
                    .setSaveConsumer { config.eggHatchMultiplier = it }
                    .build()
            )

            // Reset restores 600 ticks, which is 30 seconds.
            coreTimingCategory.add(
                entryBuilder.startIntField(
                    class_2561.method_43471("cobbreeding.config_screen.core.timing.mirror_herb"),
                    config.mirrorHerbTimeInTicks
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.timing.mirror_herb.tip"))
                    .setDefaultValue(600)
                    .setSaveConsumer { config.mirrorHerbTimeInTicks = it }
                    .build()
            )

            // The subcategory is built only after all four fields are added. Fields added to
            // coreTimingCategory after this call would not be part of the built entry.
            coreCategory.addEntry(coreTimingCategory.build())

            // Shiny method settings subcategory
            val coreShinyCategory = entryBuilder.startSubCategory(
                class_2561.method_43471("cobbreeding.config_screen.core.shiny")
            ).apply {
                // Two text lines form the subcategory's tooltip, in the order given.
                setTooltip(
                    class_2561.method_43471("cobbreeding.config_screen.core.shiny.tip"),
                    class_2561.method_43471("cobbreeding.config_screen.core.shiny.tip2")
                )
                setExpanded(false)
            }

            // getOrPut inserts the key into config.shinyMethod when it is absent. Simply opening
            // the screen therefore adds it, and the next save writes it out even if the field was
            // never touched. For example, with an empty map, "masuda" is stored as
            // Config.Defaults.SHINY_METHOD["masuda"], or as 1.0f if Defaults lacks that key. The
            // same expression is used as the reset value.
            coreShinyCategory.add(
                entryBuilder.startFloatField(
                    class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.masuda"),
                    config.shinyMethod.getOrPut("masuda") { Config.Defaults.SHINY_METHOD["masuda"] ?: 1.0f }
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.masuda.tip"))
                    .setDefaultValue(Config.Defaults.SHINY_METHOD["masuda"] ?: 1.0f)
                    .setSaveConsumer { config.shinyMethod["masuda"] = it }
                    .build()
            )

            // Same pattern as the masuda entry: a missing "crystal" key is inserted, and the save
            // consumer overwrites only that key.
            coreShinyCategory.add(
                entryBuilder.startFloatField(
                    class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.crystal"),
                    config.shinyMethod.getOrPut("crystal") { Config.Defaults.SHINY_METHOD["crystal"] ?: 1.0f }
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.crystal.tip"))
                    .setDefaultValue(Config.Defaults.SHINY_METHOD["crystal"] ?: 1.0f)
                    .setSaveConsumer { config.shinyMethod["crystal"] = it }
                    .build()
            )

            // Same pattern for "always". Keys in shinyMethod other than these three are left
            // untouched by this screen.
            coreShinyCategory.add(
                entryBuilder.startFloatField(
                    class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.always"),
                    config.shinyMethod.getOrPut("always") { Config.Defaults.SHINY_METHOD["always"] ?: 1.0f }
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.shiny.method.always.tip"))
                    .setDefaultValue(Config.Defaults.SHINY_METHOD["always"] ?: 1.0f)
                    .setSaveConsumer { config.shinyMethod["always"] = it }
                    .build()
            )

            // The shiny subcategory is added after the timing subcategory, so that is the order
            // they appear in within the core category.
            coreCategory.addEntry(coreShinyCategory.build())

            // Hidden abilities settings
            coreCategory.addEntry(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.core.hidden_abilities"),
                    config.hiddenAbilitiesEnabled
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.hidden_abilities.tip"))
                    .setDefaultValue(true)
                    .setSaveConsumer { config.hiddenAbilitiesEnabled = it }
                    .build()
            )

            // This toggle and the entries that follow go straight into coreCategory. They appear
            // in the order added, after the two subcategories. The pasture size field accepts any
            // int it parses. The whitelist save replaces config.inheritedFeatures with the edited
            // list as a whole.
            coreCategory.addEntry(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.core.forced_abilities"),
                    config.forcedAbilitiesEnabled
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.forced_abilities.tip"))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.forcedAbilitiesEnabled = it }
                    .build()
            )

            // Pasture inventory size
            coreCategory.addEntry(
                entryBuilder.startIntField(
                    class_2561.method_43471("cobbreeding.config_screen.core.pasture_inventory_size"),
                    config.pastureInventorySize
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.pasture_inventory_size.tip"))
                    .setDefaultValue(5)
                    .setSaveConsumer { config.pastureInventorySize = it }
                    .build()
            )

            // Feature whitelist
            coreCategory.addEntry(
                entryBuilder.startStrList(
                    class_2561.method_43471("cobbreeding.config_screen.core.feature_whitelist"),
                    config.inheritedFeatures
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.feature_whitelist.tip"))
                    .setDefaultValue(Config.Defaults.INHERITED_FEATURES)
                    .setSaveConsumer { config.inheritedFeatures = it }
                    .build()
            )

            // Alpha chances
            coreCategory.addEntry(
                entryBuilder.startFloatField(
                    class_2561.method_43471("cobbreeding.config_screen.core.alpha_chances"),
                    config.alphaChances
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.alpha_chances.tip"))
                    .setDefaultValue(0.05f)
                    .setSaveConsumer { config.alphaChances = it }
                    .build()
            )

            // Alpha inheritance
            coreCategory.addEntry(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.core.inherit_alpha"),
                    config.inheritAlpha
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.core.inherit_alpha.tip"))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.inheritAlpha = it }
                    .build()
            )

            // Extras category
            val extrasCategory = getOrCreateCategory(class_2561.method_43471("cobbreeding.config_screen.extra"))

            // Hopper settings
            extrasCategory.addEntry(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.hoppers"),
                    config.allowHoppersToPullFromPastureBlock
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.hoppers.tip"))
                    .setDefaultValue(true)
                    .setSaveConsumer { config.allowHoppersToPullFromPastureBlock = it }
                    .build()
            )

            // Egg encryption
            extrasCategory.addEntry(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.encryption"),
                    config.eggEncryptionEnabled
                ).setTooltip(
                    class_2561.method_43471("cobbreeding.config_screen.extra.encryption.tip"),
                    class_2561.method_43471("cobbreeding.config_screen.extra.encryption.tip2")
                ).setDefaultValue(true)
                    .setSaveConsumer { config.eggEncryptionEnabled = it }
                    .build()
            )

            // Ditto & Ditto settings subcategory
            val extraDittoCategory = entryBuilder.startSubCategory(
                class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto")
            )

            // Kept in a variable rather than passed inline, because the four toggles below
            // reference this exact entry in their requirements.
            val extraDittoEnable = entryBuilder.startBooleanToggle(
                class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.random_egg"),
                config.dittoAndDittoRandomEgg
            ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.random_egg.tip"))
                .setDefaultValue(false)
                .setSaveConsumer { config.dittoAndDittoRandomEgg = it }
                .build()
            // The controlling toggle is added first, so it sits above the toggles that depend on
            // it.
            extraDittoCategory.add(extraDittoEnable)

            // Requirement.isTrue checks the toggle's current on-screen value, not the saved
            // config. Switching random eggs off disables this entry immediately. The entry's own
            // value is still passed to its save consumer.
            extraDittoCategory.add(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_legendary"),
                    config.dittoAndDittoAllowLegendary
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_legendary.tip"))
                    .setRequirement(Requirement.isTrue(extraDittoEnable))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.dittoAndDittoAllowLegendary = it }
                    .build()
            )

            // Depends on the same extraDittoEnable entry, so it is enabled only while that toggle
            // shows true.
            extraDittoCategory.add(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_paradox"),
                    config.dittoAndDittoAllowParadox
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_paradox.tip"))
                    .setRequirement(Requirement.isTrue(extraDittoEnable))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.dittoAndDittoAllowParadox = it }
                    .build()
            )

            // Same dependency on the random-egg toggle as the legendary and paradox entries.
            extraDittoCategory.add(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_ultra_beast"),
                    config.dittoAndDittoAllowUltraBeast
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_ultra_beast.tip"))
                    .setRequirement(Requirement.isTrue(extraDittoEnable))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.dittoAndDittoAllowUltraBeast = it }
                    .build()
            )

            // Last of the four dependent toggles. All four default to false on reset.
            extraDittoCategory.add(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_undiscovered"),
                    config.dittoAndDittoAllowUndiscovered
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.ditto_ditto.allow_undiscovered.tip"))
                    .setRequirement(Requirement.isTrue(extraDittoEnable))
                    .setDefaultValue(false)
                    .setSaveConsumer { config.dittoAndDittoAllowUndiscovered = it }
                    .build()
            )

            // Ditto and compat subcategories are not collapsed explicitly, unlike the two core
            // ones, so they use the library's default expansion.
            extrasCategory.addEntry(extraDittoCategory.build())

            // Compatibility settings subcategory
            val extraCompatCategory = entryBuilder.startSubCategory(
                class_2561.method_43471("cobbreeding.config_screen.extra.compat")
            )

            // setDisplayRequirement hides the entry rather than disabling it. The lambda reads
            // CobblemonSizeVariations.enabled each time it is evaluated, not once at build time.
            // When the entry is hidden, the config field keeps its loaded value.
            extraCompatCategory.add(
                entryBuilder.startBooleanToggle(
                    class_2561.method_43471("cobbreeding.config_screen.extra.compat.cobblemonSizeVariations"),
                    config.cobblemonSizeVariationsCompatEnabled
                ).setTooltip(class_2561.method_43471("cobbreeding.config_screen.extra.compat.cobblemonSizeVariations.tip"))
                    .setDisplayRequirement(Requirement { CobblemonSizeVariations.enabled })
                    .setDefaultValue(true)
                    .setSaveConsumer { config.cobblemonSizeVariationsCompatEnabled = it }
                    .build()
            )

            // The compat subcategory is added even when its only entry is hidden.
            extrasCategory.addEntry(extraCompatCategory.build())

            // Save callback
            setSavingRunnable { Cobbreeding.saveConfig() }
        }

        // The saving runnable set just above runs after the entries' save consumers. At that point
        // config already holds the edited values that saveConfig stores.
        return builder
    }
}
