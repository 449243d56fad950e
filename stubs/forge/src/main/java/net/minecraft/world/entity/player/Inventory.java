// Stand-in for Minecraft's Inventory (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	/** Slots 0-35 are the main inventory (0-8 the hotbar), 36-39 armour feet to head, 40 the off hand. */
	private final ItemStack[] items = new ItemStack[41];
	public final Player f_35978_;
	public int f_35977_;
	private int timesChanged;

	public Inventory(Player player) {
		this.f_35978_ = player;
		Arrays.fill(items, ItemStack.f_41583_);
	}

	public ItemStack m_36056_() { return items[f_35977_]; }

	/** Merges the stack into matching stacks, then empty slots; the given stack shrinks by what was taken. */
	public boolean m_36054_(ItemStack stack) {
		if (stack.m_41619_()) return false;
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			// Only slots 0-35 are searched, in index order; Minecraft looks first at the selected
			// hotbar slot and the off hand for a stack to merge into.
			for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
				ItemStack slot = items[i];
				if (pass == 0 && !slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
					int moved = Math.min(stack.m_41613_(), Math.min(slot.m_41741_(), m_6893_()) - slot.m_41613_());
					if (moved > 0) {
						slot.m_41769_(moved);
						stack.m_41774_(moved);
					}
				} else if (pass == 1 && slot.m_41619_()) {
					items[i] = stack.m_41777_();
					stack.m_41764_(0);
				}
			}
		}
		m_6596_();
		return stack.m_41619_();
	}

	/** Runs each stack's inventory tick, telling it whether it is the selected hotbar slot. */
	public void m_36068_() {
		for (int i = 0; i < items.length; i++) if (!items[i].m_41619_()) items[i].m_41666_(f_35978_.m_9236_(), f_35978_, i, i == f_35977_);
	}

	@Override
	public int m_6643_() { return items.length; }

	@Override
	public boolean m_7983_() { return Arrays.stream(items).allMatch(ItemStack::m_41619_); }

	@Override
	public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

	@Override
	public ItemStack m_7407_(int slot, int count) {
		if (slot < 0 || slot >= items.length || items[slot].m_41619_() || count <= 0) return ItemStack.f_41583_;
		ItemStack taken = items[slot].m_41620_(count);
		m_6596_();
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack old = m_8020_(slot);
		if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_;
		return old;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		if (slot < 0 || slot >= items.length) return;
		items[slot] = stack;
		m_6596_();
	}

	@Override
	public void m_6596_() { timesChanged++; }

	@Override
	public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0; }

	@Override
	public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }

	public ListTag m_36026_(ListTag list) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].m_41619_()) continue;
			CompoundTag tag = items[i].m_41739_(new CompoundTag());
			// The slot is the array index, so armour is saved as 36-39 and the off hand as 40;
			// Minecraft saves them as 100-103 and 150.
			tag.m_128344_("Slot", (byte) i);
			list.add(tag);
		}
		return list;
	}

	public void m_36035_(ListTag list) {
		m_6211_();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.m_128728_(i);
			int slot = tag.m_128445_("Slot") & 255;
			if (slot < items.length) items[slot] = ItemStack.m_41712_(tag);
		}
	}
}
