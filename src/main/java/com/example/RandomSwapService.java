/*
 * Picks random pairs of block types to swap. Candidates come either from every registry block that
 * passes the config filters or from the subset found in loaded chunks near a point. The filtered
 * list, plus a set for fast membership tests, is built lazily and rebuilt whenever
 * Config.generation differs from the generation it was built for, so config changes take effect on
 * the next draw. Each returned pair holds two different blocks.
 */
package com.example;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class RandomSwapService {

    private final Random random = new Random();

    private List<Block> allowedBlocks = null;
    private Set<Block> allowedSet = null;
    /**
     * Starts at -1 so the first check fails even apart from the null test, since Config.generation
     * starts at 0.
     */
    private int cachedGeneration = -1;

    public record BlockPair(Block a, Block b) {}

    private void ensureInitialized() {
        if (allowedBlocks == null || cachedGeneration != Config.generation) {
            initialize();
        }
    }

    /**
     * Walks the whole block registry. The list keeps registry order for indexed random picks,
     * while the set answers membership tests during the chunk scan.
     */
    public void initialize() {
        List<Block> list = new ArrayList<>();
        Set<Block> set = new HashSet<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (isAllowed(block)) {
                list.add(block);
                set.add(block);
            }
        }
        allowedBlocks = list;
        allowedSet = set;
        cachedGeneration = Config.generation;
        DamageBlockSwap.LOGGER.info("Built swappable block list: {} blocks", list.size());
    }

    /**
     * Checks run in order: air, blocks with block entities, liquids and falling blocks when those
     * are disabled, then blacklisted IDs compared as full namespaced strings.
     */
    private boolean isAllowed(Block block) {
        BlockState state = block.defaultBlockState();
        if (state.isAir()) return false;                       // never swap air
        if (block instanceof EntityBlock) return false;        // skip blocks with block entities
        if (!Config.enableLiquids && block instanceof LiquidBlock) return false;
        if (!Config.enableGravityBlocks && block instanceof FallingBlock) return false;
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (Config.blacklist.contains(id.toString())) return false;
        return true;
    }

    public BlockPair getRandomPair() {
        ensureInitialized();
        // With fewer than two allowed blocks there is no distinct pair, and pickTwo's retry loop
        // could not finish.
        if (allowedBlocks.size() < 2) return null;
        return pickTwo(allowedBlocks);
    }

    public BlockPair getRandomPairFrom(List<Block> pool) {
        // A nearby pool too small to pair falls back to the whole allowed list.
        if (pool == null || pool.size() < 2) return getRandomPair();
        return pickTwo(pool);
    }

    /**
     * Requires at least two distinct entries. Both list sources qualify: the registry list has no
     * repeats, and the nearby list comes from a set. The second pick is redrawn until it differs
     * from the first.
     */
    private BlockPair pickTwo(List<Block> pool) {
        Block a = pool.get(random.nextInt(pool.size()));
        Block b;
        do {
            b = pool.get(random.nextInt(pool.size()));
        } while (b == a);
        return new BlockPair(a, b);
    }

    /**
     * Swappable blocks that exist right now in the loaded chunks around {@code center}.
     * Uses already loaded chunks only (never loads new ones). Expensive-ish: run on damage, not per block.
     */
    public List<Block> collectSwappableNearby(ServerLevel level, BlockPos center, int chunkRadius) {
        ensureInitialized();
        Set<Block> found = new HashSet<>();
        int centerChunkX = center.getX() >> 4;
        int centerChunkZ = center.getZ() >> 4;
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                // getChunkNow returns null for chunks that are not fully loaded; those are skipped
                // rather than loaded.
                LevelChunk chunk =
                        level.getChunkSource().getChunkNow(centerChunkX + dx, centerChunkZ + dz);
                if (chunk == null) continue;
                for (LevelChunkSection section : chunk.getSections()) {
                    if (section == null || section.hasOnlyAir()) continue;
                    // count reports each block state present in the section together with its
                    // number of occurrences; only presence matters here.
                    section.getStates().count((state, count) -> {
                        Block block = state.getBlock();
                        if (allowedSet.contains(block)) found.add(block);
                    });
                }
            }
        }
        // The order follows the HashSet, which does not matter because picks are random.
        return new ArrayList<>(found);
    }
}
