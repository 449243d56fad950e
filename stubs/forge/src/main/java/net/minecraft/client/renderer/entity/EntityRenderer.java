// Stand-in for Minecraft's EntityRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import org.joml.Matrix4f;

public abstract class EntityRenderer<T extends Entity> {
	private static final ResourceLocation FONT = new ResourceLocation("textures/font/ascii.png");
	protected final EntityRenderDispatcher f_114476_;
	protected float f_114477_;
	protected float f_114478_ = 1;

	protected EntityRenderer(EntityRendererProvider.Context context) {
		this.f_114476_ = context.m_174022_();
	}

	public abstract ResourceLocation m_5478_(T entity);

	/** The base draws the entity's custom name above it while the crosshair is on it. */
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		if (entity.m_8077_() && Minecraft.m_91087_().f_91077_ instanceof EntityHitResult hit && hit.m_82443_() == entity) {
			m_7649_(entity, entity.m_7755_(), pose, buffers, light);
		}
	}

	/** One quad per character, 6 by 8 units, on a camera-facing plate above the entity. */
	protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
		pose.m_85836_();
		pose.m_252880_(0, entity.m_20206_() + 0.5F, 0);
		pose.m_252781_(f_114476_.m_253208_());
		pose.m_85841_(-0.025F, -0.025F, 0.025F);
		Matrix4f m = pose.m_85850_().m_252922_();
		VertexConsumer glyphs = buffers.m_6299_(RenderType.m_110497_(FONT));
		String text = name.getString();
		float x = -text.length() * 3;
		// Each character is a plain 5-wide quad over the whole font texture in this stub, unlike
		// Minecraft, which draws real glyphs with its font, a dark backing and a distance limit.
		for (int i = 0; i < text.length(); i++, x += 6) {
			glyphs.m_252986_(m, x, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_85969_(light).m_5752_();
			glyphs.m_252986_(m, x, 8, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_85969_(light).m_5752_();
			glyphs.m_252986_(m, x + 5, 8, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_85969_(light).m_5752_();
			glyphs.m_252986_(m, x + 5, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_85969_(light).m_5752_();
		}
		pose.m_85849_();
	}
}
