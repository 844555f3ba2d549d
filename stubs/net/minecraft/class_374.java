// Stand-in for Minecraft's ToastManager (intermediary class_374): records the toasts added.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private final class_310 client;
    public final List<class_368> toasts = new ArrayList<>(); // host side: read back

    public class_374(class_310 client) { this.client = client; }

    public void method_1999(class_368 toast) { toasts.add(toast); }
    public class_310 method_1995() { return client; }
    public double method_48221() { return 1.0; }
}
