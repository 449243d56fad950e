// Stand-in for Minecraft's ModelManager (Mojang name): with no model files, every model is a plain cube of its own sprite.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.eventbus.api.IEventBus;

public class ModelManager {
	private Map<ResourceLocation, BakedModel> models = Map.of(ModelBakery.f_119230_, plain(new ResourceLocation("missingno")));

	/** Bakes a model for every block state, every item and every extra model mods register, then lets mods edit the result. */
	public void reload(IEventBus modBus) {
		// Bakes at once on the calling thread from registry ids alone, whereas the game reads
		// model and blockstate files during an asynchronous resource reload.
		Set<ResourceLocation> additional = new LinkedHashSet<>();
		modBus.post(new ModelEvent.RegisterAdditional(additional));
		Map<ResourceLocation, BakedModel> baked = new HashMap<>(models);
		for (Block block : BuiltInRegistries.f_256975_) {
			ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
			BakedModel model = plain(new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
			for (BlockState state : block.m_49965_().m_61056_()) baked.put(BlockModelShaper.m_110895_(state), model);
		}
		for (Item item : BuiltInRegistries.f_257033_) {
			ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
			baked.put(new ModelResourceLocation(id, "inventory"), plain(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_())));
		}
		for (ResourceLocation id : additional) baked.put(id, plain(id));
		modBus.post(new ModelEvent.ModifyBakingResult(baked));
		models = baked;
	}

	public BakedModel m_119422_(ModelResourceLocation location) {
		return models.getOrDefault(location, models.get(ModelBakery.f_119230_));
	}

	private static BakedModel plain(ResourceLocation spriteName) {
		TextureAtlasSprite sprite = new TextureAtlasSprite(spriteName);
		List<BakedQuad> quads = new ArrayList<>();
		for (Direction d : Direction.values()) {
			int[] n = {d.m_122429_(), d.m_122430_(), d.m_122431_()};
			int a = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2, b = (a + 1) % 3, c = (a + 2) % 3;
			int[] data = new int[IQuadTransformer.STRIDE * 4];
			for (int i = 0; i < 4; i++) {
				float[] p = new float[3];
				p[a] = n[a] > 0 ? 1 : 0;
				p[b] = i / 2;
				p[c] = i == 1 || i == 2 ? 1 : 0;
				int o = i * IQuadTransformer.STRIDE;
				for (int k = 0; k < 3; k++) data[o + IQuadTransformer.POSITION + k] = Float.floatToRawIntBits(p[k]);
				data[o + IQuadTransformer.COLOR] = -1;
				data[o + IQuadTransformer.UV0] = Float.floatToRawIntBits(sprite.m_118367_(p[b] * 16));
				data[o + IQuadTransformer.UV0 + 1] = Float.floatToRawIntBits(sprite.m_118393_(p[c] * 16));
				data[o + IQuadTransformer.NORMAL] = (n[0] * 127 & 255) | (n[1] * 127 & 255) << 8 | (n[2] * 127 & 255) << 16;
			}
			quads.add(new BakedQuad(data, -1, d, sprite, true, true));
		}
		return new Plain(sprite, quads);
	}

	private record Plain(TextureAtlasSprite m_6160_, List<BakedQuad> quads) implements BakedModel {
		@Override
		public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
			// All six faces come back only for a null side, so no face is culled per side, unlike
			// the game's full-block models, which list faces under their cull side.
			return side == null ? quads : List.of();
		}

		/**
		 * These three flags are true for every model here, while in the game they vary by model.
		 */
		@Override
		public boolean m_7541_() {
			return true;
		}

		@Override
		public boolean m_7539_() {
			return true;
		}

		@Override
		public boolean m_7547_() {
			return true;
		}

		@Override
		public boolean m_7521_() {
			return false;
		}

		@Override
		public ItemTransforms m_7442_() {
			return ItemTransforms.f_111786_;
		}

		@Override
		public ItemOverrides m_7343_() {
			return ItemOverrides.f_111734_;
		}
	}
}
