// Stand-in for Fabric API's AttachmentRegistry: creates attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {

    private AttachmentRegistry() {}

    /** The value stays with the chunk; chunks here are kept in memory while the game runs. */
    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return new AttachmentType<>(id, codec);
    }
}
