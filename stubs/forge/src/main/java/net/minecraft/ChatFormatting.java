// Stand-in for Minecraft's ChatFormatting (Mojang name), written from the mod's callers.
package net.minecraft;

public enum ChatFormatting {
	GRAY, DARK_GRAY, AQUA, RED
}
