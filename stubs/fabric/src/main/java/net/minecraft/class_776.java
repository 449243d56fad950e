// Stand-in for Minecraft's BlockRenderManager (intermediary net.minecraft.class_776), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_776 {
	private final class_778 renderer = new class_778();
	private final Map<class_2680, class_1087> models = new HashMap<>();

	public class_778 method_3350() {
		return renderer;
	}

	public class_1087 method_3349(class_2680 state) {
		return models.computeIfAbsent(state, s -> {
			// Ignores the state's properties, where Minecraft picks a model variant for each
			// state.
			class_2960 id = class_7923.field_41175.method_10221(s.method_26204());
			return new class_1087(new class_2960(id.method_12836(), "block/" + id.method_12832()));
		});
	}
}
