// Stand-in for Patchouli's GuiBookLanding, written from the mod's callers: the book's first page, centred on the screen.
package vazkii.patchouli.client.book.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import vazkii.patchouli.api.BookDrawScreenEvent;

public class GuiBookLanding extends Screen {
	private static final int FULL_WIDTH = 272, FULL_HEIGHT = 180;
	private final ResourceLocation book;
	public int bookLeft, bookTop;

	public GuiBookLanding(ResourceLocation book, Component title) {
		super(title);
		this.book = book;
	}

	@Override
	protected void m_7856_() {
		bookLeft = f_96543_ / 2 - FULL_WIDTH / 2;
		bookTop = f_96544_ / 2 - FULL_HEIGHT / 2;
	}

	/** The page, then BookDrawScreenEvent for addons to draw over it. */
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		MinecraftForge.EVENT_BUS.post(new BookDrawScreenEvent(book, this, graphics));
	}
}
