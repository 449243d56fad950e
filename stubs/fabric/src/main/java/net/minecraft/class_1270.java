// Stand-in for Minecraft's ScreenHandlerFactory (intermediary net.minecraft.class_1270), written from the mod's callers.
package net.minecraft;

@FunctionalInterface
public interface class_1270 {
	class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
