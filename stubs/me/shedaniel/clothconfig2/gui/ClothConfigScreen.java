// Stand-in for Cloth Config's screen: holds the categories; saving runs every entry's save consumer,
// then the saving runnable; closing without saving discards the edits and returns to the parent.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_5250;

public final class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent; this.categories = categories; this.savingRunnable = savingRunnable;
    }

    public static String id(class_2561 text) { return text instanceof class_5250 t && t.key() != null ? t.key() : text.getString(); }

    public List<ConfigCategory> getCategories() { return categories; }

    // host side: the entry (searching subcategories too) whose name has this translation key, or null.
    public AbstractConfigListEntry<?> entry(String key) {
        for (ConfigCategory c : categories) { AbstractConfigListEntry<?> e = find(c.getEntries(), key); if (e != null) return e; }
        return null;
    }

    private static AbstractConfigListEntry<?> find(List<AbstractConfigListEntry<?>> entries, String key) {
        for (AbstractConfigListEntry<?> e : entries) {
            if (id(e.getFieldName()).equals(key)) return e;
            if (e instanceof SubCategoryListEntry s && find(s.getValue(), key) instanceof AbstractConfigListEntry<?> found) return found;
        }
        return null;
    }

    // host side: the Save button.
    public void saveAll() {
        for (ConfigCategory c : categories) c.getEntries().forEach(AbstractConfigListEntry::save);
        if (savingRunnable != null) savingRunnable.run();
    }

    // Closing (Cancel or Escape) discards unsaved edits and returns to the parent screen.
    @Override public void method_25419() {
        for (ConfigCategory c : categories) c.getEntries().forEach(AbstractConfigListEntry::discard);
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
