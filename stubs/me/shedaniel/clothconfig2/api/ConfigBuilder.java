// Stand-in for Cloth Config's ConfigBuilder: categories, title, parent screen and saving runnable.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    private class_437 parent;
    private class_2561 title = class_2561.method_43471("text.cloth-config.config");
    private Runnable savingRunnable;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(class_437 parent) { this.parent = parent; return this; }
    public ConfigBuilder setTitle(class_2561 title) { this.title = title; return this; }
    // Layout only (the side panel of categories); nothing is drawn here.
    public ConfigBuilder setGlobalized(boolean v) { return this; }
    public ConfigBuilder setGlobalizedExpanded(boolean v) { return this; }
    public ConfigBuilder setSavingRunnable(Runnable r) { savingRunnable = r; return this; }
    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }
    public ConfigCategory getOrCreateCategory(class_2561 key) { return categories.computeIfAbsent(ClothConfigScreen.id(key), k -> new ConfigCategory()); }

    /**
     * An empty builder still builds a screen here, whereas Cloth Config throws when no category
     * was created.
     */
    public class_437 build() {
        return new ClothConfigScreen(title, parent, List.copyOf(categories.values()), savingRunnable);
    }
}
