// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builders of the rows the mod uses.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {

    public FieldBuilder<Integer> startIntSlider(Component label, int value, int min, int max) {
        return new FieldBuilder<>(label, value, Integer::valueOf, min, max);
    }

    public FieldBuilder<Boolean> startBooleanToggle(Component label, boolean value) {
        return new FieldBuilder<>(label, value, Boolean::valueOf, null, null);
    }

    public FieldBuilder<Integer> startIntField(Component label, int value) {
        return new FieldBuilder<>(label, value, Integer::valueOf, null, null);
    }

    /** Typed as entries separated by commas. */
    public FieldBuilder<List<String>> startStrList(Component label, List<String> value) {
        return new FieldBuilder<>(label, value, text -> new ArrayList<>(Arrays.asList(text.split(","))), null, null);
    }

    /** A row of text alone, with no value to edit. */
    public FieldBuilder<Void> startTextDescription(Component text) {
        return new FieldBuilder<>(text, null, null, null, null);
    }
}
