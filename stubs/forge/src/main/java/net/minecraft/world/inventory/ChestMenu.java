// Stand-in for Minecraft's ChestMenu (Mojang name), written from the mod's callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Three rows of a container over the player's inventory and hotbar. */
public class ChestMenu extends AbstractContainerMenu {
	private final Container container;

	public ChestMenu(int id, Inventory inventory, Container container) {
		// The real ChestMenu takes a menu type and a row count; here the type is null and there
		// are always three rows.
		super(null, id);
		this.container = container;
		for (int i = 0; i < 27; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
		for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, i + 9, 8 + i % 9 * 18, 85 + i / 9 * 18));
		for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 143));
	}

	@Override
	public boolean m_6875_(Player player) { return container.m_6542_(player); }

	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_()) return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack copy = stack.m_41777_();
		if (!(index < 27 ? m_38903_(stack, 27, 63, true) : m_38903_(stack, 0, 27, false))) return ItemStack.f_41583_;
		if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
		else slot.m_6654_();
		return copy;
	}
}
