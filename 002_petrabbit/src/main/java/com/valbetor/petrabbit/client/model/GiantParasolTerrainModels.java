/*
 * Swaps each giant summer parasol block-state model, one per colour and horizontal facing, for a
 * GiantParasolPrototypeBakedModel that wraps the baked original and carries sprites read from the
 * baking result. Eight sprites come from separately baked marker models, and a ninth comes from
 * the bakery's missing model; all are looked up once per event, and any of them may be null.
 * Within one facing, the first wrapper built creates a mesh cache, and every later colour of that
 * facing is handed the same cache. The method works on the map of an already finished
 * ModifyBakingResult, so the marker and block-state models must already be in it.
 */
package com.valbetor.petrabbit.client.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;

public final class GiantParasolTerrainModels {

    /**
     * The order matters: for each facing, the first colour that has a baked model is the one whose
     * wrapper creates the shared mesh cache.
     */
    private static final String[] COLORS = {
            "red", "yellow", "light_blue", "cyan", "orange", "pink"
    };

    private GiantParasolTerrainModels() {
    }

    public static void replaceBlockModels(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();

        // The sprite of the model stored under this bakery key becomes the fallback passed to
        // every wrapper, or null when that model is absent.
        BakedModel missingModel = models.get(ModelBakery.f_119230_);
        TextureAtlasSprite missing = missingModel == null ? null : missingModel.m_6160_();

        // Each marker lookup returns null rather than failing when its model is not baked, and the
        // null is passed on to the wrappers unchanged.
        TextureAtlasSprite pink = particle(models, "parasol_prototype_pink_marker");
        TextureAtlasSprite cream = particle(models, "parasol_prototype_cream_marker");
        TextureAtlasSprite wood = particle(models, "parasol_prototype_wood_marker");
        TextureAtlasSprite darkWood = particle(models, "parasol_prototype_dark_wood_marker");
        TextureAtlasSprite controlActive = particle(models, "parasol_prototype_control_marker");
        TextureAtlasSprite controlInactive = particle(models, "parasol_prototype_control_inactive_marker");
        TextureAtlasSprite trimPink = particle(models, "parasol_prototype_trim_pink_marker");
        TextureAtlasSprite trimCream = particle(models, "parasol_prototype_trim_cream_marker");

        // Walks the four horizontal facings, and each facing starts with no cache of its own.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // All colour variants of one facing share the mesh cache of the first one built.
            GiantParasolPrototypeBakedModel.MeshCache sharedCache = null;

            for (String color : COLORS) {
                ResourceLocation id =
                        new ResourceLocation("petrabbit", "giant_summer_parasol_" + color);

                // The variant string is exactly "facing=<name>", so only block states whose whole
                // variant is that one property are matched.
                ModelResourceLocation key =
                        new ModelResourceLocation(id, "facing=" + facing.m_122433_());

                BakedModel original = models.get(key);
                // A missing colour is skipped without touching sharedCache; for example, if red is
                // absent, yellow builds the cache for that facing.
                if (original == null) {
                    continue;
                }

                // Only the first wrapper of a facing uses the constructor without a cache, and the
                // remaining colours reuse that cache.
                GiantParasolPrototypeBakedModel wrapper = sharedCache == null
                        ? new GiantParasolPrototypeBakedModel(
                        original,
                        facing,
                        pink,
                        cream,
                        wood,
                        darkWood,
                        controlActive,
                        controlInactive,
                        trimPink,
                        trimCream,
                        missing
                )
                        : new GiantParasolPrototypeBakedModel(
                        original,
                        facing,
                        pink,
                        cream,
                        wood,
                        darkWood,
                        controlActive,
                        controlInactive,
                        trimPink,
                        trimCream,
                        missing,
                        sharedCache
                );

                if (sharedCache == null) {
                    sharedCache = wrapper.meshCache();
                }

                // The loop runs over COLORS rather than over the map, so replacing the entry here
                // does not disturb the iteration.
                models.put(key, wrapper);
            }
        }
    }

    /**
     * Looks up the plain ResourceLocation "petrabbit:block/<name>" rather than a
     * ModelResourceLocation, and yields that model's sprite or null when no such model is baked.
     */
    private static TextureAtlasSprite particle(
            Map<ResourceLocation, BakedModel> models,
            String name
    ) {
        BakedModel model = models.get(new ResourceLocation("petrabbit", "block/" + name));
        return model == null ? null : model.m_6160_();
    }
}
