/*
 * Draws the guild leader entity with a humanoid model and picks the skin texture and model variant
 * for each frame. The shared model field is switched to a slim variant and has some parts hidden
 * while a dialogue portrait is drawn, and a finally block restores it after the superclass render.
 * Rendering, texture lookup and the name-label check all use the same two fields: dialoguePortrait
 * and portraitProfile.
 */
package com.elvonix.client;

import com.elvonix.ElvoNixMod;
import com.elvonix.npc.GuildLeaderEntity;
import com.elvonix.quest.QuestCatalogue;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_927;

public final class GuildLeaderRenderer extends class_927<GuildLeaderEntity, class_591<GuildLeaderEntity>> {
    public static final class_2960 SKIN = ElvoNixMod.id("textures/entity/guild_leader.png");
    private final class_591<GuildLeaderEntity> normal;
    private final class_591<GuildLeaderEntity> slim;

    public GuildLeaderRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577),false), 0.35F);
        // normal keeps the model built by the superclass. slim is built once here from a second
        // layer with its flag set true. Both are reused on every frame.
        normal = field_4737; slim = new class_591<>(context.method_32167(class_5602.field_27581),true); method_4046(new LeaderCompanionLayer(this));
    }

    /**
     * A portrait of any profile other than "leader" loads a texture named after that profile, so
     * the profile "joy" resolves to textures/entity/joy.png. Every other case uses SKIN.
     */
    @Override public class_2960 method_3931(GuildLeaderEntity entity) { return entity.dialoguePortrait&&!entity.portraitProfile.equals("leader") ? ElvoNixMod.id("textures/entity/"+entity.portraitProfile+".png") : SKIN; }

    @Override
    public void method_4054(GuildLeaderEntity entity,float yaw,float partialTick,class_4587 pose,class_4597 buffers,int light){
        // The choice is made again on every frame. "oak" is excluded before the catalogue is
        // asked, so that profile always gets the normal model.
        field_4737 = entity.dialoguePortrait&&!entity.portraitProfile.equals("leader")&&!entity.portraitProfile.equals("oak")&&QuestCatalogue.profile(entity.portraitProfile).slim() ? slim : normal;
        // The four parts tied to legs are hidden only for portraits, and field_3394 is forced
        // visible in both cases.
        boolean legs = !entity.dialoguePortrait; field_4737.field_3397.field_3665 = legs; field_4737.field_3392.field_3665 = legs; field_4737.field_3482.field_3665 = legs; field_4737.field_3479.field_3665 = legs; field_4737.field_3394.field_3665 = true;
        // The finally block undoes these changes even if rendering throws. Without it, the next
        // entity drawn with this renderer would inherit the hidden parts and the slim model.
        try { super.method_4054(entity,yaw,partialTick,pose,buffers,light); }
        finally { field_4737.field_3397.field_3665=true; field_4737.field_3392.field_3665=true; field_4737.field_3482.field_3665=true; field_4737.field_3479.field_3665=true; field_4737=normal; }
    }

    /**
     * Portraits never get a name label.
     */
    @Override protected boolean method_4071(GuildLeaderEntity entity) { return !entity.dialoguePortrait && super.method_4071(entity); }
}
