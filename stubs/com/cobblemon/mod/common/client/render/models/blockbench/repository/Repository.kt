// Stand-in for Cobblemon's RenderContext and VaryingModelRepository: one plain model per species.
package com.cobblemon.mod.common.client.render.models.blockbench.repository

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel
import net.minecraft.class_2960

class RenderContext {
    class Key<T>(val name: String)
    private val values = HashMap<Key<*>, Any?>()
    fun <T> put(key: Key<T>, value: T) { values[key] = value }
    companion object {
        val SPECIES = Key<class_2960>("species")
        val ASPECTS = Key<Set<String>>("aspects")
        val POSABLE_STATE = Key<FloatingState>("posable_state")
        val DO_QUIRKS = Key<Boolean>("do_quirks")
        val TEXTURE = Key<class_2960>("texture")
    }
}

/**
 * Ignores the state's aspects: one model per species, a plain texture path and no layers, unlike
 * Cobblemon's aspect-based variations.
 */
object VaryingModelRepository {
    private val posers = HashMap<class_2960, PosableModel>()
    fun getPoser(species: class_2960, state: FloatingState) = posers.getOrPut(species) { PosableModel() }
    fun getTexture(species: class_2960, state: FloatingState): class_2960 = class_2960.method_60655(species.method_12836(), "textures/pokemon/${species.method_12832()}.png")
    fun getLayers(species: class_2960, state: FloatingState): List<Any> = emptyList()
}
