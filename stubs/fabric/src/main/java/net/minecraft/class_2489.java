// Stand-in for Minecraft's NbtDouble (intermediary net.minecraft.class_2489), written from the mod's callers.
package net.minecraft;

public class class_2489 extends class_2514 {
	class_2489(double value) {
		super((byte) 6, value);
	}

	public static class_2489 method_23241(double value) { return new class_2489(value); }
}
