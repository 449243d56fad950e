// Stand-in for Minecraft's ContainerSynchronizer (Mojang name), written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Receives a server menu's changes (for the client copy of the menu). */
public interface ContainerSynchronizer {
	void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

	void m_142145_(AbstractContainerMenu menu, int id, int value);
}
