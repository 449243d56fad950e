/*
 * Draws the custom zombie entity through the stock humanoid mob renderer. The constructor builds
 * the body model and attaches an armor layer built from two further model layers. The texture
 * lookup returns the single fixed texture, so every instance looks the same, and with no scale
 * hook overridden it draws at the model's default size.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdZombieEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the weird zombie with the vanilla zombie model, texture and armor layer.
 */
public class WeirdZombieRenderer extends HumanoidMobRenderer<WeirdZombieEntity, HumanoidModel<WeirdZombieEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/zombie/zombie.png");
    public WeirdZombieRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(
                this, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171226_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171227_)),
                ctx.m_266367_()));
    }
    @Override
    public ResourceLocation m_5478_(WeirdZombieEntity entity) {
        return TEXTURE;
    }
}
