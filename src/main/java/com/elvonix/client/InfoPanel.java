/*
 * Builds colored text components and draws them as a cursor tooltip panel. Lines are wrapped to a
 * width limit, the panel is flipped or clamped to stay on screen, and all rows are scaled down
 * together when they are too tall. Icons are tied to original lines, and the recorded start row of
 * each line gives their position after wrapping.
 */
package com.elvonix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/** Reusable rich tooltip with label/value rows and optional icons per line. */
public final class InfoPanel {
    public static final int LABEL = 0xAFB9C5;
    public static final int VALUE = 0xF2CF8A;
    public static final int MINT  = 0xA9DAC7;
    public static final int BLUE  = 0x96D5F2;
    public static final int PINK  = 0xF2ABC8;

    public static class_2561 text(String value,int color){return class_2561.method_43470(value).method_27694(s->s.method_36139(color));}
    /**
     * The label is followed by ": " in LABEL color, then the value in the given color.
     */
    public static class_2561 value(String label,String value,int color){return class_2561.method_43470(label+": ").method_27694(s->s.method_36139(LABEL)).method_10852(text(value,color));}

        /**
         * line indexes the original lines, not the wrapped rows. offset is in unscaled pixels from
         * the left padding.
         */
        public record Icon(int line,class_2960 image,int offset) {}

    public static void draw(class_332 graphics,class_327 font,List<class_2561> lines,int mx,int my,int screenW,int screenH){draw(graphics,font,lines,List.of(),mx,my,screenW,screenH);}

    /** Draws the tooltip beside the cursor, kept on screen and scaled down to fit its height. */
        public static void draw(class_332 graphics,class_327 font,List<class_2561> lines,List<Icon> icons,int mx,int my,int screenW,int screenH) {
        int pad=11;
        // The width is the widest line plus 22, capped at 246 and at the screen width minus 20,
        // but never below 105. An empty list gives 80 + 22 = 102, which becomes 105.
        int w=Math.max(105,Math.min(screenW-20,Math.min(246,lines.stream().mapToInt(font::method_27525).max().orElse(80)+pad*2)));
        ArrayList<class_5481> rows=new ArrayList<>();
        ArrayList<Integer> starts=new ArrayList<>();
        // starts records the first wrapped row of each line. Empty lines keep exactly one blank
        // row.
        for(class_2561 line:lines){starts.add(rows.size());if(line.getString().isEmpty()){rows.add(class_2561.method_43473().method_30937());continue;}rows.addAll(font.method_1728(line,w-pad*2));}
        // The scale is never above 1. For example, 20 rows need 240 + 22 = 262 pixels, so a
        // 200-pixel screen gives 176 / 262 ≈ 0.67.
        float size=Math.min(1,(screenH-24)/(float)(rows.size()*12+pad*2));
        int h=Math.round(rows.size()*12*size)+pad*2;
        // The panel flips to the left of the cursor when it would cross the right margin, and is
        // then clamped to an 8-pixel margin on each side.
        int x=mx+13; if(x+w>screenW-8)x=mx-w-13;
        x=Math.max(8,Math.min(screenW-w-8,x));
        int y=Math.max(8,Math.min(screenH-h-8,my+12));
        graphics.method_51452(); graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(0,0,750); // raise above other GUI content
        GuiAssets.panel(graphics,x,y,w,h,9);
        for(int i=0;i<rows.size();i++){
            graphics.method_51448().method_22903();
            // Each row is translated and then scaled on its own, so the panel background is not
            // scaled.
            graphics.method_51448().method_46416(x+pad,y+pad+i*12*size,0); graphics.method_51448().method_22905(size,size,1f);
            graphics.method_51430(font,rows.get(i),0,0,-1,false);
            graphics.method_51448().method_22909();
        }
        for(Icon icon:icons){
            // Icons sit one pixel above the first row of their scaled line.
            float iconX=x+pad+icon.offset()*size, iconY=y+pad+starts.get(icon.line())*12*size-1;
            // The icon is 10 pixels square, scaled like the rows.
            GuiAssets.draw(graphics,icon.image(),iconX,iconY,10*size,10*size,1254,1254);
        }
        graphics.method_51452(); graphics.method_51448().method_22909();
    }
}
