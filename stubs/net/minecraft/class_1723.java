// Stand-in for Minecraft's PlayerScreenHandler (intermediary class_1723).
package net.minecraft;

public class class_1723 extends class_1703 {}
