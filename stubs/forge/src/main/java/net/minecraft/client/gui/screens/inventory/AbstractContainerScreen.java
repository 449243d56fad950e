// Stand-in for Minecraft's AbstractContainerScreen (Mojang name), written from the mod's callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected int f_97726_ = 176, f_97727_ = 166;
	protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_ = 72;
	protected int f_97735_, f_97736_;
	protected final T f_97732_;
	protected final Component f_169604_;
	protected Slot f_97734_;

	public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
		super(title);
		this.f_97732_ = menu;
		this.f_169604_ = Component.m_237115_("container.inventory");
	}

	@Override
	protected void m_7856_() {
		f_97735_ = (f_96543_ - f_97726_) / 2;
		f_97736_ = (f_96544_ - f_97727_) / 2;
	}

	protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
		graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
	}

	/** Background, widgets, then the slots' items and the labels relative to the panel's corner. */
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_7286_(graphics, partialTick, mouseX, mouseY);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		f_97734_ = slotAt(mouseX, mouseY);
		// Only each item is drawn, without the stack count, durability bar, hover highlight or
		// carried stack, all of which Minecraft draws.
		for (Slot slot : f_97732_.f_38839_) graphics.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
		m_280003_(graphics, mouseX, mouseY);
		graphics.m_280168_().m_85849_();
	}

	protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
		if (f_97734_ != null && f_97734_.m_6657_()) graphics.m_280153_(f_96547_, f_97734_.m_7993_(), mouseX, mouseY);
	}

	protected void m_181908_() {
	}

	@Override
	public void m_86600_() {
		m_181908_();
	}

	/** Widgets first; otherwise a click on a slot goes to the menu (shift-click moves the stack). */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (super.m_6375_(mouseX, mouseY, button)) return true;
		Slot slot = slotAt(mouseX, mouseY);
		if (slot == null) return false;
		// Only pickup and shift quick-move are sent; Minecraft also handles dragging, double-click
		// collecting, throwing on outside clicks and cloning.
		f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slot.f_40219_, button, Screen.shiftDown ? ClickType.QUICK_MOVE : ClickType.PICKUP, f_96541_.f_91074_);
		return true;
	}

	@Override
	public void m_7379_() {
		f_96541_.f_91072_.closeContainer(f_97732_);
		super.m_7379_();
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	private Slot slotAt(double mouseX, double mouseY) {
		for (Slot slot : f_97732_.f_38839_) {
			double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
			if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
		}
		return null;
	}
}
