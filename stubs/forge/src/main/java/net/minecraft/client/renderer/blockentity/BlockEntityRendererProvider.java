// Stand-in for Minecraft's BlockEntityRendererProvider (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	BlockEntityRenderer<T> create(BlockEntityRendererProvider.Context context);

	class Context {
		private final Minecraft minecraft;

		public Context(Minecraft minecraft) {
			this.minecraft = minecraft;
		}

		/**
		 * Asks the client for its dispatcher on each call, while the game's Context keeps the one
		 * it was built with.
		 */
		public BlockRenderDispatcher m_173584_() {
			return minecraft.m_91289_();
		}
	}
}
