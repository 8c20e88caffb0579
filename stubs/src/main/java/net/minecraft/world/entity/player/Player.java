// Stand-in for Minecraft's Player: a living entity that reads chat.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {

    protected Player(String name, Level level, BlockPos position) {
        super(name, level, position);
    }

    public abstract void sendSystemMessage(Component message);
}
