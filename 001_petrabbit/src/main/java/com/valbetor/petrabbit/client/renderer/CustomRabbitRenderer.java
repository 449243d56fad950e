/*
 * Draws pet rabbits with a texture picked by entity type, a body scale that eases toward a size
 * set by the rabbit's berserk render tier, and two optional layers for a backpack and a Steve
 * head. On each frame, m_7546_ multiplies a base factor by animatedBerserkScale. That method reads
 * and updates a static UUID-keyed state map shared by every renderer instance, and trims the map
 * by wall-clock age. The constructor registers both layers. Each layer draws only when the rabbit
 * qualifies, and is placed by the parent model's translate methods.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.client.model.BunnyBackpackModel;
import com.valbetor.petrabbit.client.model.CustomRabbitModel;
import com.valbetor.petrabbit.client.model.SteveRabbitHeadModel;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class CustomRabbitRenderer extends MobRenderer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
    /**
     * Length of one scale transition in ticks; progress is (age - startAge) / 20, so a change
     * finishes 20 ticks after it begins.
     */
    private static final float BERSERK_SCALE_TRANSITION_TICKS = 20.0f;
    /**
     * Wall-clock milliseconds after which an unseen rabbit's state may be dropped, but only once
     * the map holds at least 32 entries.
     */
    private static final long BERSERK_SCALE_STATE_TTL_MS = 10_000L;
    // Per-entity scale animation state, keyed by entity UUID
    private static final Map<UUID, BerserkScaleState> BERSERK_SCALE_STATES = new HashMap<>();
    private static final ResourceLocation WHITE = new ResourceLocation("petrabbit", "textures/entity/white_rabbit.png");
    private static final ResourceLocation BLACK = new ResourceLocation("petrabbit", "textures/entity/black_rabbit.png");
    private static final ResourceLocation BLUE = new ResourceLocation("petrabbit", "textures/entity/blue_rabbit.png");
    private static final ResourceLocation YELLOW = new ResourceLocation("petrabbit", "textures/entity/yellow_rabbit.png");
    private static final ResourceLocation SMALL_WHITE = new ResourceLocation("petrabbit", "textures/entity/small_white_rabbit.png");
    private static final ResourceLocation YELLOW_GRAY = new ResourceLocation("petrabbit", "textures/entity/yellow_gray_rabbit.png");
    private static final ResourceLocation GOLDEN = new ResourceLocation("petrabbit", "textures/entity/golden_rabbit.png");
    private static final ResourceLocation WHITE_GRAY = new ResourceLocation("petrabbit", "textures/entity/white_gray_rabbit.png");
    private static final ResourceLocation BUNNY_BACKPACK = new ResourceLocation("petrabbit", "textures/entity/bunny_backpack.png");
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final BunnyBackpackModel<PetRabbitEntity> backpackModel;
    private final SteveRabbitHeadModel steveHeadModel;

    public CustomRabbitRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CustomRabbitModel<>(ctx.m_174023_(CustomRabbitModel.LAYER)), 0.3F);
        this.backpackModel = new BunnyBackpackModel<>(ctx.m_174023_(BunnyBackpackModel.LAYER));
        this.steveHeadModel = new SteveRabbitHeadModel(ctx.m_174023_(SteveRabbitHeadModel.LAYER));
        this.m_115326_(new BackpackRenderLayer(this));
        this.m_115326_(new SteveHeadRenderLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(PetRabbitEntity rabbit) {
        // Types are compared by identity in turn and the first match wins; any type not listed
        // falls through to WHITE.
        if (rabbit.m_6095_() == ModEntities.BLACK_PET_RABBIT.get()) {
            return BLACK;
        }
        if (rabbit.m_6095_() == ModEntities.BLUE_PET_RABBIT.get()) {
            return BLUE;
        }
        if (rabbit.m_6095_() == ModEntities.YELLOW_PET_RABBIT.get()) {
            return YELLOW;
        }
        if (rabbit.m_6095_() == ModEntities.SMALL_WHITE_PET_RABBIT.get()) {
            return SMALL_WHITE;
        }
        if (rabbit.m_6095_() == ModEntities.YELLOW_GRAY_PET_RABBIT.get()) {
            return YELLOW_GRAY;
        }
        if (rabbit.m_6095_() == ModEntities.GOLDEN_PET_RABBIT.get()) {
            return GOLDEN;
        }
        if (rabbit.m_6095_() == ModEntities.WHITE_GRAY_PET_RABBIT.get()) {
            return WHITE_GRAY;
        }
        return WHITE;
    }

    @Override
    protected void m_7546_(PetRabbitEntity rabbit, PoseStack ps, float partialTicks) {
        // Base factor is 0.5 when m_6162_ is true, and the berserk factor multiplies it, e.g. 0.5
        // × 3.0 gives 1.5 at tier 1.
        float scale = rabbit.m_6162_() ? 0.5F : 1.0F;
        scale *= animatedBerserkScale(rabbit, partialTicks);

        // A combined factor of exactly 1.0 skips the m_85841_ call entirely.
        if (scale != 1.0F) {
            ps.m_85841_(scale, scale, scale);
        }
    }

    private static float animatedBerserkScale(PetRabbitEntity rabbit, float partialTicks) {
        float targetScale = targetBerserkScale(rabbit.getBraveBerserkRenderTier());
        UUID id = rabbit.m_20148_();
        // Tick count plus partialTicks lets the transition advance smoothly between ticks, while
        // wall-clock time is kept only for pruning.
        float age = rabbit.f_19797_ + partialTicks;
        long now = System.currentTimeMillis();
        BerserkScaleState state = BERSERK_SCALE_STATES.get(id);
        if (state == null || age < state.startAge) {
            // A rabbit seen for the first time, or whose tick count has restarted, starts at its
            // tier's scale with no transition, because start and target are equal.
            state = new BerserkScaleState(targetScale, age, now);
            BERSERK_SCALE_STATES.put(id, state);
        } else if (state.targetScale != targetScale) {
            float currentScale = state.scaleAt(age);
            state.startScale = currentScale;
            state.targetScale = targetScale;
            state.startAge = age;
        }
        // Refreshed on every call, so a rabbit rendered at least once every 10 seconds is never
        // pruned.
        state.lastSeenMs = now;
        pruneBerserkScaleStates(now);
        return state.scaleAt(age);
    }

    /**
     * Tier 0 and any negative tier give 1.0; every tier of 2 or more gives 5.0.
     */
    private static float targetBerserkScale(int tier) {
        if (tier == 1) {
            return 3.0F;
        }
        if (tier >= 2) {
            return 5.0F;
        }
        return 1.0F;
    }

    private static void pruneBerserkScaleStates(long now) {
        // Below 32 entries nothing is removed, so up to 31 stale entries can stay in the map
        // indefinitely.
        if (BERSERK_SCALE_STATES.size() < 32) {
            return;
        }
        // Removal goes through the iterator so entries can be dropped while walking the map's
        // values.
        Iterator<BerserkScaleState> iterator = BERSERK_SCALE_STATES.values().iterator();
        while (iterator.hasNext()) {
            if (now - iterator.next().lastSeenMs > BERSERK_SCALE_STATE_TTL_MS) {
                iterator.remove();
            }
        }
    }

    // Cubic Bezier with control points 0, 0, 1, 1 over the clamped progress
    private static float cubicBezierEaseInOut(float progress) {
        // Clamping holds the result at targetScale once more than 20 ticks have passed.
        float t = Math.max(0.0F, Math.min(1.0F, progress));
        // Equals 3t² − 2t³: 0 at t=0, 1 at t=1, 0.15625 at t=0.25 and 0.5 at t=0.5, with zero
        // slope at both ends.
        return 3.0F * (1.0F - t) * t * t + t * t * t;
    }

    /**
     * Mutable state for one rabbit: the scale and tick age where the current transition began, the
     * scale it moves toward, and when it was last rendered.
     */
    private static class BerserkScaleState {
        private float startScale;
        private float targetScale;
        private float startAge;
        private long lastSeenMs;

        /**
         * Start and target are equal, so scaleAt returns this scale for every age until a new
         * target is set.
         */
        private BerserkScaleState(float scale, float age, long now) {
            this.startScale = scale;
            this.targetScale = scale;
            this.startAge = age;
            this.lastSeenMs = now;
        }

        private float scaleAt(float age) {
            float progress = (age - startAge) / BERSERK_SCALE_TRANSITION_TICKS;
            float eased = cubicBezierEaseInOut(progress);
            return startScale + (targetScale - startScale) * eased;
        }
    }

    private class BackpackRenderLayer extends RenderLayer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
        BackpackRenderLayer(RenderLayerParent<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource,
                           int packedLight, PetRabbitEntity rabbit, float limbSwing, float limbSwingAmount,
                           float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            if (!rabbit.hasBunnyBackpack()) {
                return;
            }
            poseStack.m_85836_();
            // The parent model's translateBackpack positions the pose first. The backpack model
            // then takes the same limb and head values as the body and is drawn with each trailing
            // float at 1.0.
            this.m_117386_().translateBackpack(poseStack);
            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110452_(BUNNY_BACKPACK));
            backpackModel.m_6973_(rabbit, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            backpackModel.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }

    private class SteveHeadRenderLayer extends RenderLayer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
        SteveHeadRenderLayer(RenderLayerParent<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource,
                           int packedLight, PetRabbitEntity rabbit, float limbSwing, float limbSwingAmount,
                           float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only rabbits for which CustomRabbitModel.hasSteveHead returns true get this layer.
            if (!CustomRabbitModel.hasSteveHead(rabbit)) {
                return;
            }

            poseStack.m_85836_();
            this.m_117386_().translateHead(poseStack);
            // After translateHead, the pose is shifted by -0.03125 on x, rotated with
            // Axis.f_252436_ by 90.0F, then given a uniform 0.75 factor. Reordering these steps
            // would move the head.
            poseStack.m_252880_(-0.03125F, 0.0F, 0.0F);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
            poseStack.m_85841_(0.75F, 0.75F, 0.75F);
            // Uses the vanilla wide Steve skin from the minecraft namespace, through a different
            // RenderType factory than the backpack layer.
            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(STEVE));
            steveHeadModel.renderToBuffer(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }
}
