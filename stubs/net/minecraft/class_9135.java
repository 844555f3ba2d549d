// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): var-int and string codecs.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_9129, Integer> field_48550 = class_9139.of(class_9129::method_10804, class_9129::method_10816);
    public static final class_9139<class_9129, String> field_48554 = class_9139.of(class_9129::method_10814, class_9129::method_19772);
}
