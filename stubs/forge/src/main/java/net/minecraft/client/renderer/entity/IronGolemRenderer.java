// Stand-in for Minecraft's IronGolemRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends MobRenderer<IronGolem, EntityModel<IronGolem>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/iron_golem/iron_golem.png");

	public IronGolemRenderer(EntityRendererProvider.Context context) {
		// One box stands in for the golem here, unlike Minecraft's jointed golem model with crack
		// and flower layers.
		super(context, plainModel(22, 43), 0.7F);
	}

	@Override
	public ResourceLocation m_5478_(IronGolem entity) {
		return TEXTURE;
	}
}
