// Stand-in for Minecraft's Entity: a named thing with an ID and a block position in a level.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {

    private final String name;
    private final UUID uuid;
    private final Level level;
    private BlockPos position;

    /** The ID follows from the name, as for a player on a server without sign-in. */
    protected Entity(String name, Level level, BlockPos position) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.level = level;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public Level level() {
        return level;
    }
}
