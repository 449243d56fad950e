// Stand-in for Minecraft's Brain (intermediary net.minecraft.class_4095), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_4095<E extends class_1309> {
	private final Map<class_4140<?>, Object> memories = new HashMap<>();

	public <U> void method_18878(class_4140<U> type, U value) { memories.put(type, value); }

	public <U> void method_18875(class_4140<U> type) { memories.remove(type); }
}
