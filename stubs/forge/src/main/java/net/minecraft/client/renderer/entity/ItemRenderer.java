// Stand-in for Minecraft's ItemRenderer (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.model.data.ModelData;

public class ItemRenderer {
	private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("textures/atlas/blocks.png");
	private final ModelManager models;

	public ItemRenderer(ModelManager models) {
		this.models = models;
	}

	/** Draws the quads of the stack's inventory model, centred on the pose, after the model's transform for the context. */
	public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffers,
			Level level, int seed) {
		if (stack.m_41619_()) return;
		// The inventory model is used as is in this stub, without the item's overrides that
		// Minecraft applies.
		BakedModel model = models.m_119422_(new ModelResourceLocation(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()), "inventory"));
		pose.m_85836_();
		model = model.applyTransform(context, pose, false);
		pose.m_252880_(-0.5F, -0.5F, -0.5F);
		RenderType type = RenderType.m_110452_(BLOCK_ATLAS);
		VertexConsumer buffer = buffers.m_6299_(type);
		// Quads are drawn untinted, with one cutout type and no glint, unlike Minecraft, which
		// applies tint colours, the model's render types and enchantment glint.
		for (BakedQuad quad : model.getQuads(null, null, RandomSource.m_216335_(seed), ModelData.EMPTY, type)) {
			buffer.m_85987_(pose.m_85850_(), quad, 1, 1, 1, light, overlay);
		}
		pose.m_85849_();
	}
}
