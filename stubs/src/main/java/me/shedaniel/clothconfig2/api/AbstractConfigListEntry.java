// Stand-in for Cloth Config's AbstractConfigListEntry: one row of a config screen, holding its edited value.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T> {

    private final Component label;
    private final Function<String, T> parser;
    private final Integer min;
    private final Integer max;
    private final T defaultValue;
    private final Component tooltip;
    private final Consumer<T> saveConsumer;
    private T value;

    public AbstractConfigListEntry(Component label, T value, Function<String, T> parser, Integer min, Integer max,
                                   T defaultValue, Component tooltip, Consumer<T> saveConsumer) {
        this.label = label;
        this.value = value;
        this.parser = parser;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
    }

    public void setValue(String text) {
        if (parser == null) throw new IllegalArgumentException("\"" + label.getString() + "\" cannot be edited");
        value = parser.apply(text.trim());
    }

    /** Why the value cannot be saved, or null. */
    public String getError() {
        // Cloth Config reports errors as an Optional text component; this stub returns a string or
        // null.
        if (!(value instanceof Integer number)) return null;
        if (min != null && number < min) return label.getString() + ": " + number + " is below the minimum " + min;
        if (max != null && number > max) return label.getString() + ": " + number + " is above the maximum " + max;
        return null;
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }

    @Override
    public String toString() {
        if (parser == null) return label.getString();
        return label.getString() + ": " + value + " (default " + defaultValue + ")"
                + (tooltip == null ? "" : " - " + tooltip.getString());
    }
}
