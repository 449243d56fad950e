// Stand-in for Minecraft's DefaultAttributeRegistry (intermediary net.minecraft.class_5135), written from the mod's callers.
package net.minecraft;

import java.util.Map;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

public class class_5135 {
	private static final Map<class_1299<?>, class_5132> VANILLA = Map.of(class_1299.field_6097, class_1657.method_26956().method_26866(),
			class_1299.field_6140, class_1463.method_26892().method_26866());

	/** The default attribute set of a living type: the game's own, else one registered through Fabric. */
	public static class_5132 method_26873(class_1299<? extends class_1309> type) {
		class_5132 vanilla = VANILLA.get(type);
		return vanilla != null ? vanilla : FabricDefaultAttributeRegistry.get(type);
	}
}
