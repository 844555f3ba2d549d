// Stand-in for Minecraft's LanguageManager (intermediary class_1076): the selected language code.
package net.minecraft;

public class class_1076 {
    public String code = "en_us"; // host side: the selected language

    public String method_4669() { return code; }
}
