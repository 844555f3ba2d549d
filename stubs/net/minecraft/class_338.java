// Stand-in for Minecraft's ChatHud (intermediary class_338): records the messages added.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> messages = new ArrayList<>(); // host side: read back

    public void method_1812(class_2561 message) { messages.add(message); }
}
