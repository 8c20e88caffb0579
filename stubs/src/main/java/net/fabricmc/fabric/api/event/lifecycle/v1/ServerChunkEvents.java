// Stand-in for Fabric API's ServerChunkEvents: CHUNK_LOAD, when a chunk is loaded into a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {

    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean newlyGenerated);
    }

    public static final Event<Load> CHUNK_LOAD = new Event<>();

    private ServerChunkEvents() {}
}
