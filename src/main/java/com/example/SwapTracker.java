package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The world's swap rules: an ordered list of swaps; the version is the number of swaps.
 *
 * Only the list persists (saved in the world folder).
 */
public final class SwapTracker {

    /** The ordered swap events. Index i turns version i into version i+1. */
    private static final List<RandomSwapService.BlockPair> swaps = new ArrayList<>();

    /** Composed full mapping: which block a given original ID currently looks like. */
    private static final Map<Block, Block> originalToCurrent = new HashMap<>();
    /** Reverse: which original block currently looks like a given block. */
    private static final Map<Block, Block> currentToOriginal = new HashMap<>();
    /** Cached mappingBetween(0, version()) so the whole list isn't re-walked on each call. */
    private static Map<Block, Block> fullMappingCache = null;

    /**
     * Set by recordSwap; cleared by load and by a save whose write finished.
     */
    private static boolean dirty = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "damageblockswap_swaps.json";

    private SwapTracker() {}

    public static int version() {
        return swaps.size();
    }

    /**
     * Worked example: swap(stone, dirt), then swap(dirt, sand). The second finds that the spots
     * showing dirt were originally stone, so stone now shows as sand, sand as dirt, and dirt still
     * as stone.
     */
    public static void recordSwap(Block a, Block b) {
        swaps.add(new RandomSwapService.BlockPair(a, b));

        // Both originals are read before any put; reading after the first put would pick up the
        // value just written.
        Block originalOfA = currentToOriginal.getOrDefault(a, a);
        Block originalOfB = currentToOriginal.getOrDefault(b, b);
        originalToCurrent.put(originalOfA, b);
        originalToCurrent.put(originalOfB, a);
        currentToOriginal.put(b, originalOfA);
        currentToOriginal.put(a, originalOfB);

        fullMappingCache = null;
        dirty = true;
    }

    /**
     * Composite mapping taking a block through the swaps from fromVersion to toVersion.
     * mappingBetween(from, to) turns blocks present at version `from` into what
     * they look like at version `to`; unchanged blocks are left out.
     */
    public static Map<Block, Block> mappingBetween(int fromVersion, int toVersion) {
        // Clamped to 0..version(); from > to gives an empty map.
        int from = Math.max(0, fromVersion);
        int to = Math.min(swaps.size(), toVersion);
        // The full-range result is cached and returned as the same instance, so callers must not
        // modify it.
        if (from == 0 && to == swaps.size()) {
            if (fullMappingCache == null) fullMappingCache = compose(0, to);
            return fullMappingCache;
        }
        return compose(from, to);
    }

    /**
     * Same composition as recordSwap, replayed on fresh maps so keys are blocks as they stood at
     * version from.
     */
    private static Map<Block, Block> compose(int from, int to) {
        Map<Block, Block> forward = new HashMap<>();
        Map<Block, Block> inverse = new HashMap<>();
        for (int i = from; i < to; i++) {
            Block a = swaps.get(i).a();
            Block b = swaps.get(i).b();
            Block preA = inverse.getOrDefault(a, a);
            Block preB = inverse.getOrDefault(b, b);
            forward.put(preA, b);
            forward.put(preB, a);
            inverse.put(b, preA);
            inverse.put(a, preB);
        }
        // A pair swapped and later swapped back maps to itself; such entries are removed.
        forward.entrySet().removeIf(e -> e.getKey() == e.getValue());
        return forward;
    }

    public static Block currentAppearanceOf(Block original) {
        return originalToCurrent.getOrDefault(original, original);
    }

    public static Block originalOf(Block current) {
        return currentToOriginal.getOrDefault(current, current);
    }

    public static Map<Block, Block> allChanges() {
        Map<Block, Block> changes = new LinkedHashMap<>();
        // originalToCurrent keeps self-mappings after a swap back, so they are filtered out here;
        // the result is sorted by original ID.
        originalToCurrent.entrySet().stream()
                .filter(e -> e.getKey() != e.getValue())
                .sorted((x, y) -> idOf(x.getKey()).compareTo(idOf(y.getKey())))
                .forEach(e -> changes.put(e.getKey(), e.getValue()));
        return changes;
    }

    /**
     * Leaves dirty as it is; load resets it.
     */
    public static void clear() {
        swaps.clear();
        originalToCurrent.clear();
        currentToOriginal.clear();
        fullMappingCache = null;
    }

    // ---------- persistence ----------

    private static Path filePath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
    }

    public static void load(MinecraftServer server) {
        clear();
        Path path = filePath(server);
        if (!Files.exists(path)) return;
        try (Reader reader = Files.newBufferedReader(path)) {
            // File format: a list of two-ID lists, e.g. [["minecraft:stone","minecraft:dirt"]],
            // replayed in order.
            List<List<String>> raw = GSON.fromJson(reader, new TypeToken<List<List<String>>>() {}.getType());
            if (raw == null) return;
            for (List<String> pair : raw) {
                if (pair == null || pair.size() != 2) continue;
                Block a = blockFromId(pair.get(0));
                Block b = blockFromId(pair.get(1));
                // Pairs with unknown or malformed IDs are skipped, so version() counts only the
                // pairs that loaded.
                if (a != null && b != null) recordSwap(a, b);
            }
            DamageBlockSwap.LOGGER.info("Loaded swap rules: version {}", version());
        } catch (Exception ex) {
            DamageBlockSwap.LOGGER.warn("Failed to load swap rules", ex);
        } finally {
            // Replaying through recordSwap sets dirty; clearing it avoids resaving data that just
            // came from disk.
            dirty = false;
        }
    }

    public static void saveIfDirty(MinecraftServer server) {
        if (dirty) save(server);
    }

    public static void save(MinecraftServer server) {
        Path path = filePath(server);
        List<List<String>> raw = new ArrayList<>();
        for (RandomSwapService.BlockPair pair : swaps) {
            raw.add(List.of(idOf(pair.a()), idOf(pair.b())));
        }
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(raw, writer);
            writer.flush();
            // Cleared only after the data is flushed, so a failed write is retried at the next
            // interval.
            dirty = false;
        } catch (Exception ex) {
            DamageBlockSwap.LOGGER.warn("Failed to save swap rules", ex);
        }
    }

    private static String idOf(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    private static Block blockFromId(String id) {
        Identifier identifier = Identifier.tryParse(id);
        if (identifier == null) return null;
        return BuiltInRegistries.BLOCK.getOptional(identifier).orElse(null);
    }
}
