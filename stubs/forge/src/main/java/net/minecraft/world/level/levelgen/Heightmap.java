// Stand-in for Minecraft's Heightmap (Mojang name), written from the mod's callers.
package net.minecraft.world.level.levelgen;

public class Heightmap {
	public enum Types {
		MOTION_BLOCKING_NO_LEAVES
	}
}
