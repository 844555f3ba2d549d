// Stand-in for Cloth Config's ConfigEntryBuilder: starts the field builders ConfigGui uses.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    public FieldBuilder<Integer> startIntField(class_2561 name, int value) { return new FieldBuilder<>(name, value); }
    public FieldBuilder<Float> startFloatField(class_2561 name, float value) { return new FieldBuilder<>(name, value); }
    public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) { return new FieldBuilder<>(name, value); }
    public FieldBuilder<List<String>> startStrList(class_2561 name, List<String> value) { return new FieldBuilder<>(name, new ArrayList<>(value)); }
    public SubCategoryBuilder startSubCategory(class_2561 name) { return new SubCategoryBuilder(name); }
}
