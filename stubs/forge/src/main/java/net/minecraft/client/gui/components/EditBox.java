// Stand-in for Minecraft's EditBox (Mojang name): a one-line text box with the cursor at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field with a length cap, a filter, a responder and a hint, typed into only while
 * focused. Only Backspace edits; Minecraft's cursor keys, selection, Delete and clipboard
 * shortcuts are absent.
 */
public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32, frame;
	private Consumer<String> responder;
	private Predicate<String> filter = s -> true;
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String m_94155_() {
		return value;
	}

	/** Takes the text (cut to the maximum length) if the filter accepts it, and tells the responder. */
	public void m_94144_(String text) {
		if (!filter.test(text)) return;
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null) responder.accept(value);
	}

	public void m_94199_(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
	}

	public void m_94151_(Consumer<String> responder) {
		this.responder = responder;
	}

	public void m_94153_(Predicate<String> filter) {
		this.filter = filter;
	}

	public void m_257771_(Component hint) {
		this.hint = hint;
	}

	public void m_94120_() {
		frame++;
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		if (!m_93696_() || c < ' ' || c == 127) return false;
		if (value.length() < maxLength) m_94144_(value + c);
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (!m_93696_()) return false;
		if (keyCode == 259 && !value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
		return keyCode == 259;
	}

	@Override
	public void m_5716_(double mouseX, double mouseY) {
		m_93692_(true);
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int x = m_252754_(), y = m_252907_();
		graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
		boolean cursor = m_93696_() && frame / 6 % 2 == 0;
		if (value.isEmpty() && hint != null && !m_93696_()) graphics.m_280430_(font, hint, x + 4, y + (height - 8) / 2, 0x707070);
		else graphics.m_280488_(font, value + (cursor ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0);
	}
}
