// Stand-in for Cloth Config's SubCategoryBuilder: collects entries into a collapsible subcategory.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.class_2561;

public final class SubCategoryBuilder {
    private final class_2561 name;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private class_2561[] tooltip = {};
    private boolean expanded;

    public SubCategoryBuilder(class_2561 name) { this.name = name; }

    /**
     * Only add exists here; Cloth Config's builder is a full List, with addAll and remove too.
     */
    public boolean add(AbstractConfigListEntry<?> entry) { return entries.add(entry); }
    public SubCategoryBuilder setExpanded(boolean expanded) { this.expanded = expanded; return this; }
    public SubCategoryBuilder setTooltip(class_2561... lines) { tooltip = lines; return this; }
    public SubCategoryListEntry build() { return new SubCategoryListEntry(name, List.copyOf(entries), tooltip, expanded); }
}
