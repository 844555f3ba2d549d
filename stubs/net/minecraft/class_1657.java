// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, inventory (main hand is
// the selected slot, offhand slot 40), screen handlers and dropping items.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private static final class_1299<class_1657> TYPE = class_1299.class_1300.<class_1657>method_5903((t, w) -> null, class_1311.field_6302).method_5905("player");
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;
    private boolean spectator;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(TYPE, world);
        this.profile = profile;
        method_5826(profile.id());
    }

    public GameProfile method_7334() { return profile; }

    public class_1661 method_31548() { return inventory; }

    @Override public class_2561 method_5476() { return class_2561.method_43470(profile.name()); }

    public boolean method_7325() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; } // host side

    /**
     * Every model part counts as shown here, while Minecraft reads the client's model-part
     * settings.
     */
    public boolean method_7348(class_1664 part) { return true; }

    @Override public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.field_7544.get(0);
    }

    @Override public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.field_7547.set(inventory.field_7545, stack);
        else inventory.field_7544.set(0, stack);
    }

    // Drops the stack as an item entity at the player's position.
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        // The retainOwnership flag is ignored and no pickup delay or throw velocity is set, unlike
        // Minecraft's dropItem.
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), stack);
        item.method_5814(method_23317(), method_23318() + 1.3, method_23321());
        method_37908().method_8649(item);
        return item;
    }
}
