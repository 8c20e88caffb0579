package com.example.client;

import com.example.SwapTracker;

import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/**
 * A Cloth Config screen showing every currently-active swap (original block ->
 * current block).
 */
public final class SwapMapScreen {

    /**
     * This utility class has only static members and no instances.
     */
    private SwapMapScreen() {
    }

    /**
     * @param parent the screen to return to afterwards
     */
    public static Screen create(Screen parent) {
        // No saving runnable is set, because this screen only shows text rows.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Damage Block Swap — Swap Map"));

        ConfigEntryBuilder entry = builder.entryBuilder();
        ConfigCategory category = builder.getOrCreateCategory(Component.literal("Swaps"));
        addSwapEntries(category, entry);

        return builder.build();
    }

    /**
     * Adds one text row per active swap (or a single "none yet" row) to an
     * existing category. Shared with the Mod Menu config screen.
     */
    public static void addSwapEntries(ConfigCategory category, ConfigEntryBuilder entry) {
        // The map is read once at build time. The screen does not update while it is open.
        Map<Block, Block> changes = SwapTracker.allChanges();

        if (changes.isEmpty()) {
            category.addEntry(entry.startTextDescription(
                    Component.literal("No blocks have been swapped yet. Take some damage!"))
                    .build());
            return;
        }

        // The header counts the original block types that changed, not the individual block
        // positions.
        category.addEntry(entry.startTextDescription(
                Component.literal(changes.size() + " block type(s) changed:")).build());

        // Rows appear in the iteration order of the returned map.
        changes.forEach((original, current) -> category.addEntry(
                entry.startTextDescription(original.getName()
                                .append(Component.literal(" → "))
                                .append(current.getName()))
                        .build()));
    }
}
