// Stand-in for Minecraft's RelativeMovement (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public enum RelativeMovement {
	X, Y, Z, Y_ROT, X_ROT
}
