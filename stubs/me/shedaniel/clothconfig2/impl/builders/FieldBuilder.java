// Stand-in for Cloth Config's field builders (IntFieldBuilder, FloatFieldBuilder, BooleanToggleBuilder,
// StringListBuilder): one generic builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.Requirement;
import net.minecraft.class_2561;

/**
 * One builder for all field types, lacking the min, max and error checks of Cloth Config's typed
 * builders.
 */
public final class FieldBuilder<T> {
    private final class_2561 name;
    private final T value;
    private T defaultValue;
    private class_2561[] tooltip = {};
    private Consumer<T> saveConsumer;
    private Requirement requirement, displayRequirement;

    public FieldBuilder(class_2561 name, T value) { this.name = name; this.value = value; }

    public FieldBuilder<T> setDefaultValue(T v) { defaultValue = v; return this; }
    public FieldBuilder<T> setTooltip(class_2561... lines) { tooltip = lines; return this; }
    public FieldBuilder<T> setSaveConsumer(Consumer<T> c) { saveConsumer = c; return this; }
    public FieldBuilder<T> setRequirement(Requirement r) { requirement = r; return this; }
    public FieldBuilder<T> setDisplayRequirement(Requirement r) { displayRequirement = r; return this; }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(name, value, defaultValue, tooltip, saveConsumer, requirement, displayRequirement);
    }
}
