// Stand-in for Cobblemon's model pipeline (FloatingState, PosableModel): state is kept, rendering draws nothing.
package com.cobblemon.mod.common.client.render.models.blockbench

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext
import com.cobblemon.mod.common.entity.PoseType
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597

class FloatingState {
    var currentAspects: Set<String> = emptySet()
    var currentModel: PosableModel? = null
    var currentPose: String? = null
    var age = 0; private set
    var partialTicks = 0f; private set
    fun updateAge(age: Int) { this.age = age }
    fun updatePartialTicks(partialTicks: Float) { this.partialTicks = partialTicks }
    fun setPoseToFirstSuitable(poseType: PoseType) { currentPose = poseType.name.lowercase() }
}

class PosableModel {
    var context = RenderContext()
    var profileScale = 1f
    var profileTranslation = class_243(0.0, 0.0, 0.0)
    /**
     * In this stub, applyAnimations and render do nothing, unlike Cobblemon, which poses and draws
     * the model's parts.
     */
    fun applyAnimations(entity: class_1297?, state: FloatingState, limbSwing: Float, limbSwingAmount: Float, ageInTicks: Float, headYaw: Float, headPitch: Float) {}
    fun render(context: RenderContext, matrixStack: class_4587, buffer: class_4588, packedLight: Int, packedOverlay: Int, color: Int) {}
    fun withLayerContext(buffers: class_4597, state: FloatingState, layers: List<Any>, action: () -> Unit) = action()
    fun setDefault() {}
}
