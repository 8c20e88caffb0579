/*
 * Brings loaded chunks up to the current swap version by rewriting their blocks according to the
 * mapping between each chunk's applied version and the current one. Chunks enter a de-duplicated
 * FIFO queue from chunk loads, from onHit, and from players crossing into a new chunk. An
 * end-of-tick pump drains the queue under a block-change budget and a nanosecond deadline. The
 * chunk in progress, its sections and a resume cursor live in fields, so a scan cut short by the
 * budget or the clock continues next tick where it stopped. A chunk's attached applied version is
 * raised only once it has been fully scanned.
 */
package com.example;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Applies "chunk morph" swaps: finds blocks that are behind the current morph
 * version and changes them. Chunks get in through:
 * <ul>
 *   <li>loading (new area, even when nobody nearby just hit)</li>
 *   <li>a hit (everything in range churns)</li>
 *   <li>player movement (everything ahead of you churns, in real time)</li>
 * </ul>
 *
 * The work is chunked across ticks with a per-tick block budget and a
 * wall-clock deadline. With physics off the budget is larger.
 */
public final class WorldSwapService {

    /**
     * Neighbour updates make each setBlock cost more, so this budget is far below the no-physics
     * one.
     */
    private static final int CHANGES_PER_TICK_PHYSICS = 6_000;
    private static final int CHANGES_PER_TICK_NO_PHYSICS = 40_000;
    /**
     * Measured with System.nanoTime from the start of pump: 8,000,000 ns is 8 ms.
     */
    private static final long MAX_NANOS_PER_TICK = 8_000_000L; // 8 ms hard cap

    /**
     * The level is kept with the position because chunks from different dimensions share one
     * queue. Record equality means the same level and position is queued only once while it waits.
     */
    private record ChunkRef(ServerLevel level, ChunkPos pos) {
    }

    /**
     * Insertion order gives FIFO processing through poll, and adding a chunk that is already
     * waiting does nothing.
     */
    private final LinkedHashSet<ChunkRef> queue = new LinkedHashSet<>();
    /**
     * Holds the last chunk each player stood in, so a refresh happens only when the chunk changes.
     * An entry is removed when its player disconnects.
     */
    private final Map<UUID, ChunkPos> lastPlayerChunk = new HashMap<>();

    // Amortised-processing state for the chunk currently being morphed.
    private final BlockPos.MutableBlockPos cursorPos = new BlockPos.MutableBlockPos();
    private ServerLevel curLevel;
    private LevelChunk curChunk;
    private LevelChunkSection[] curSections;
    private Map<Block, Block> curMapping;
    /**
     * This is the version read when the chunk was started, and it is stamped on completion. If the
     * global version advanced mid-scan, the chunk still counts as behind at its next enqueue
     * check.
     */
    private int curTargetVersion;
    /**
     * Sections above this index hold no blocks and are never scanned.
     */
    private int curHighest;
    private int curMinX;
    private int curMinZ;
    private int curMinY;
    /**
     * Together with posInSection (0 to 4095), this forms the resume point inside curChunk.
     */
    private int sectionIndex;
    private int posInSection;

    /**
     * Both budgetChanges and deadlineNanos are reset at the start of every pump that has work.
     */
    private int budgetChanges;
    private long deadlineNanos;

    /**
     * Both counters accumulate across ticks until the queue drains, and only feed the summary log
     * line.
     */
    private long changedSinceIdle;
    private int ticksSinceIdle;

    public void registerEvents() {
        // Movement is tracked before pumping, so chunks queued by a player's move this tick can
        // start processing in the same tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            trackPlayerMovement(server);
            pump();
        });

        // Every loaded chunk behind the current version is queued, whether or not it was newly
        // generated.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newlyGenerated) ->
                enqueueIfBehind(level, chunk));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                lastPlayerChunk.remove(handler.player.getUUID()));
    }

    /** A player took damage: morph the surroundings. */
    public void onHit(ServerLevel level, int centerChunkX, int centerChunkZ) {
        // A radius of 3 covers a 7x7 square, so 49 chunk positions are checked, but only loaded
        // ones are queued.
        refreshAround(level, centerChunkX, centerChunkZ, Config.swapRadius);
    }

    /** As players roam, unswapped chunks ahead get morphed in real time. */
    private void trackPlayerMovement(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            BlockPos pos = player.blockPosition();
            // Shifting right by 4 floors toward negative infinity, so block x = -1 lands in chunk
            // -1, not 0.
            ChunkPos current = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
            ChunkPos previous = lastPlayerChunk.get(player.getUUID());
            // A player seen for the first time has no previous entry, so they always trigger a
            // refresh on that tick.
            if (current.equals(previous)) {
                continue;
            }
            lastPlayerChunk.put(player.getUUID(), current);
            if (player.level() instanceof ServerLevel level) {
                refreshAround(level, current.x(), current.z(), Config.swapRadius);
            }
        }
    }

    // Only chunks currently loaded are morphed; distant terrain is caught
    // later by the chunk-load hook instead of force-generating by itself.
    private void refreshAround(ServerLevel level, int centerChunkX, int centerChunkZ, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // getChunkNow returns null instead of loading a chunk, which keeps this loop from
                // generating terrain.
                LevelChunk chunk = level.getChunkSource().getChunkNow(centerChunkX + dx, centerChunkZ + dz);
                if (chunk != null) {
                    enqueueIfBehind(level, chunk);
                }
            }
        }
    }

    public void reset() {
        queue.clear();
        lastPlayerChunk.clear();
        // Only curChunk is cleared, and startNextChunk reassigns every other cur field before they
        // are read again.
        curChunk = null;
    }

    public int queueSize() {
        return queue.size();
    }

    private void enqueueIfBehind(ServerLevel level, LevelChunk chunk) {
        // A chunk with no attachment reads as version 0, so it is queued whenever any version
        // exists.
        if (chunk.getAttachedOrElse(DamageBlockSwap.APPLIED_VERSION, 0) < SwapTracker.version()) {
            queue.add(new ChunkRef(level, chunk.getPos()));
        }
    }

    private void pump() {
        // Returning early keeps idle ticks out of ticksSinceIdle.
        if (queue.isEmpty() && curChunk == null) {
            return;
        }
        budgetChanges = Config.updateNeighbors ? CHANGES_PER_TICK_PHYSICS : CHANGES_PER_TICK_NO_PHYSICS;
        deadlineNanos = System.nanoTime() + MAX_NANOS_PER_TICK;
        // UPDATE_ALL also notifies neighbours, which lets sand fall and water flow. UPDATE_CLIENTS
        // only sends the change to clients.
        final int flags = Config.updateNeighbors ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS;

        ticksSinceIdle++;
        while (budgetChanges > 0 && System.nanoTime() < deadlineNanos) {
            if (curChunk == null && !startNextChunk()) {
                break;
            }
            // A false result means the budget or deadline ran out mid-chunk. curChunk stays set
            // and the while condition ends the loop.
            if (processCurrentChunk(flags)) {
                // The version is stamped only after the whole chunk is scanned, so an interrupted
                // chunk is never marked done.
                curChunk.setAttached(DamageBlockSwap.APPLIED_VERSION, curTargetVersion);
                curChunk = null;
            }
        }

        if (queue.isEmpty() && curChunk == null) {
            if (Config.logging && changedSinceIdle > 0) {
                DamageBlockSwap.LOGGER.info("Swap morph done: {} blocks over {} ticks.", changedSinceIdle, ticksSinceIdle);
            }
            changedSinceIdle = 0;
            ticksSinceIdle = 0;
        }
    }

    private boolean startNextChunk() {
        ChunkRef ref;
        while ((ref = poll()) != null) {
            LevelChunk chunk = ref.level().getChunkSource().getChunkNow(ref.pos().x(), ref.pos().z());
            if (chunk == null) {
                continue; // unloaded since queued; it re-enqueues on reload
            }
            int applied = chunk.getAttachedOrElse(DamageBlockSwap.APPLIED_VERSION, 0);
            int current = SwapTracker.version();
            // The chunk may already be caught up, for example if it was finished after this entry
            // was queued.
            if (applied >= current) {
                continue;
            }
            Map<Block, Block> mapping = SwapTracker.mappingBetween(applied, current);
            // No block type differs between the two versions, so the chunk is stamped without
            // being scanned.
            if (mapping.isEmpty()) {
                chunk.setAttached(DamageBlockSwap.APPLIED_VERSION, current);
                continue;
            }
            this.curLevel = ref.level();
            this.curChunk = chunk;
            this.curSections = chunk.getSections();
            this.curHighest = chunk.getHighestFilledSectionIndex();
            this.curMinX = ref.pos().getMinBlockX();
            this.curMinZ = ref.pos().getMinBlockZ();
            // Section i starts at minY + 16*i. For example, with minY -64, section 5 starts at y =
            // 16.
            this.curMinY = ref.level().getMinY();
            this.curMapping = mapping;
            this.curTargetVersion = current;
            this.sectionIndex = 0;
            this.posInSection = 0;
            return true;
        }
        return false;
    }

    /**
     * Resumes scanning the current chunk. Returns true when the chunk is finished.
     */
    private boolean processCurrentChunk(int flags) {
        while (sectionIndex <= curHighest && sectionIndex < curSections.length) {
            LevelChunkSection section = curSections[sectionIndex];
            if (section == null
                    || section.hasOnlyAir()
                    || (posInSection == 0 && !section.maybeHas(state -> curMapping.containsKey(state.getBlock())))) {
                sectionIndex++;
                posInSection = 0;
                continue;
            }
            final int baseY = curMinY + (sectionIndex << 4);
            while (posInSection < 4096) {
                if (budgetChanges <= 0) {
                    return false;
                }
                // Check the clock only every 1024 positions.
                if ((posInSection & 1023) == 0 && System.nanoTime() > deadlineNanos) {
                    return false;
                }
                // Index layout is x | z << 4 | y << 8.
                final int lx = posInSection & 15;
                final int lz = (posInSection >> 4) & 15;
                // For example, posInSection 300 gives lx = 12, lz = 2 and ly = 1.
                final int ly = (posInSection >> 8) & 15;
                Block target = curMapping.get(section.getBlockState(lx, ly, lz).getBlock());
                // The cursor advances before any change, so a return at the top of the next
                // iteration resumes after this position rather than repeating it.
                posInSection++;
                if (target == null) {
                    continue;
                }
                cursorPos.set(curMinX + lx, baseY + ly, curMinZ + lz);
                // The replacement always uses the target's default state, so properties of the
                // original block such as facing are not carried over.
                BlockState targetState = target.defaultBlockState();
                // Skip states that cannot survive at this position.
                if (!targetState.canSurvive(curLevel, cursorPos)) {
                    continue;
                }
                curLevel.setBlock(cursorPos, targetState, flags);
                // Only blocks actually placed count against the budget. Unmapped positions and
                // positions where the target cannot survive cost nothing.
                budgetChanges--;
                changedSinceIdle++;
            }
            sectionIndex++;
            posInSection = 0;
        }
        return true;
    }

    private ChunkRef poll() {
        Iterator<ChunkRef> it = queue.iterator();
        if (!it.hasNext()) {
            return null;
        }
        ChunkRef ref = it.next();
        // The head of the set is removed, which is the oldest queued chunk, and null is returned
        // when the queue is empty.
        it.remove();
        return ref;
    }
}
