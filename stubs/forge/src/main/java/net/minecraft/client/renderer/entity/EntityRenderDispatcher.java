// Stand-in for Minecraft's EntityRenderDispatcher (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
	private static final RenderType SHADOW = RenderType.m_110473_(new ResourceLocation("textures/misc/shadow.png"));
	/** Renderer factories by entity type, filled by EntityRenderersEvent.RegisterRenderers. */
	public final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
	private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	public final Camera f_114358_ = new Camera();

	public Quaternionf m_253208_() {
		return f_114358_.m_253121_();
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
		// Renderers are made on first use from the registered factories in this stub, unlike
		// Minecraft, which builds them all on resource reload.
		return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> {
			EntityRendererProvider<?> provider = providers.get(type);
			return provider == null ? null : provider.create(new EntityRendererProvider.Context(Minecraft.m_91087_()));
		});
	}

	/** Draws the entity at x, y, z relative to the camera, then its shadow. */
	public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose,
			MultiBufferSource buffers, int light) {
		EntityRenderer<? super E> renderer = m_114382_(entity);
		if (renderer == null) return;
		pose.m_85836_();
		pose.m_85837_(x, y, z);
		renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
		float r = renderer.f_114477_;
		// The shadow is one flat square just above the feet in this stub, unlike Minecraft, which
		// projects it onto the blocks below and fades it with distance.
		if (r > 0) {
			Matrix4f m = pose.m_85850_().m_252922_();
			VertexConsumer shadow = buffers.m_6299_(SHADOW);
			int alpha = (int) (Math.min(1, renderer.f_114478_) * 128);
			shadow.m_252986_(m, -r, 0.01F, -r).m_6122_(255, 255, 255, alpha).m_7421_(0, 0).m_85969_(light).m_5752_();
			shadow.m_252986_(m, -r, 0.01F, r).m_6122_(255, 255, 255, alpha).m_7421_(0, 1).m_85969_(light).m_5752_();
			shadow.m_252986_(m, r, 0.01F, r).m_6122_(255, 255, 255, alpha).m_7421_(1, 1).m_85969_(light).m_5752_();
			shadow.m_252986_(m, r, 0.01F, -r).m_6122_(255, 255, 255, alpha).m_7421_(1, 0).m_85969_(light).m_5752_();
		}
		pose.m_85849_();
	}
}
