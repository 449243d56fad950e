// Stand-in for Minecraft's SimpleContainer (Mojang name), written from the mod's callers.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
	private final int size;
	public final List<ItemStack> f_19147_;

	public SimpleContainer(int size) {
		this.size = size;
		this.f_19147_ = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
	}

	@Override
	public int m_6643_() { return size; }

	@Override
	public boolean m_7983_() { return f_19147_.stream().allMatch(ItemStack::m_41619_); }

	@Override
	public ItemStack m_8020_(int slot) { return slot >= 0 && slot < size ? f_19147_.get(slot) : ItemStack.f_41583_; }

	@Override
	public ItemStack m_7407_(int slot, int count) {
		ItemStack split = m_8020_(slot).m_41620_(count);
		if (!split.m_41619_()) m_6596_();
		return split;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack stack = m_8020_(slot);
		if (stack.m_41619_()) return ItemStack.f_41583_;
		f_19147_.set(slot, ItemStack.f_41583_);
		return stack;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		f_19147_.set(slot, stack);
		if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
		m_6596_();
	}

	/**
	 * Empty in this stub, so nothing hears of a change; Minecraft's SimpleContainer tells each of
	 * its registered listeners here.
	 */
	@Override
	public void m_6596_() {
	}

	@Override
	public boolean m_6542_(Player player) { return true; }

	@Override
	public void m_6211_() {
		Collections.fill(f_19147_, ItemStack.f_41583_);
		m_6596_();
	}
}
