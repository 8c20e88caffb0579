// Stand-in for Minecraft's DamageSource: what dealt the damage; only its type's name here.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
