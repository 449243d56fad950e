// Stand-in for Fabric API's EntityModelLayerRegistry, written from the mod's callers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
	public static final Map<class_5601, TexturedModelDataProvider> LAYERS = new HashMap<>();

	public static void registerModelLayer(class_5601 layer, TexturedModelDataProvider provider) {
		// Only stored; Fabric's hands it to the game's models.
		LAYERS.put(layer, provider);
	}

	@FunctionalInterface
	public interface TexturedModelDataProvider {
		class_5607 createModelData();
	}
}
