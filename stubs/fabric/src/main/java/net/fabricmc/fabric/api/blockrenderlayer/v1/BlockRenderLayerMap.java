// Stand-in for Fabric API's BlockRenderLayerMap, written from the mod's callers.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2248;

public final class BlockRenderLayerMap {
	public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();
	public final Map<class_2248, class_1921> blocks = new HashMap<>();

	public void putBlocks(class_1921 layer, class_2248... blocks) {
		// Only stores the pair; Fabric's applies it to rendering.
		for (class_2248 b : blocks) this.blocks.put(b, layer);
	}
}
