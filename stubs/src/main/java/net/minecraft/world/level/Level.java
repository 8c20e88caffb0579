// Stand-in for Minecraft's Level: the type that an entity's level() gives; ServerLevel is the one kind here.
package net.minecraft.world.level;

public abstract class Level {
}
