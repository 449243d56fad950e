// Stand-in for Minecraft's BakedModelManager (intermediary net.minecraft.class_1092), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

public class class_1092 implements FabricBakedModelManager {
	private Map<class_2960, class_1087> models;

	@Override
	public class_1087 getModel(class_2960 id) {
		// Built once, on first lookup; Minecraft rebakes models on each resource reload.
		if (models == null) {
			models = new HashMap<>();
			for (ModelLoadingPlugin plugin : ModelLoadingPlugin.PLUGINS) {
				plugin.onInitializeModelLoader(ids -> {
					for (class_2960 i : ids) models.put(i, new class_1087(i));
				});
			}
		}
		return models.get(id);
	}
}
