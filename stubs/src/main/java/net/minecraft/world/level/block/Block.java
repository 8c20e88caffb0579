// Stand-in for Minecraft's Block: one instance per block type, with a single state.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;

public class Block {

    /** setBlock flags: 1 updates the neighbours, 2 sends the change to clients. */
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final String name;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name) {
        this.name = name;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** A new component on each call, so that callers may append to it. */
    public MutableComponent getName() {
        return Component.literal(name);
    }
}
