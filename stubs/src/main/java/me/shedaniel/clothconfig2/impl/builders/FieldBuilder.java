// Stand-in for Cloth Config's entry builders (slider, toggle, int field, string list, text): one generic builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/**
 * One builder serves every field type here, unlike Cloth Config's separate builder per type; max
 * comes only from the constructor, as there is no setMax.
 */
public final class FieldBuilder<T> {

    private final Component label;
    private final T value;
    private final Function<String, T> parser;
    private Integer min;
    private final Integer max;
    private T defaultValue;
    private Component tooltip;
    private Consumer<T> saveConsumer;

    public FieldBuilder(Component label, T value, Function<String, T> parser, Integer min, Integer max) {
        this.label = label;
        this.value = value;
        this.parser = parser;
        this.min = min;
        this.max = max;
    }

    public FieldBuilder<T> setMin(int min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FieldBuilder<T> setTooltip(Component tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(label, value, parser, min, max, defaultValue, tooltip, saveConsumer);
    }
}
