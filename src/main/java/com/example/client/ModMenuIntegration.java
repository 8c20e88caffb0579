/*
 * Gives Mod Menu a factory that builds a Cloth Config screen each time it is opened. The General
 * category has one entry per Config setting; each entry starts from the current static value and
 * writes its result back through its save consumer. A Swap Map category lists the current swaps,
 * and the saving runnable calls Config.save.
 */
package com.example.client;

import com.example.Config;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.network.chat.Component;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The lambda runs on every open, so each entry shows the Config value as it is at that
        // moment.
        return parent -> {
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(Component.literal("Damage Block Swap"))
                    .setSavingRunnable(Config::save);
            ConfigEntryBuilder entry = builder.entryBuilder();

            ConfigCategory general = builder.getOrCreateCategory(Component.literal("General"));

            // The slider is bounded by Config.MIN_SWAPS and Config.MAX_SWAPS, and the reset button
            // restores 1.
            general.addEntry(entry.startIntSlider(
                            Component.literal("Swaps per hit"), Config.swapsPerHit, Config.MIN_SWAPS, Config.MAX_SWAPS)
                    .setDefaultValue(1)
                    .setTooltip(Component.literal("How many random block swaps happen each time you take damage."))
                    .setSaveConsumer(v -> Config.swapsPerHit = v)
                    .build());

            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Swap liquids"), Config.enableLiquids)
                    .setDefaultValue(true)
                    .setTooltip(Component.literal("Allow water and lava to take part in swaps."))
                    .setSaveConsumer(v -> Config.enableLiquids = v)
                    .build());

            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Swap gravity blocks"), Config.enableGravityBlocks)
                    .setDefaultValue(true)
                    .setTooltip(Component.literal("Allow sand, gravel and other falling blocks to be swapped."))
                    .setSaveConsumer(v -> Config.enableGravityBlocks = v)
                    .build());

            // This flag picks the per-tick budget in WorldSwapService (6,000 changes with physics,
            // 40,000 without) as well as the block update flags.
            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Physics (neighbor updates)"), Config.updateNeighbors)
                    .setDefaultValue(false)
                    .setTooltip(Component.literal(
                            "ON: sand falls, water flows after swaps. WARNING: can cause severe "
                                    + "multi-second lag with many/common blocks. OFF (default) is smooth."))
                    .setSaveConsumer(v -> Config.updateNeighbors = v)
                    .build());

            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Chat messages"), Config.chatMessages)
                    .setDefaultValue(true)
                    .setTooltip(Component.literal("Announce each swap in the chat."))
                    .setSaveConsumer(v -> Config.chatMessages = v)
                    .build());

            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Console logging"), Config.logging)
                    .setDefaultValue(true)
                    .setTooltip(Component.literal("Log each swap to the console/log file."))
                    .setSaveConsumer(v -> Config.logging = v)
                    .build());

            // Only the toggle is stored here, and the tooltip describes what the flag is for.
            general.addEntry(entry.startBooleanToggle(
                            Component.literal("Pick blocks from nearby chunks"), Config.pickFromNearbyChunks)
                    .setDefaultValue(true)
                    .setTooltip(Component.literal(
                            "Choose the swapped blocks from ones that actually exist around you, so hits "
                                    + "are always visible."))
                    .setSaveConsumer(v -> Config.pickFromNearbyChunks = v)
                    .build());

            // The minimum is 1. A value of r covers a (2r+1)x(2r+1) square of chunks, so 3 gives
            // 7x7 around the player.
            general.addEntry(entry.startIntSlider(
                            Component.literal("Area of effect (chunks)"), Config.swapRadius, 1, Config.MAX_SWAP_RADIUS)
                    .setDefaultValue(3)
                    .setTooltip(Component.literal(
                            "Radius around you (in chunks) that swaps affect. The bubble follows you as you "
                                    + "move. Smaller = less lag; larger = more changes at once."))
                    .setSaveConsumer(v -> Config.swapRadius = v)
                    .build());

            // Only a minimum of 0 is set, so any positive tick count is accepted.
            general.addEntry(entry.startIntField(
                            Component.literal("Cooldown (ticks)"), Config.cooldownTicks)
                    .setDefaultValue(0)
                    .setMin(0)
                    .setTooltip(Component.literal(
                            "Minimum ticks between swaps (20 ticks = 1 second). 0 = no cooldown."))
                    .setSaveConsumer(v -> Config.cooldownTicks = v)
                    .build());

            // The list is copied so that edits stay in the screen until save. The save consumer
            // then replaces Config.blacklist with the edited list.
            general.addEntry(entry.startStrList(
                            Component.literal("Blacklisted blocks"), new ArrayList<>(Config.blacklist))
                    .setDefaultValue(new ArrayList<>())
                    .setTooltip(Component.literal("Block IDs that are never swapped, e.g. minecraft:bedrock. "
                            + "The \"minecraft:\" prefix is optional."))
                    .setSaveConsumer(v -> Config.blacklist = v)
                    .build());

            // Rows come from SwapTracker when the screen is built, so the list is a snapshot and
            // does not update while the screen stays open.
            ConfigCategory map = builder.getOrCreateCategory(Component.literal("Swap Map"));
            SwapMapScreen.addSwapEntries(map, entry);

            return builder.build();
        };
    }
}
