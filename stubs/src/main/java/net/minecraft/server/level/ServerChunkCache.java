// Stand-in for Minecraft's ServerChunkCache: the loaded chunks, and those generated before, kept as if saved.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class ServerChunkCache {

    /** Surface block and the layers under it, picked per chunk. */
    private static final String[][] GROUNDS = {
            {"grass_block", "dirt"}, {"sand", "sand"}, {"gravel", "dirt"}, {"water", "sand"}, {"grass_block", "dirt"}};
    private static final String[] ORES = {"coal_ore", "iron_ore", "diamond_ore", "lava"};

    private final ServerLevel level;
    private final Map<ChunkPos, LevelChunk> loaded = new LinkedHashMap<>();
    private final Map<ChunkPos, LevelChunk> saved = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** A loaded chunk, or null; never loads one. */
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(new ChunkPos(x, z));
    }

    public Collection<LevelChunk> getLoadedChunks() {
        return loaded.values();
    }

    /**
     * Unloads the chunks beyond the view distance of a chunk and loads those within it, firing
     * CHUNK_LOAD for each one that was not loaded.
     */
    public void updateView(int centerX, int centerZ, int distance) {
        loaded.keySet().removeIf(p -> Math.abs(p.x() - centerX) > distance || Math.abs(p.z() - centerZ) > distance);
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dz = -distance; dz <= distance; dz++) {
                ChunkPos pos = new ChunkPos(centerX + dx, centerZ + dz);
                if (loaded.containsKey(pos)) continue;
                boolean generated = !saved.containsKey(pos);
                LevelChunk chunk = saved.computeIfAbsent(pos, this::generate);
                loaded.put(pos, chunk);
                ServerChunkEvents.CHUNK_LOAD.fire(listener -> listener.onChunkLoad(level, chunk, generated));
            }
        }
    }

    /** Bedrock, stone with one kind of ore, then the chunk's ground layers; sometimes a chest on top. */
    private LevelChunk generate(ChunkPos pos) {
        Random random = new Random(pos.x() * 341873128712L + pos.z() * 132897987541L);
        String[] ground = GROUNDS[random.nextInt(GROUNDS.length)];
        BlockState surface = state(ground[0]);
        BlockState under = state(ground[1]);
        BlockState ore = state(ORES[random.nextInt(ORES.length)]);
        BlockState stone = state("stone");
        BlockState bedrock = state("bedrock");
        int height = 24 + random.nextInt(8);
        LevelChunkSection[] sections = new LevelChunkSection[ServerLevel.SECTIONS];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(state("air"));
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y <= height; y++) {
                    BlockState block = y == 0 ? bedrock : y == height ? surface : y > height - 4 ? under
                            : random.nextInt(24) == 0 ? ore : stone;
                    sections[y >> 4].setBlockState(x, y & 15, z, block);
                }
            }
        }
        if (random.nextInt(3) == 0) {
            sections[(height + 1) >> 4].setBlockState(random.nextInt(16), (height + 1) & 15, random.nextInt(16), state("chest"));
        }
        return new LevelChunk(pos, sections);
    }

    private static BlockState state(String path) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath("minecraft", path))
                .orElseThrow().defaultBlockState();
    }
}
