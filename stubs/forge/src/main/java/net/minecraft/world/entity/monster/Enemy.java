// Stand-in for Minecraft's Enemy (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
