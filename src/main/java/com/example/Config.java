/*
 * Holds the mod's settings as public static fields that the rest of the mod reads directly. It
 * moves them to and from a pretty-printed JSON file in the loader's config directory through the
 * private Data mirror class. load reads the file if it exists and copies it into the statics
 * through apply, which clamps counts and normalizes the blacklist. It then writes the file back,
 * so missing keys and help text show up in it; a read failure falls back to defaults. Both load
 * and save bump generation, which RandomSwapService compares against to tell when its cached block
 * list is stale.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Mod settings.
 *
 * Persisted to {@code config/damageblockswap.json}.
 */
public final class Config {

    /**
     * Kept within MIN_SWAPS..MAX_SWAPS by apply and save, so 0 becomes 1 and 250 becomes 100.
     */
    public static int swapsPerHit = 1;            // how many swaps per damage event
    /**
     * After normalizeBlacklist this holds only trimmed, lowercase, namespaced IDs without
     * duplicates, which RandomSwapService compares by exact string against registry keys.
     */
    public static List<String> blacklist = new ArrayList<>();

    public static boolean chatMessages = true;    // announce swaps in chat
    public static boolean logging = true;         // log swaps to server log
    public static boolean enableLiquids = true;   // allow swapping liquids
    public static boolean enableGravityBlocks = true; // allow swapping gravity blocks (sand etc.)
    public static int cooldownTicks = 0;          // per-player cooldown between triggers (0 = off)
    public static boolean updateNeighbors = false; // run vanilla physics after swaps (sand falls, water spreads)
    public static boolean pickFromNearbyChunks = true; // choose swapped blocks from blocks that actually exist near the player
    /**
     * Clamped to 1..MAX_SWAP_RADIUS on load; the nearby scan covers a (2r+1) by (2r+1) chunk
     * square, so the default 3 scans 49 chunks.
     */
    public static int swapRadius = 3;            // AoE radius (chunks) around player applied immediately on each hit

    public static final int MIN_SWAPS = 1;
    public static final int MAX_SWAPS = 100;
    public static final int MAX_SWAP_RADIUS = 16;

    /** Bumped whenever the config is applied or saved; RandomSwapService rebuilds its block list when it changes. */
    public static int generation = 0;

    private Config() {}

    /**
     * Gson mirror of the file. Its field initializers act as defaults for keys absent from the
     * JSON. The _help strings are only written out for people editing the file and are never
     * copied into the statics.
     */
    private static final class Data {
        String _help = "Damage Block Swap config.";
        String _help_swapsPerHit = "How many random block swaps happen each time you take damage (1-100).";
        int swapsPerHit = 1;
        String _help_blacklist = "Block IDs that are never swapped, e.g. [\"minecraft:bedrock\", \"minecraft:diamond_ore\"]. The \"minecraft:\" prefix is optional.";
        List<String> blacklist = new ArrayList<>();
        boolean chatMessages = true;
        boolean logging = true;
        boolean enableLiquids = true;
        boolean enableGravityBlocks = true;
        int cooldownTicks = 0;
        String _help_updateNeighbors = "Run vanilla physics after swaps (sand falls, water flows). WARNING: with many/common blocks this can cause severe multi-second lag. Leave off unless you know you want it.";
        boolean updateNeighbors = false;
        String _help_pickFromNearbyChunks = "Choose the swapped blocks from ones that actually exist near the player, so hits are always visible.";
        boolean pickFromNearbyChunks = true;
        String _help_swapRadius = "Area of effect around the player, in chunks (1..16). Swaps apply immediately within this bubble (which follows you as you move) and to new chunks as they load. Smaller = less lag; larger = more of the world changes at once.";
        int swapRadius = 3;
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("damageblockswap.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Data d = new Data();

        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    Data loaded = gson.fromJson(reader, Data.class);
                    // Gson returns null for an empty file, in which case the defaults already in d
                    // are kept.
                    if (loaded != null) d = loaded;
                }
            }
            apply(d);
            // The file is rewritten even after a successful read, so new keys and help text appear
            // in it; a failed write only logs and leaves the applied settings in place.
            try { save(gson, path); } catch (Exception e) {
                DamageBlockSwap.LOGGER.warn("Failed to save config", e);
            }
        } catch (Exception e) {
            // Reached on I/O or JSON parse errors, so a malformed file yields the default
            // settings.
            DamageBlockSwap.LOGGER.warn("Failed to load config, using defaults", e);
            apply(new Data());
        }
    }

    /**
     * Persists values that were changed in memory. swapsPerHit and the blacklist are normalized
     * first because callers may have assigned them directly, and generation is bumped so the
     * swappable block list gets rebuilt.
     */
    public static void save() {
        swapsPerHit = clamp(swapsPerHit, MIN_SWAPS, MAX_SWAPS);
        blacklist = normalizeBlacklist(blacklist);
        generation++;

        Path path = FabricLoader.getInstance().getConfigDir().resolve("damageblockswap.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try { save(gson, path); } catch (Exception e) {
            DamageBlockSwap.LOGGER.warn("Failed to save config", e);
        }
    }

    private static void apply(Data d) {
        swapsPerHit = clamp(d.swapsPerHit, MIN_SWAPS, MAX_SWAPS);
        chatMessages = d.chatMessages;
        logging = d.logging;
        enableLiquids = d.enableLiquids;
        enableGravityBlocks = d.enableGravityBlocks;
        cooldownTicks = d.cooldownTicks;
        updateNeighbors = d.updateNeighbors;
        pickFromNearbyChunks = d.pickFromNearbyChunks;
        // Never below 1, so the nearby scan always covers at least the 3 by 3 chunks around the
        // player.
        swapRadius = clamp(d.swapRadius, 1, MAX_SWAP_RADIUS);
        blacklist = normalizeBlacklist(d.blacklist);
        generation++;
    }

    private static void save(Gson gson, Path path) throws IOException {
        // createDirectories does nothing when the directory already exists, so this is safe to
        // repeat on every save.
        Files.createDirectories(path.getParent());
        Data out = new Data();
        out.swapsPerHit = swapsPerHit;
        out.blacklist = blacklist;
        out.chatMessages = chatMessages;
        out.logging = logging;
        out.enableLiquids = enableLiquids;
        out.enableGravityBlocks = enableGravityBlocks;
        out.cooldownTicks = cooldownTicks;
        out.updateNeighbors = updateNeighbors;
        out.pickFromNearbyChunks = pickFromNearbyChunks;
        out.swapRadius = swapRadius;
        try (Writer writer = Files.newBufferedWriter(path)) { gson.toJson(out, writer); }
    }

    private static int clamp(int value, int min, int max) {
        // Example: clamp(0, 1, 100) is max(1, min(100, 0)) = 1, and clamp(250, 1, 100) is max(1,
        // 100) = 100.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Trims and lowercases each entry, skips null and empty ones, prefixes entries without a colon
     * with the minecraft namespace, and keeps only the first occurrence. For example, [" Stone ",
     * "minecraft:stone", ""] becomes ["minecraft:stone"]. A null list yields an empty one.
     */
    private static List<String> normalizeBlacklist(List<String> raw) {
        List<String> result = new ArrayList<>();
        if (raw == null) return result;
        for (String entry : raw) {
            if (entry == null) continue;
            String id = entry.trim().toLowerCase();
            if (id.isEmpty()) continue;
            if (!id.contains(":")) id = "minecraft:" + id;
            if (!result.contains(id)) result.add(id);
        }
        return result;
    }
}
