// Stand-in for Minecraft's EntityRendererProvider (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> create(EntityRendererProvider.Context context);

	/**
	 * Reads each part from the client on each call, while the game's Context stores the parts
	 * passed in when it is built.
	 */
	class Context {
		private final Minecraft minecraft;

		public Context(Minecraft minecraft) {
			this.minecraft = minecraft;
		}

		public EntityRenderDispatcher m_174022_() {
			return minecraft.m_91290_();
		}

		public ModelPart m_174023_(ModelLayerLocation layer) {
			return minecraft.m_167973_().m_171103_(layer);
		}

		public ItemRenderer m_174025_() {
			return minecraft.m_91291_();
		}

		public ModelManager m_266367_() {
			return minecraft.m_91304_();
		}
	}
}
