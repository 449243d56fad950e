// Stand-in for Patchouli's GuiBookLanding, written from the mod's callers: the book's first page, centred on the screen.
package vazkii.patchouli.client.book.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuiBookLanding extends Screen {
	private static final int FULL_WIDTH = 272, FULL_HEIGHT = 180;
	public int bookLeft, bookTop;

	public GuiBookLanding(Component title) {
		super(title);
	}

	@Override
	protected void m_7856_() {
		bookLeft = f_96543_ / 2 - FULL_WIDTH / 2;
		bookTop = f_96544_ / 2 - FULL_HEIGHT / 2;
	}
}
