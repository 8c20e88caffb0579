// Stand-in for Minecraft's LevelChunkSection: 16×16×16 block states, indexed x | z << 4 | y << 8.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunkSection {

    private final PalettedContainer<BlockState> states;

    public LevelChunkSection(BlockState fill) {
        states = new PalettedContainer<>(fill);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states.get(x | z << 4 | y << 8);
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        states.set(x | z << 4 | y << 8, state);
    }

    public boolean hasOnlyAir() {
        return !states.maybeHas(state -> !state.isAir());
    }

    /**
     * Exact here, unlike Minecraft, whose palette check can report states no longer stored.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return states.maybeHas(predicate);
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }
}
