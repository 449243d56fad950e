// Stand-in for Minecraft's ContainerObjectSelectionList (Mojang name): a scrolling list of rows that hold widgets.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A vertical list of fixed-height entry rows between y0 and y1, scrolled by the wheel and drawn
 * only where rows overlap that band. A click goes to the entry under the mouse, and that entry
 * then takes keys and typed characters.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> implements GuiEventListener, Renderable, NarratableEntry {
	protected int f_93388_;
	private final int y0, y1, itemHeight;
	private final List<E> children = new ArrayList<>();
	private double scroll;
	private E focused;

	public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
		this.f_93388_ = width;
		this.y0 = y0;
		this.y1 = y1;
		this.itemHeight = itemHeight;
	}

	public List<E> m_6702_() {
		return children;
	}

	protected void m_93516_() {
		children.clear();
		focused = null;
		scroll = 0;
	}

	protected int m_7085_(E entry) {
		children.add(entry);
		return children.size() - 1;
	}

	public int m_5759_() {
		return 220;
	}

	protected int m_5756_() {
		return f_93388_ / 2 + 124;
	}

	private int rowTop(int index) {
		return y0 + 4 - (int) scroll + index * itemHeight;
	}

	private E entryAt(double mouseX, double mouseY) {
		int left = f_93388_ / 2 - m_5759_() / 2;
		if (mouseX < left || mouseX >= left + m_5759_() || mouseY < y0 || mouseY >= y1) return null;
		int index = (int) Math.floor((mouseY - rowTop(0)) / itemHeight);
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	/** Draws the rows inside y0..y1, each given its top, left, width and height, plus a scrollbar marker. */
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int left = f_93388_ / 2 - m_5759_() / 2;
		E hovered = entryAt(mouseX, mouseY);
		for (int i = 0; i < children.size(); i++) {
			int top = rowTop(i);
			if (top + itemHeight > y0 && top < y1) {
				children.get(i).m_6311_(graphics, i, top, left, m_5759_(), itemHeight - 4, mouseX, mouseY, children.get(i) == hovered, partialTick);
			}
		}
		// The scrollbar is a plain grey bar of full height with no thumb, and it cannot be
		// dragged, unlike Minecraft's.
		if (maxScroll() > 0) graphics.m_280509_(m_5756_(), y0, m_5756_() + 6, y1, 0xFF808080);
	}

	private double maxScroll() {
		return Math.max(0, children.size() * itemHeight + 4 - (y1 - y0 - 4));
	}

	@Override
	public boolean m_5953_(double mouseX, double mouseY) {
		return mouseY >= y0 && mouseY < y1 && mouseX >= 0 && mouseX < f_93388_;
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		E entry = entryAt(mouseX, mouseY);
		if (entry == null || !entry.m_6375_(mouseX, mouseY, button)) return false;
		if (focused != null && focused != entry) focused.m_93692_(false);
		focused = children.contains(entry) ? entry : null;
		return true;
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		scroll = Math.max(0, Math.min(maxScroll(), scroll - delta * itemHeight / 2));
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		return focused != null && focused.m_5534_(c, modifiers);
	}

	@Override
	public void m_93692_(boolean focus) {
		if (!focus && focused != null) focused.m_93692_(false);
	}

	/** A row; input goes to the widget under the mouse, then to the one last clicked. */
	public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
		private GuiEventListener focused;

		public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY,
				boolean hovering, float partialTick);

		public abstract List<? extends GuiEventListener> m_6702_();

		public abstract List<? extends NarratableEntry> m_142437_();

		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			for (GuiEventListener child : m_6702_()) {
				if (child.m_6375_(mouseX, mouseY, button)) {
					m_93692_(false);
					focused = child;
					child.m_93692_(true);
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
			return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
		}

		@Override
		public boolean m_5534_(char c, int modifiers) {
			return focused != null && focused.m_5534_(c, modifiers);
		}

		@Override
		public void m_93692_(boolean focus) {
			if (!focus && focused != null) {
				focused.m_93692_(false);
				focused = null;
			}
		}
	}
}
