// Stand-in for Minecraft's EntityBlock: marks a block that carries a block entity, such as a chest.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
