// Stand-in for Minecraft's VillagerRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends MobRenderer<Villager, EntityModel<Villager>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/villager/villager.png");

	public VillagerRenderer(EntityRendererProvider.Context context) {
		// One box stands in for the villager here, unlike Minecraft's villager model with its
		// profession and biome clothing layer.
		super(context, plainModel(10, 31), 0.5F);
	}

	@Override
	public ResourceLocation m_5478_(Villager entity) {
		return TEXTURE;
	}
}
