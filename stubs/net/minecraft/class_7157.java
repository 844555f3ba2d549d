// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): passed to command registration, holds nothing.
package net.minecraft;

public final class class_7157 {}
