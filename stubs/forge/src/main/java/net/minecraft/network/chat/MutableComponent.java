// Stand-in for Minecraft's MutableComponent (Mojang name), written from the mod's callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private final List<ChatFormatting> formats = new ArrayList<>();

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public List<ChatFormatting> formats() { return formats; }

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

	public MutableComponent m_130940_(ChatFormatting f) {
		formats.add(f);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder();
		if (text != null) sb.append(text);
		else {
			// Gives the key with its arguments in brackets, where Minecraft gives the translated
			// text with the arguments filled in.
			sb.append(key);
			if (args.length > 0) {
				sb.append(" [");
				for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
				sb.append(']');
			}
		}
		for (Component c : siblings) sb.append(c.getString());
		return sb.toString();
	}

	@Override
	public String toString() { return getString(); }
}
