// Stand-in for Minecraft's UseAnim (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

public enum UseAnim {
	NONE, EAT, DRINK
}
