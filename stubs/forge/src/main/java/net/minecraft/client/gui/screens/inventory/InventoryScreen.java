// Stand-in for Minecraft's InventoryScreen (Mojang name), written from the mod's callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
	private InventoryScreen() {
	}

	/** Records the entity drawn standing at x, y (its feet) at the given size, looking toward lookX, lookY. */
	public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float lookX, float lookY, LivingEntity entity) {
		graphics.add("entity", entity, x - scale / 2F, y - scale * 2, x + scale / 2F, y, 0);
	}
}
