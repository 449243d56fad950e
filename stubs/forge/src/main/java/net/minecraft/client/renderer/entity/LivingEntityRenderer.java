// Stand-in for Minecraft's LivingEntityRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
	protected M f_115290_;
	protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

	public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.f_115290_ = model;
		this.f_114477_ = shadowRadius;
	}

	public final boolean m_115326_(RenderLayer<T, M> layer) {
		return f_115291_.add(layer);
	}

	@Override
	public M m_7200_() {
		return f_115290_;
	}

	protected void m_7546_(T entity, PoseStack pose, float partialTick) {
	}

	/** Turns to the body's yaw, flips into model space, poses the model from the entity's motion and draws it unless the entity is invisible, then its layers. */
	@Override
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.m_85836_();
		// Body yaw is not blended with the partial tick in this stub, unlike Minecraft, which
		// interpolates the previous and current values.
		pose.m_252781_(Axis.f_252436_.m_252977_(180 - entity.f_20883_));
		m_7546_(entity, pose, partialTick);
		pose.m_85841_(-1, -1, 1);
		pose.m_252880_(0, -1.501F, 0);
		Vec3 motion = entity.m_20184_();
		float amount = (float) Math.min(1, Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) * 4);
		float age = entity.f_19797_ + partialTick;
		float headYaw = entity.m_6080_() - entity.f_20883_, pitch = entity.m_146909_();
		f_115290_.m_6973_(entity, age * amount, amount, age, headYaw, pitch);
		// The overlay is fixed at no hurt flash here, unlike Minecraft, which flashes red on hurt
		// and may draw invisible entities translucently.
		if (!entity.m_20145_()) f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
		for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(pose, buffers, light, entity, age * amount, amount, partialTick, age, headYaw, pitch);
		pose.m_85849_();
		super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
	}
}
