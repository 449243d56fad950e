// Stand-in for Minecraft's MobCategory (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER, CREATURE, MISC
}
