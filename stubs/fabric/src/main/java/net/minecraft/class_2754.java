// Stand-in for Minecraft's EnumProperty (intermediary net.minecraft.class_2754), written from the mod's callers.
package net.minecraft;

import java.util.List;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
	private class_2754(String name, Class<T> type, List<T> values) {
		super(name, type, values);
	}

	@SafeVarargs
	public static <T extends Enum<T>> class_2754<T> method_11851(String name, Class<T> type, T... values) {
		return new class_2754<>(name, type, List.of(values));
	}
}
