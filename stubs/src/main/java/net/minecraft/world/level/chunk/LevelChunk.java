// Stand-in for Minecraft's LevelChunk: a column of sections, with Fabric's data attachments on it.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.level.ChunkPos;

public class LevelChunk {

    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public LevelChunk(ChunkPos pos, LevelChunkSection[] sections) {
        this.pos = pos;
        this.sections = sections;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    /** The index of the highest section holding anything but air, or -1. */
    public int getHighestFilledSectionIndex() {
        for (int i = sections.length - 1; i >= 0; i--) {
            if (!sections[i].hasOnlyAir()) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) {
        return (A) attachments.getOrDefault(type, fallback);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) attachments.put(type, value);
    }
}
