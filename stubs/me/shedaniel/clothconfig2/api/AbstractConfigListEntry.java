// Stand-in for Cloth Config's AbstractConfigListEntry: one entry holding its value, its value when the
// screen opened (or last saved), its default, tooltip, save consumer and requirements.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    private final class_2561 name;
    private T value, initial;
    private final T defaultValue;
    private final class_2561[] tooltip;
    private final Consumer<T> saveConsumer;
    private final Requirement requirement, displayRequirement;

    public AbstractConfigListEntry(class_2561 name, T value, T defaultValue, class_2561[] tooltip, Consumer<T> saveConsumer,
        Requirement requirement, Requirement displayRequirement) {
        this.name = name; this.value = initial = value; this.defaultValue = defaultValue; this.tooltip = tooltip;
        this.saveConsumer = saveConsumer; this.requirement = requirement; this.displayRequirement = displayRequirement;
    }

    public class_2561 getFieldName() { return name; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; } // host side: the user edits the field
    public T getDefaultValue() { return defaultValue; }
    public class_2561[] getTooltip() { return tooltip; }
    // Greyed out (not editable) while the requirement fails; hidden while the display requirement fails.
    public boolean isEnabled() { return requirement == null || requirement.check(); }
    public boolean isDisplayed() { return displayRequirement == null || displayRequirement.check(); }

    public void save() { if (saveConsumer != null) saveConsumer.accept(value); initial = value; }
    public void discard() { value = initial; }
}
