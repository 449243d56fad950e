/*
 * Draws the custom wither skeleton entity through the stock humanoid mob renderer. The constructor
 * builds the body model and an armor layer from the context, the texture lookup returns one fixed
 * texture, and the per-entity scale hook enlarges the model before it is drawn.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdWitherSkeletonEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the weird wither skeleton with the vanilla wither skeleton model, texture and armor layer, scaled up.
 */
public class WeirdWitherSkeletonRenderer extends HumanoidMobRenderer<WeirdWitherSkeletonEntity, HumanoidModel<WeirdWitherSkeletonEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/skeleton/wither_skeleton.png");
    public WeirdWitherSkeletonRenderer(EntityRendererProvider.Context ctx) {
        // 0.5f is the shadow radius handed to the humanoid mob renderer.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171216_)), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(
                this, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171217_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171218_)),
                ctx.m_266367_()));
    }
    @Override
    public ResourceLocation m_5478_(WeirdWitherSkeletonEntity entity) {
        return TEXTURE;
    }
    @Override
    protected void m_7546_(WeirdWitherSkeletonEntity entity, PoseStack ps, float partialTick) {
        // Scales all three axes by 1.2, so the figure is 20% larger in every direction.
        ps.m_85841_(1.2F, 1.2F, 1.2F);
    }
}
