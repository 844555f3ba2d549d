// Stand-in for Cloth Config's SubCategoryListEntry: its value is its entries; saving saves each of them.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public final class SubCategoryListEntry extends AbstractConfigListEntry<List<AbstractConfigListEntry<?>>> {
    private final boolean expanded;

    public SubCategoryListEntry(class_2561 name, List<AbstractConfigListEntry<?>> entries, class_2561[] tooltip, boolean expanded) {
        super(name, entries, entries, tooltip, null, null, null);
        this.expanded = expanded;
    }

    public boolean isExpanded() { return expanded; }
    @Override public void save() { getValue().forEach(AbstractConfigListEntry::save); }
    @Override public void discard() { getValue().forEach(AbstractConfigListEntry::discard); }
}
