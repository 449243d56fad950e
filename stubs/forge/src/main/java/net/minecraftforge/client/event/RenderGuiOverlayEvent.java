// Stand-in for Forge's RenderGuiOverlayEvent, written from the mod's callers.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
	private final NamedGuiOverlay overlay;
	private final GuiGraphics graphics;

	/**
	 * No window or partial tick is held, unlike Forge's event.
	 */
	protected RenderGuiOverlayEvent(NamedGuiOverlay overlay, GuiGraphics graphics) {
		this.overlay = overlay;
		this.graphics = graphics;
	}

	public NamedGuiOverlay getOverlay() {
		return overlay;
	}

	public GuiGraphics getGuiGraphics() {
		return graphics;
	}

	public static class Post extends RenderGuiOverlayEvent {
		public Post(NamedGuiOverlay overlay, GuiGraphics graphics) {
			super(overlay, graphics);
		}
	}
}
