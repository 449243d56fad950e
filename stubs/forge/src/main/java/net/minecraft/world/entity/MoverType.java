// Stand-in for Minecraft's MoverType (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public enum MoverType {
	SELF
}
