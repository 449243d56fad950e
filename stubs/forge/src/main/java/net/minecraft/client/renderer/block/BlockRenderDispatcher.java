// Stand-in for Minecraft's BlockRenderDispatcher (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
	private final ModelManager models;

	public BlockRenderDispatcher(ModelManager models) {
		this.models = models;
	}

	public BakedModel m_110910_(BlockState state) {
		return models.m_119422_(BlockModelShaper.m_110895_(state));
	}
}
