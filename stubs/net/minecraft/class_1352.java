// Stand-in for Minecraft's Goal (intermediary class_1352): goals are plain records here.
package net.minecraft;

public interface class_1352 {}
