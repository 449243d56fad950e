// Stand-in for Fabric API's FabricDefaultAttributeRegistry, written from the mod's callers.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public final class FabricDefaultAttributeRegistry {
	private static final Map<class_1299<?>, class_5132> CONTAINERS = new HashMap<>();

	private FabricDefaultAttributeRegistry() {
	}

	public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
		CONTAINERS.put(type, builder.method_26866());
	}

	/** The default attributes registered for a type, or null. */
	public static class_5132 get(class_1299<?> type) { return CONTAINERS.get(type); }
}
