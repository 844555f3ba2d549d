// Stand-in for Minecraft's Language (intermediary class_2477): a key -> text map; a key without an
// entry stands for itself.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2477 {
    private static class_2477 instance = new class_2477(Map.of());
    private final Map<String, String> translations;

    private class_2477(Map<String, String> translations) { this.translations = new HashMap<>(translations); }

    public static class_2477 method_10517() { return instance; }

    // host side: installs the language file's key -> text map (e.g. the English one).
    public static void load(Map<String, String> translations) { instance = new class_2477(translations); }

    public String method_48307(String key) { return translations.getOrDefault(key, key); }

    public boolean method_4678(String key) { return translations.containsKey(key); }
}
