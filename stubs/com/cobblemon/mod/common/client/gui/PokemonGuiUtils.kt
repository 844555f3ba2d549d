// Stand-in for Cobblemon's PokemonGuiUtils (PokemonGuiUtilsKt) and ProfileTransformType: drawing does nothing.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_4587
import org.joml.Quaternionf

enum class ProfileTransformType { PROFILE, PORTRAIT }

/**
 * Draws nothing in this stub, unlike Cobblemon's version, which renders the Pokémon's model.
 */
fun drawProfilePokemon(
    renderablePokemon: RenderablePokemon, matrixStack: class_4587, rotation: Quaternionf, poseType: PoseType, state: FloatingState,
    partialTicks: Float, scale: Float, transformType: ProfileTransformType, applyProfileTransform: Boolean,
    r: Float, g: Float, b: Float, a: Float, headYaw: Float, headPitch: Float, light: Int
) {}
