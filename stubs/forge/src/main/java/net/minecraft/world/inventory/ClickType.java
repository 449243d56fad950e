// Stand-in for Minecraft's ClickType (Mojang name), written from the mod's callers.
package net.minecraft.world.inventory;

public enum ClickType {
	PICKUP, QUICK_MOVE
}
