package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdSkeletonEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the weird skeleton with the vanilla skeleton texture and armor layer at normal size.
 */
public class WeirdSkeletonRenderer extends HumanoidMobRenderer<WeirdSkeletonEntity, HumanoidModel<WeirdSkeletonEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/skeleton/skeleton.png");
    public WeirdSkeletonRenderer(EntityRendererProvider.Context ctx) {
        // The wither skeleton layers hold the same skeleton meshes; only that renderer scales them.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171216_)), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(
                this, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171217_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171218_)),
                ctx.m_266367_()));
    }
    @Override
    public ResourceLocation m_5478_(WeirdSkeletonEntity entity) {
        return TEXTURE;
    }
}
