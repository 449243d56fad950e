// Stand-in for Minecraft's AbstractContainerMenu (Mojang name), written from the mod's callers.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	private final MenuType<?> menuType;
	public final int f_38840_;
	public final List<Slot> f_38839_ = new ArrayList<>();
	private final List<ItemStack> lastSlots = new ArrayList<>();
	private final List<DataSlot> dataSlots = new ArrayList<>();
	private ContainerSynchronizer synchronizer;
	private ItemStack carried = ItemStack.f_41583_;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
	}

	public MenuType<?> m_6772_() { return menuType; }

	public abstract boolean m_6875_(Player player);

	public abstract ItemStack m_7648_(Player player, int index);

	protected Slot m_38897_(Slot slot) {
		slot.f_40219_ = f_38839_.size();
		f_38839_.add(slot);
		lastSlots.add(ItemStack.f_41583_);
		return slot;
	}

	protected DataSlot m_38895_(DataSlot slot) {
		dataSlots.add(slot);
		return slot;
	}

	protected void m_38884_(ContainerData data) {
		for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39403_(data, i));
	}

	public void m_150416_(ContainerSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
		// The real menu sends its full state when a synchronizer is attached, but this only sends
		// slots that are not empty and data values that are not zero.
		m_38946_();
	}

	/** Sends every slot and data value that changed since the last call to the synchronizer. */
	public void m_38946_() {
		// Only slots and data are compared here, whereas the real menu also syncs the carried
		// stack.
		for (int i = 0; i < f_38839_.size(); i++) {
			ItemStack now = f_38839_.get(i).m_7993_();
			if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
				lastSlots.set(i, now.m_41777_());
				if (synchronizer != null) synchronizer.m_142074_(this, i, now.m_41777_());
			}
		}
		for (int i = 0; i < dataSlots.size(); i++) {
			if (dataSlots.get(i).m_39409_() && synchronizer != null) synchronizer.m_142145_(this, i, dataSlots.get(i).m_6501_());
		}
	}

	public void m_7511_(int id, int value) { dataSlots.get(id).m_6422_(value); }

	public void m_182406_(int slot, ItemStack stack) { f_38839_.get(slot).m_5852_(stack); }

	public boolean m_6366_(Player player, int buttonId) { return false; }

	public ItemStack m_142621_() { return carried; }

	public void m_142503_(ItemStack stack) { carried = stack; }

	/** Closing gives the carried stack back to the player. */
	public void m_6877_(Player player) {
		if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
		carried = ItemStack.f_41583_;
	}

	/** A click on a slot: pick up, put down, merge or swap with the carried stack (button 1: half or one), or shift-move it. */
	public void m_150399_(int slotId, int button, ClickType type, Player player) {
		// Out-of-range ids are ignored here, whereas in the real menu a PICKUP click at -999 drops
		// the carried stack.
		if (slotId < 0 || slotId >= f_38839_.size()) return;
		Slot slot = f_38839_.get(slotId);
		if (type == ClickType.QUICK_MOVE) {
			if (!slot.m_8010_(player)) return;
			for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, slotId)) {
			}
			return;
		}
		ItemStack in = slot.m_7993_();
		if (in.m_41619_()) {
			if (!carried.m_41619_() && slot.m_5857_(carried)) slot.m_5852_(carried.m_41620_(Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried))));
		} else if (slot.m_8010_(player)) {
			if (carried.m_41619_()) {
				carried = slot.m_6201_(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
				slot.m_6654_();
			} else if (slot.m_5857_(carried)) {
				if (ItemStack.m_150942_(in, carried)) {
					int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - in.m_41613_());
					if (n > 0) {
						in.m_41769_(n);
						carried.m_41774_(n);
						slot.m_6654_();
					}
				} else if (carried.m_41613_() <= slot.m_5866_(carried)) {
					slot.m_5852_(carried);
					carried = in;
				}
			}
		}
	}

	/** Moves the stack into slots [start, end), first merging into equal stacks, then into empty slots. */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
				Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
				ItemStack in = slot.m_7993_();
				if (pass == 0 && stack.m_41753_() && !in.m_41619_() && ItemStack.m_150942_(stack, in)) {
					int room = Math.min(slot.m_5866_(in), in.m_41741_()) - in.m_41613_();
					if (room > 0) {
						int n = Math.min(room, stack.m_41613_());
						in.m_41769_(n);
						stack.m_41774_(n);
						slot.m_6654_();
						moved = true;
					}
				} else if (pass == 1 && in.m_41619_() && slot.m_5857_(stack)) {
					slot.m_5852_(stack.m_41620_(Math.min(slot.m_5866_(stack), stack.m_41613_())));
					moved = true;
				}
			}
		}
		return moved;
	}
}
