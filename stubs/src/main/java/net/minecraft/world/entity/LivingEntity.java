// Stand-in for Minecraft's LivingEntity: an entity that can take damage.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(String name, Level level, BlockPos position) {
        super(name, level, position);
    }
}
