/*
 * Measures a posed model's on-screen extent by rendering it into a vertex consumer that only
 * records the x and y of each vertex. Every other vertex attribute is ignored. From the resulting
 * 2D bounding box it derives a scale and a center that fit the model inside a width-by-height
 * frame.
 */
package com.elvonix.client;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;

import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_765;

import org.joml.Quaternionf;

final class ModelFrameFit implements class_4588 {
    final float size,centerX,centerY; private float minX=Float.POSITIVE_INFINITY,minY=Float.POSITIVE_INFINITY,maxX=Float.NEGATIVE_INFINITY,maxY=Float.NEGATIVE_INFINITY;

    private ModelFrameFit(PosableModel model,FloatingState state,Quaternionf rotation,int width,int height){
        class_4587 pose=new class_4587(); float profile=model.getProfileScale(); class_243 translation=model.getProfileTranslation();
        // Builds the same profile transform and rotation the model is displayed with, with z
        // mirrored.
        pose.method_22905(1,1,-1); pose.method_22904(translation.field_1352,translation.field_1351+1.5f*profile,translation.field_1350-4); pose.method_22905(profile,profile,1/profile); pose.method_22907(rotation);
        // setDefault in finally resets the model even if rendering throws.
        try{model.applyAnimations(null,state,0,0,0,0,0);model.render(model.getContext(),pose,this,class_765.method_23687(13,0),class_4608.field_21444,-1);}finally{model.setDefault();}
        // With no vertices, or a box under 0.001 wide or tall, size falls back to 100 centered at
        // 0. Otherwise 9 pixels are kept on each side and 8% of slack is added. For example, a
        // 200×100 frame and a 2×1 box give min(182/2, 82/1) × 0.92 = 75.44.
        if(!Float.isFinite(minX)||maxX-minX<0.001f||maxY-minY<0.001f){size=100;centerX=centerY=0;}else{size=Math.min((width-18)/(maxX-minX),(height-18)/(maxY-minY))*0.92f;centerX=(minX+maxX)/2f;centerY=(minY+maxY)/2f;}
    }

    static ModelFrameFit measure(PosableModel model,FloatingState state,Quaternionf rotation,int width,int height){return new ModelFrameFit(model,state,rotation,width,height);}
    /**
     * Only the position call updates the bounds.
     */
    @Override public class_4588 method_22912(float x,float y,float z){minX=Math.min(minX,x);minY=Math.min(minY,y);maxX=Math.max(maxX,x);maxY=Math.max(maxY,y);return this;}
    @Override public class_4588 method_1336(int r,int g,int b,int a){return this;}
    @Override public class_4588 method_22913(float u,float v){return this;}
    @Override public class_4588 method_60796(int u,int v){return this;}
    @Override public class_4588 method_22921(int u,int v){return this;}
    @Override public class_4588 method_22914(float x,float y,float z){return this;}
}
