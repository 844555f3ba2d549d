// Stand-in for Minecraft's Text (intermediary class_2561): literal and translatable text with a
// style and siblings; getString resolves keys through class_2477.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43470(String text) { return new class_5250(text, null, new Object[0]); }

    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    static class_5250 method_43473() { return method_43470(""); }

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    default class_5481 method_30937() { return class_5481.of(getString()); }
}
