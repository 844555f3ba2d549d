/*
 * Draws a toast on the recipe-toast background with a book icon and the accepted or completed
 * message. It widens to fit the message and stays up for five seconds scaled by the manager's
 * factor.
 */
package com.elvonix.client;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

/** Toast shown when a guild request is accepted or completed. */
public final class GuildToast implements class_368 {
    private final boolean completed; private final class_1799 book = new class_1799(class_1802.field_8529);
    public GuildToast(boolean completed) { this.completed = completed; }
    @Override public int method_29049() {
        // The width is at least 160 pixels. A message 150 pixels wide gives 192: the 30-pixel text
        // inset plus 12 pixels of margin.
        return Math.max(160, class_310.method_1551().field_1772.method_1727(GuildTexts.text(completed ? "guild.toast.completed" : "guild.toast.accepted")) + 42);
    }

    @Override public class_368.class_369 method_1986(class_332 graphics,class_374 manager,long elapsed) {
        graphics.method_52706(class_2960.method_60656("toast/recipe"),0,0,method_29049(),method_29050());
        graphics.method_51427(book,8,8);
        graphics.method_51433(manager.method_1995().field_1772,GuildTexts.text(completed ? "guild.toast.completed" : "guild.toast.accepted"),30,12,0xFF563D2C,false);
        // The toast is shown while elapsed stays below 5000 ms times the manager's factor, then
        // hidden.
        return elapsed < 5000D * manager.method_48221() ? class_368.class_369.field_2210 : class_368.class_369.field_2209;
    }
}
