// Stand-in for Minecraft's SwimGoal (intermediary class_1347).
package net.minecraft;

public record class_1347(class_1308 mob) implements class_1352 {}
