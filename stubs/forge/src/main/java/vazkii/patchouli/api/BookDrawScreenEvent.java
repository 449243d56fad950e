// Stand-in for Patchouli's BookDrawScreenEvent, written from the mod's callers.
package vazkii.patchouli.api;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class BookDrawScreenEvent extends Event {
	private final ResourceLocation book;
	private final Screen screen;
	private final GuiGraphics graphics;

	public BookDrawScreenEvent(ResourceLocation book, Screen screen, GuiGraphics graphics) {
		this.book = book;
		this.screen = screen;
		this.graphics = graphics;
	}

	public ResourceLocation getBook() { return book; }

	public Screen getScreen() { return screen; }

	public GuiGraphics getGraphics() { return graphics; }
}
