// Stand-in for Minecraft's ItemBlockRenderTypes (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
	/**
	 * Starts empty here, while the game's map comes prefilled with the layers of vanilla blocks.
	 */
	private static final Map<Block, RenderType> TYPES = new HashMap<>();

	public static void setRenderLayer(Block block, RenderType type) {
		TYPES.put(block, type);
	}

	public static RenderType m_109282_(BlockState state) {
		return TYPES.getOrDefault(state.m_60734_(), RenderType.m_110451_());
	}
}
