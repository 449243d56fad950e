// Stand-in for Minecraft's MutableText (intermediary net.minecraft.class_5250), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
	private final String literal, key;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_5250 method_27693(String s) { return method_10852(class_2561.method_43470(s)); }

	public class_5250 method_10862(class_2583 s) {
		style = s;
		return this;
	}

	public class_5250 method_27692(class_124 f) { return method_10862(style.method_10977(f)); }

	@Override
	public class_2583 method_10866() { return style; }

	@Override
	public List<class_2561> method_10855() { return siblings; }

	@Override
	public class_5250 method_27661() {
		class_5250 t = new class_5250(literal, key, args.clone());
		t.style = style;
		t.siblings.addAll(siblings);
		return t;
	}

	/**
	 * For a translatable text this prints the key and its arguments in brackets, where Minecraft
	 * prints the translation with the arguments filled in.
	 */
	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder();
		if (literal != null) {
			sb.append(literal);
		} else {
			sb.append(key);
			if (args.length > 0) {
				sb.append(" [");
				for (int i = 0; i < args.length; i++)
					sb.append(i > 0 ? ", " : "").append(args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]));
				sb.append(']');
			}
		}
		for (class_2561 s : siblings) sb.append(s.getString());
		return sb.toString();
	}

	@Override
	public String toString() { return getString(); }
}
