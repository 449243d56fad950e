// Stand-in for Minecraft's ConfirmScreen (Mojang name), written from the mod's callers.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Asks a yes or no question and passes true or false to the callback from its two buttons, or
 * false on close. The message is drawn as one centred line, where Minecraft wraps it.
 */
public class ConfirmScreen extends Screen {
	protected final Consumer<Boolean> callback;
	private final Component message, yes, no;

	public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
		this(callback, title, message, Component.m_237115_("gui.yes"), Component.m_237115_("gui.no"));
	}

	public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
		super(title);
		this.callback = callback;
		this.message = message;
		this.yes = yes;
		this.no = no;
	}

	@Override
	protected void m_7856_() {
		m_142416_(Button.m_253074_(yes, b -> callback.accept(true)).m_252987_(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20).m_253136_());
		m_142416_(Button.m_253074_(no, b -> callback.accept(false)).m_252987_(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20).m_253136_());
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
		graphics.m_280653_(f_96547_, message, f_96543_ / 2, 90, 0xFFFFFF);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void m_7379_() {
		callback.accept(false);
	}
}
