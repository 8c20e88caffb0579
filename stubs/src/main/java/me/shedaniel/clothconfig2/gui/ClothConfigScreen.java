// Stand-in for Cloth Config's ClothConfigScreen: the built screen, whose rows can be edited and saved.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {

    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    private List<AbstractConfigListEntry<?>> rows() {
        return categories.stream().flatMap(category -> category.getEntries().stream()).toList();
    }

    /** The title, then each category's name and its rows, numbered from 1 across the categories. */
    @Override
    public List<String> lines() {
        List<String> lines = new ArrayList<>(super.lines());
        int row = 0;
        for (ConfigCategory category : categories) {
            lines.add("[" + category.getName().getString() + "]");
            for (AbstractConfigListEntry<?> entry : category.getEntries()) lines.add("  " + ++row + ". " + entry);
        }
        return lines;
    }

    public void set(int row, String text) {
        rows().get(row - 1).setValue(text);
    }

    /**
     * Refuses while a value lies outside its row's range; else hands each value to its row's save
     * consumer, runs the saving runnable and returns to the parent screen.
     */
    public void save() {
        for (AbstractConfigListEntry<?> row : rows()) {
            String error = row.getError();
            if (error != null) throw new IllegalArgumentException(error);
        }
        rows().forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        Minecraft.getInstance().setScreen(parent);
    }
}
