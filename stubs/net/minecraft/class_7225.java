// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225) with WrapperLookup (class_7874):
// passed through save/load calls; holds nothing.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
        class_7874 INSTANCE = new class_7874() {};
    }
}
