// Stand-in for Minecraft's Entity (intermediary class_1297): id, UUID, world, position, rotation,
// tracked data, name, removal and NBT.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;
    private final class_1299<?> type;
    private class_1937 world;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    public float field_5982, field_6004;
    public int field_6012;
    private boolean removed, invulnerable, invisible, customNameVisible;
    private class_2561 customName;
    protected final class_2945 field_6011;
    private final class_5819 random = class_5819.method_43047();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        field_6011 = builder.method_56914();
    }

    protected void method_5693(class_2945.class_9222 builder) {}

    public void method_5674(class_2940<?> key) {}

    public class_2945 method_5841() { return field_6011; }

    public class_1299<?> method_5864() { return type; }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public class_1937 method_37908() { return world; }

    public void method_51502(class_1937 world) { this.world = world; }

    public net.minecraft.server.MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    /**
     * One shared lookup for every entity; Minecraft takes it from the entity's world.
     */
    public class_7225.class_7874 method_56673() { return class_7225.class_7874.INSTANCE; }

    public class_5819 method_59922() { return random; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    /**
     * Sets the coordinates only; Minecraft also moves the bounding box and cached block and chunk
     * positions.
     */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    public class_243 method_5720() {
        double f = Math.toRadians(pitch), g = Math.toRadians(-yaw);
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    public double method_5707(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5707(other.x, other.y, other.z); }

    public boolean method_5805() { return !removed; }

    public boolean method_31481() { return removed; }

    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    /**
     * Empty here, while Minecraft's Entity tick runs its base tick for fire, air and portals.
     */
    public void method_5773() {}

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    // Overridden by the Guild Leader (false while it is a dialogue portrait).
    public boolean method_5733() { return true; }

    public boolean method_5767() { return invisible; }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public void method_5665(class_2561 name) { customName = name; }

    public class_2561 method_5797() { return customName; }

    public void method_5880(boolean visible) { customNameVisible = visible; }

    public class_2561 method_5476() { return customName != null ? customName : type.method_5897(); }

    public boolean method_5687(int level) { return false; }

    /**
     * Writes only UUID and Pos, then subclass data; Minecraft also saves motion, rotation, fire
     * and more.
     */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        class_2499 pos = new class_2499();
        for (double d : new double[]{x, y, z}) pos.add(new class_2514((byte) 6, d));
        nbt.method_10566("Pos", pos);
        method_5652(nbt);
        return nbt;
    }

    /**
     * Likewise reads only UUID and Pos.
     */
    public void method_5651(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        class_2499 pos = nbt.method_10554("Pos", 6);
        double[] p = pos.stream().mapToDouble(e -> ((class_2514) e).value().doubleValue()).toArray();
        if (p.length == 3) method_5814(p[0], p[1], p[2]);
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {}

    protected void method_5749(class_2487 nbt) {}
}
