// Stand-in for Minecraft's LivingEntity (intermediary class_1309): body/head yaw, health and hand stacks.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6220, field_6283, field_6241, field_6259;
    private float health = 20;
    private class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861().method_26868(class_5134.field_23716, 20.0).method_26868(class_5134.field_23719, 0.7);
    }

    public float method_6032() { return health; }

    /**
     * Health is only floored at zero here, while Minecraft also caps it at the entity's max
     * health.
     */
    public void method_6033(float health) { this.health = Math.max(0, health); }

    @Override public boolean method_5805() { return super.method_5805() && health > 0; }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : offHand; }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }

    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }
}
