// Stand-in for Minecraft's FallingBlock: a block that gravity pulls down, such as sand.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(String name) {
        super(name);
    }
}
