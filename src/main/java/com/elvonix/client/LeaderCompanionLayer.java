/*
 * A render layer that draws the leader's companion Pokemon on the right shoulder through
 * Cobblemon's model repository. One FloatingState per leader holds aspects, age and pose between
 * frames. The map has weak keys, so its entries do not keep leaders alive. On each frame the state
 * is updated and a poser is fetched for it. The model's context is filled and its pose set, then
 * the model is drawn relative to a part of the parent model. Both the base model and its extra
 * layers are rendered, and the model is reset afterwards.
 */
package com.elvonix.client;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.elvonix.npc.GuildLeaderEntity;

import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Unit;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;

/** Leader's companion rendered with Cobblemon's full Pokemon model pipeline. */
public final class LeaderCompanionLayer extends class_3887<GuildLeaderEntity,class_591<GuildLeaderEntity>> {
    private final Map<GuildLeaderEntity,FloatingState> states=new WeakHashMap<>();

    public LeaderCompanionLayer(class_3883<GuildLeaderEntity,class_591<GuildLeaderEntity>> parent){super(parent);}

    @Override
    public void method_4199(class_4587 pose,class_4597 buffers,int light,GuildLeaderEntity leader,float walk,float intensity,float partial,float age,float yaw,float pitch){
                // Skip dead, removed or invisible leaders and dialogue portraits of other profiles.
                if(!leader.method_5805()||leader.method_31481()||leader.method_5767()||leader.dialoguePortrait&&!leader.portraitProfile.equals("leader")) return;
                // With no companion, nothing is drawn and no state is created.
                Pokemon pokemon=leader.companion(); if(pokemon==null) return;
                FloatingState state=states.computeIfAbsent(leader,key->new FloatingState());
                state.setCurrentAspects(pokemon.getAspects());
                // The state's age follows the leader's tick counter, and the partial tick smooths
                // animation between ticks.
                state.updateAge(leader.field_6012);
                state.updatePartialTicks(partial);

                VaryingModelRepository repository=VaryingModelRepository.INSTANCE;
                class_2960 species=pokemon.getSpecies().getResourceIdentifier();
                PosableModel model=repository.getPoser(species,state);
                RenderContext context=new RenderContext();
                context.put(RenderContext.Companion.getSPECIES(),species);
                context.put(RenderContext.Companion.getASPECTS(),pokemon.getAspects());
                context.put(RenderContext.Companion.getPOSABLE_STATE(),state);
                context.put(RenderContext.Companion.getDO_QUIRKS(),true);
                // The context is set before animating and rendering, so the model reads this
                // leader's species, aspects and state.
                model.setContext(context);
                // The pose is reset only when the model changes or the pose is no longer
                // shoulder_right, so a running animation is not restarted on every frame.
                if(state.getCurrentModel()!=model||!"shoulder_right".equals(state.getCurrentPose())){
                        state.setCurrentModel(model);
                        // Put the companion in its right-shoulder pose.
                        state.setPoseToFirstSuitable(PoseType.SHOULDER_RIGHT);
                }
                float scale=pokemon.getForm().getBaseScale();
                // Shift sideways by half the companion's hitbox width.
                float offset=pokemon.getForm().getHitbox().comp_2185()/2f-0.70f;
                pose.method_22903();
                try{
                        // Applies the transform of the parent model's field_3391 part, so the
                        // companion follows that part as it moves.
                        method_17165().field_3391.method_22703(pose);
                        // The two vertical translations cancel: a local y of 0 at scale 0.5 gives
                        // −0.75 + 0.5 × 1.5 = 0. The net effect is a scale about the current
                        // origin plus the sideways offset.
                        pose.method_46416(offset,-1.5f*scale,0);
                        pose.method_22905(scale,scale,scale);
                        pose.method_46416(0,1.5f,0);
                        class_2960 texture=repository.getTexture(species,state);
                        context.put(RenderContext.Companion.getTEXTURE(),texture);
                        // The same vertex buffer is used both for the base render and for the
                        // layered render below.
                        class_4588 vertices=buffers.getBuffer(class_1921.method_23576(texture));
                        model.applyAnimations(null,state,walk,intensity,age,yaw,pitch);
                        model.render(context,pose,vertices,light,class_4608.field_21444,-1);
                        // The layered pass renders the model again with the species' layers
                        // applied. The lambda returns Unit.INSTANCE because the callback is
                        // Kotlin.
                        model.withLayerContext(buffers,state,repository.getLayers(species,state),()->{model.render(context,pose,vertices,light,class_4608.field_21444,-1);return Unit.INSTANCE;});
                }finally{model.setDefault();pose.method_22909();}
        }
}
