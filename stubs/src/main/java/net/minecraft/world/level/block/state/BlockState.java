// Stand-in for Minecraft's BlockState: a block's state; each block here has just one.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return BuiltInRegistries.BLOCK.getKey(block).path().equals("air");
    }

    /** No support rules here: every state can stand anywhere. */
    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }
}
