// Stand-in for Minecraft's MobSpawnType (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public enum MobSpawnType {
	NATURAL, SPAWN_EGG
}
