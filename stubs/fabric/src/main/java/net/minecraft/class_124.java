// Stand-in for Minecraft's Formatting (intermediary net.minecraft.class_124), written from the mod's callers.
package net.minecraft;

public enum class_124 {
	field_1063('8'), field_1080('7'), field_1075('b'), field_1061('c');

	private final char code;

	class_124(char code) {
		this.code = code;
	}

	@Override
	public String toString() { return "\u00a7" + code; }
}
