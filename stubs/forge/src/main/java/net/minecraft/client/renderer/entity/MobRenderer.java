// Stand-in for Minecraft's MobRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
	public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context, model, shadowRadius);
	}

	/** A one-box model of the entity's size (in pixels) that turns with the head, for vanilla mobs drawn without their own mesh. */
	static <T extends Mob> HierarchicalModel<T> plainModel(float width, float height) {
		MeshDefinition mesh = new MeshDefinition();
		mesh.m_171576_().m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-width / 2, -height, -width / 2, width, height, width), PartPose.m_171419_(0, 24, 0));
		ModelPart root = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
		return new HierarchicalModel<>() {
			@Override
			public ModelPart m_142109_() {
				return root;
			}

			@Override
			public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
				root.f_104204_ = netHeadYaw * (float) (Math.PI / 180);
			}
		};
	}
}
