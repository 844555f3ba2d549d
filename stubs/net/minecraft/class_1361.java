// Stand-in for Minecraft's LookAtEntityGoal (intermediary class_1361).
package net.minecraft;

public record class_1361(class_1308 mob, Class<? extends class_1309> target, float range) implements class_1352 {}
