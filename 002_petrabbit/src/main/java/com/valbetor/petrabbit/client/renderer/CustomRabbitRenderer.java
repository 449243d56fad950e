/*
 * Renders pet rabbits with a CustomRabbitModel, picking a texture by entity type and halving the
 * size when rabbit.m_6162_() is true. Three layers are added in a fixed order: an animated
 * translucent berserk shell, an optional backpack, and an optional Steve head. The shell size is
 * eased toward a target scale derived from the rabbit's berserk render level, using per-rabbit
 * transition state held in a static map keyed by UUID. That map is shared by every renderer
 * instance, normal and weird alike. An entry is removed when its shell settles back to 1, and idle
 * entries are pruned after 10 seconds once the map reaches 32 entries.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.client.model.BunnyBackpackModel;
import com.valbetor.petrabbit.client.model.CustomRabbitModel;
import com.valbetor.petrabbit.client.model.SteveRabbitHeadModel;
import com.valbetor.petrabbit.config.StarbondBalance;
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
     * The transition length in ticks is read once, when the class loads, and later config changes
     * do not affect it.
     */
    private static final float BERSERK_SCALE_TRANSITION_TICKS = StarbondBalance.braveBerserkTransformTicks();
    private static final long BERSERK_SCALE_STATE_TTL_MS = 10_000L;
    /**
     * Each state also stores the entity object, so a different object with the same UUID is
     * detected and its stale state is replaced.
     */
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
        this(ctx, false);
    }

    /**
     * The weird flag only selects the main model layer; the backpack and head models are the same
     * in both forms.
     */
    private CustomRabbitRenderer(EntityRendererProvider.Context ctx, boolean weird) {
        super(ctx, new CustomRabbitModel<>(ctx.m_174023_(weird ? CustomRabbitModel.WEIRD_LAYER : CustomRabbitModel.LAYER)), 0.3F);
        this.backpackModel = new BunnyBackpackModel<>(ctx.m_174023_(BunnyBackpackModel.LAYER));
        this.steveHeadModel = new SteveRabbitHeadModel(ctx.m_174023_(SteveRabbitHeadModel.LAYER));
        // Layers render in the order they are added, so the shell is drawn before the backpack and
        // the head.
        this.m_115326_(new BerserkShellRenderLayer(this));
        this.m_115326_(new BackpackRenderLayer(this));
        this.m_115326_(new SteveHeadRenderLayer(this));
    }

    public static CustomRabbitRenderer createWeird(EntityRendererProvider.Context ctx) {
        return new CustomRabbitRenderer(ctx, true);
    }

    @Override
    public ResourceLocation m_5478_(PetRabbitEntity rabbit) {
        // Compares the entity type against registered types one by one; any type not listed here
        // falls back to WHITE.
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
        // Only the baby case touches the pose stack; otherwise the pose is left unchanged.
        float scale = rabbit.m_6162_() ? 0.5F : 1.0F;
        if (scale != 1.0F) {
            ps.m_85841_(scale, scale, scale);
        }
    }

    private class BackpackRenderLayer extends RenderLayer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
        BackpackRenderLayer(RenderLayerParent<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, PetRabbitEntity rabbit,
                            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            if (!rabbit.hasBunnyBackpack()) {
                return;
            }

            poseStack.m_85836_();
            // Moves to the parent model's backpack anchor so the backpack follows the body's
            // current pose.
            this.m_117386_().translateBackpack(poseStack);
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110452_(BUNNY_BACKPACK));
            // Receives the same limb and head values as the rabbit so the backpack animates in
            // step with it.
            CustomRabbitRenderer.this.backpackModel.m_6973_(rabbit, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            CustomRabbitRenderer.this.backpackModel.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }

    private class BerserkShellRenderLayer extends RenderLayer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
        BerserkShellRenderLayer(RenderLayerParent<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, PetRabbitEntity rabbit,
                            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            BerserkScaleState state = BERSERK_SCALE_STATES.get(rabbit.m_20148_());
            // The shell is drawn at level 5 or above, or while a state exists for this exact
            // rabbit object, so a shrinking shell keeps animating after the level drops below 5.
            if (rabbit.getBraveBerserkRenderLevel() < 5 && (state == null || state.rabbit != rabbit)) {
                return;
            }

            float shellScale = animatedBerserkShellScale(rabbit, partialTicks);
            // A scale within 0.001 of 1 would overlap the body, so nothing is drawn.
            if (shellScale <= 1.001F) {
                return;
            }

            // Maps scales 1.0 to 1.45 onto 0 to 1; for example, a shellScale of 1.225 gives growth
            // 0.5, so a non-peak spirit value is 0.34 × 0.5 = 0.17.
            float growth = Math.min(1.0F, (shellScale - 1.0F) / 0.45F);
            // At level 10 or above, both the line and spirit values use the larger base.
            boolean peak = rabbit.getBraveBerserkRenderLevel() >= 10;
            float graphite = 0.03F;
            float cyan = 0.08F;
            float blueWhite = 0.18F;
            float line = (peak ? 0.30F : 0.24F) * growth;
            float spirit = (peak ? 0.42F : 0.34F) * growth;
            poseStack.m_85836_();

            // The outline pass redraws the same geometry 2.5% larger with a dark tint, so it shows
            // around the inner shell.
            float outlineScale = shellScale * 1.025F;
            // Both passes use the WHITE texture, so the visible colour comes from the tint values
            // passed to renderGeometryToBuffer.
            VertexConsumer outline = buffer.m_6299_(RenderType.m_110473_(WHITE));
            this.m_117386_()
                    .renderGeometryToBuffer(poseStack, outline, packedLight, OverlayTexture.f_118083_,
                            graphite, cyan, blueWhite, line, outlineScale);

            VertexConsumer inner = buffer.m_6299_(RenderType.m_110473_(WHITE));
            this.m_117386_()
                    .renderGeometryToBuffer(poseStack, inner, packedLight, OverlayTexture.f_118083_,
                            0.32F, 0.90F, 1.0F, spirit, shellScale);

            poseStack.m_85849_();
        }

    }

    private class SteveHeadRenderLayer extends RenderLayer<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> {
        SteveHeadRenderLayer(RenderLayerParent<PetRabbitEntity, CustomRabbitModel<PetRabbitEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, PetRabbitEntity rabbit,
                            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            if (!CustomRabbitModel.hasSteveHead(rabbit)) {
                return;
            }

            poseStack.m_85836_();
            this.m_117386_().translateHead(poseStack);
            // Applied after moving to the head anchor: a shift of -1/32 on X, a 90 degree turn,
            // then a 3/4 scale, each working in the space left by the previous step.
            poseStack.m_252880_(-0.03125F, 0.0F, 0.0F);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
            poseStack.m_85841_(0.75F, 0.75F, 0.75F);
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(STEVE));
            CustomRabbitRenderer.this.steveHeadModel.renderToBuffer(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }
    }

    /**
     * Uses rabbit.f_19797_ plus partialTicks as the clock for easing and wall-clock milliseconds
     * for expiry, and returns the eased scale for this frame or 1.0 when there is nothing to show.
     */
    private static float animatedBerserkShellScale(PetRabbitEntity rabbit, float partialTicks) {
        float targetScale = StarbondBalance.braveBerserkVisualScaleForLevel(rabbit.getBraveBerserkRenderLevel());
        UUID rabbitId = rabbit.m_20148_();
        float now = rabbit.f_19797_ + partialTicks;
        long nowMs = System.currentTimeMillis();

        BerserkScaleState state = BERSERK_SCALE_STATES.get(rabbitId);
        // The same UUID on another entity object discards the old state, so a new rabbit never
        // inherits a half-finished transition.
        if (state != null && state.rabbit != rabbit) {
            BERSERK_SCALE_STATES.remove(rabbitId);
            state = null;
        }

        if (state == null) {
            // With no state and no enlargement, this returns 1.0 without creating an entry.
            if (targetScale <= 1.0F) {
                return 1.0F;
            }
            // A new state starts at 1.0, so the shell grows out from body size.
            state = new BerserkScaleState(rabbit, 1.0F, targetScale, now, nowMs);
            BERSERK_SCALE_STATES.put(rabbitId, state);
        } else if (state.targetScale != targetScale) {
            // Restart the transition from the currently shown scale.
            state.startScale = state.scaleAt(now);
            state.targetScale = targetScale;
            state.startAge = now;
        }

        // The stamp is set before pruning, so the entry just used is never pruned in this same
        // call.
        state.lastSeenMs = nowMs;
        pruneBerserkScaleStates(nowMs);

        float animatedScale = state.scaleAt(now);
        // Removes the entry once the target is 1 or less and the shrink has finished, which keeps
        // the map from holding idle rabbits.
        if (targetScale <= 1.0F && animatedScale <= 1.001F) {
            BERSERK_SCALE_STATES.remove(rabbitId);
            return 1.0F;
        }

        return animatedScale;
    }

    private static void pruneBerserkScaleStates(long nowMs) {
        // Below 32 entries, no scan is done.
        if (BERSERK_SCALE_STATES.size() < 32) {
            return;
        }

        Iterator<BerserkScaleState> iterator = BERSERK_SCALE_STATES.values().iterator();
        while (iterator.hasNext()) {
            BerserkScaleState state = iterator.next();
            // Removes entries unseen for more than 10 seconds through the iterator, which is the
            // permitted way to remove while iterating a HashMap.
            if (nowMs - state.lastSeenMs > BERSERK_SCALE_STATE_TTL_MS) {
                iterator.remove();
            }
        }
    }

    /**
     * Clamps the input to 0..1 and returns 3(1-t)t² + t³; for example, 0.25 gives 0.140625 +
     * 0.015625 = 0.15625, 0.5 gives 0.5, and 0 and 1 map to themselves.
     */
    private static float cubicBezierEaseInOut(float value) {
        float t = Math.max(0.0F, Math.min(1.0F, value));
        float inverse = 1.0F - t;
        return 3.0F * inverse * t * t + t * t * t;
    }

    /**
     * Holds mutable state per rabbit: startScale, targetScale and startAge describe the current
     * transition, and lastSeenMs drives pruning.
     */
    private static class BerserkScaleState {
        private final PetRabbitEntity rabbit;
        private float startScale;
        private float targetScale;
        private float startAge;
        private long lastSeenMs;

        private BerserkScaleState(PetRabbitEntity rabbit, float startScale, float targetScale, float startAge, long lastSeenMs) {
            this.rabbit = rabbit;
            this.startScale = startScale;
            this.targetScale = targetScale;
            this.startAge = startAge;
            this.lastSeenMs = lastSeenMs;
        }

        /**
         * Interpolates from startScale to targetScale by eased progress; with a 20 tick transition
         * from 1.0 to 1.45, an age 10 ticks past startAge gives progress 0.5, eased 0.5, and a
         * scale of 1.225.
         */
        private float scaleAt(float age) {
            float progress = (age - startAge) / BERSERK_SCALE_TRANSITION_TICKS;
            float eased = cubicBezierEaseInOut(progress);
            return startScale + (targetScale - startScale) * eased;
        }
    }
}
