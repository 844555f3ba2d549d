// Stand-in for Minecraft's EntityModelLayer (intermediary class_5601).
package net.minecraft;

public record class_5601(String name) {}
