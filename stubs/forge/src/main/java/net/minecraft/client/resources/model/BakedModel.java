// Stand-in for Minecraft's BakedModel (Mojang name) with Forge's additions, written from the mod's callers.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public interface BakedModel {
	List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

	boolean m_7541_();

	boolean m_7539_();

	boolean m_7547_();

	boolean m_7521_();

	TextureAtlasSprite m_6160_();

	ItemTransforms m_7442_();

	ItemOverrides m_7343_();

	default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
		return m_213637_(state, side, random);
	}

	/** Applies the model's transform for the display context (plain models carry none) and returns the model to draw. */
	default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
		return this;
	}
}
