// Stand-in for Minecraft's KeyBinding (intermediary net.minecraft.class_304), written from the mod's callers.
package net.minecraft;

public class class_304 {
	private final String translationKey;
	private boolean pressed;
	private int timesPressed;

	/**
	 * Type, code and category are ignored here, unlike Minecraft.
	 */
	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
	}

	public String method_1431() {
		return translationKey;
	}

	public void method_23481(boolean pressed) {
		if (pressed && !this.pressed) timesPressed++;
		this.pressed = pressed;
	}

	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}
}
