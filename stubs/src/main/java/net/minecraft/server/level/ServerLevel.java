// Stand-in for Minecraft's ServerLevel: one world of generated chunks, with no physics, light or entities.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {

    public static final int SECTIONS = 4;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public int getMinY() {
        return -64;
    }

    /** Sets a block in a loaded chunk. No neighbour updates run here, so the flags change nothing. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        int y = pos.getY() - getMinY();
        if (chunk == null || y < 0 || y >= SECTIONS << 4) return false;
        chunk.getSections()[y >> 4].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
        return true;
    }
}
