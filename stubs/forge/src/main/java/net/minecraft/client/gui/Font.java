// Stand-in for Minecraft's Font (Mojang name): every character is 6 pixels wide, a line 9 high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public final int f_92710_ = 9;

	public int m_92895_(String text) {
		return text.length() * 6;
	}

	public int m_92852_(Component text) {
		return m_92895_(text.getString());
	}

	public String m_92834_(String text, int maxWidth) {
		return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / 6)));
	}
}
