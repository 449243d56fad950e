// Stand-in for Minecraft's IntProperty (intermediary net.minecraft.class_2758), written from the mod's callers.
package net.minecraft;

import java.util.stream.IntStream;

public class class_2758 extends class_2769<Integer> {
	private class_2758(String name, int min, int max) {
		super(name, Integer.class, IntStream.rangeClosed(min, max).boxed().toList());
	}

	public static class_2758 method_11867(String name, int min, int max) { return new class_2758(name, min, max); }
}
