// Stand-in for Minecraft's PlayerModelPart (intermediary class_1664): only the type is named.
package net.minecraft;

public enum class_1664 {}
