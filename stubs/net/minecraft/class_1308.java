// Stand-in for Minecraft's MobEntity (intermediary class_1308): goals, navigation, persistence and
// interaction (interact -> interactMob).
package net.minecraft;

public class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    private final class_1408 navigation = new class_1408();
    private boolean persistent;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        if (world != null && !world.field_9236) method_5959();
    }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0);
    }

    protected void method_5959() {}

    public class_1408 getNavigation() { return navigation; }

    public void method_5971() { persistent = true; }

    public boolean method_5947() { return persistent; }

    public boolean method_5974(double distanceSquared) { return true; }

    @Override public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Leash handling is skipped in this stub; Minecraft's interact runs it before falling
        // through to interactMob.
        return method_5805() ? method_5992(player, hand) : class_1269.field_5811;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
}
