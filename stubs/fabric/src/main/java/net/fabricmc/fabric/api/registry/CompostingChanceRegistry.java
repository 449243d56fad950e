// Stand-in for Fabric API's CompostingChanceRegistry, written from the mod's callers (the composter reads it).
package net.fabricmc.fabric.api.registry;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1792;
import net.minecraft.class_1935;

public final class CompostingChanceRegistry {
	public static final CompostingChanceRegistry INSTANCE = new CompostingChanceRegistry();
	private final Map<class_1792, Float> chances = new HashMap<>();

	public void add(class_1935 item, Float chance) { chances.put(item.method_8389(), chance); }

	public Float get(class_1935 item) { return chances.get(item.method_8389()); }
}
