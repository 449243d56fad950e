/*
 * Draws a bunny ball entity by rendering its matching item stack rolled and scaled, rather than by
 * using an entity model. The constructor builds one stack for every variant in each of the two
 * sizes, indexed by variant ordinal, so rendering allocates no stacks. m_7392_ lifts the pose by
 * the ball radius, applies the entity's X and Z roll for the partial tick, scales by size, and
 * hands the cached stack to the item renderer in the FIXED display context. m_5478_ builds a
 * texture path from size and variant independently of the stacks.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.BunnyBallVariant;
import com.valbetor.petrabbit.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import java.util.Locale;

public class BunnyBallRenderer extends EntityRenderer<BunnyBallEntity> {
    private final ItemRenderer itemRenderer;
    /**
     * Both arrays are sized to the variant count, so every ordinal has a slot filled in the
     * constructor.
     */
    private final ItemStack[] smallStacks = new ItemStack[BunnyBallVariant.values().length];
    private final ItemStack[] largeStacks = new ItemStack[BunnyBallVariant.values().length];

    public BunnyBallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.m_174025_();
        for (BunnyBallVariant variant : BunnyBallVariant.values()) {
            smallStacks[variant.ordinal()] = ModItems.bunnyBallStack(false, variant);
            largeStacks[variant.ordinal()] = ModItems.bunnyBallStack(true, variant);
        }
        this.f_114477_ = 0.28F;
        this.f_114478_ = 0.45F;
    }

    @Override
    public void m_7392_(BunnyBallEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Translating before rotating puts the roll pivot at the ball's radius height instead of
        // at its base.
        poseStack.m_85837_(0.0D, entity.getBallRadius(), 0.0D);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.getRollX(partialTicks)));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getRollZ(partialTicks)));
        // A large ball draws at 2/3 scale and a small one at 0.4, applied equally on all axes.
        float scale = entity.isLargeBall() ? 0.6666667F : 0.4F;
        poseStack.m_85841_(scale, scale, scale);
        BunnyBallVariant variant = entity.getVariant();
        ItemStack stack = entity.isLargeBall() ? largeStacks[variant.ordinal()] : smallStacks[variant.ordinal()];
        this.itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        // The pop happens before the super call, so the roll and scale do not reach whatever the
        // parent renderer draws.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(BunnyBallEntity entity) {
        String size = entity.isLargeBall() ? "large_bunny_ball" : "bunny_ball";
        // OCEAN gets no suffix: a small OCEAN ball maps to textures/item/bunny_ball.png, while a
        // large SUNSET ball maps to textures/item/large_bunny_ball_sunset.png.
        String suffix = entity.getVariant() == BunnyBallVariant.OCEAN ? ""
                : "_" + entity.getVariant().name().toLowerCase(Locale.ROOT);
        return new ResourceLocation("petrabbit", "textures/item/" + size + suffix + ".png");
    }
}
