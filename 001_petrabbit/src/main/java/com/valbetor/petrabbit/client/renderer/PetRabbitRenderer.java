/*
 * Renders pet rabbits with one shared model, picks a texture by entity type, and adds backpack and
 * player-head layers when the entity's flags ask for them. Before drawing, method_4042 scales the
 * rabbit: half size when method_6109 is true, times a berserk size that eases toward 1x, 3x or 5x
 * over twenty ticks. The eased size is tracked per UUID in one static map shared by every
 * instance. Each frame updates the rabbit's entry and, once the map holds 32 or more entries,
 * drops those unseen for ten seconds.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.client.model.BunnyBackpackModel;
import com.valbetor.petrabbit.client.model.CustomRabbitModel;
import com.valbetor.petrabbit.client.model.SteveRabbitHeadModel;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public final class PetRabbitRenderer extends class_927<PetRabbitEntity, CustomRabbitModel> {
    /**
     * Length of one size change in ticks; ease clamps progress, so the size holds at the target
     * after this many ticks.
     */
    private static final float BERSERK_SCALE_TRANSITION_TICKS = 20.0F;
    // Per-entity scale state not seen for this long is pruned.
    private static final long BERSERK_SCALE_STATE_TTL_MS = 10000L;
    /**
     * Keyed by entity UUID and shared across all instances of this renderer; an entry lives until
     * pruneScaleStates removes it.
     */
    private static final Map<UUID, BerserkScaleState> BERSERK_SCALE_STATES = new HashMap<>();
    /**
     * Package-visible, unlike the other textures, and also the fallback for any entity type not
     * matched in method_3931.
     */
    static final class_2960 WHITE_TEXTURE = new class_2960("petrabbit", "textures/entity/white_rabbit.png");
    private static final class_2960 BLACK_TEXTURE = new class_2960("petrabbit", "textures/entity/black_rabbit.png");
    private static final class_2960 BLUE_TEXTURE = new class_2960("petrabbit", "textures/entity/blue_rabbit.png");
    private static final class_2960 YELLOW_TEXTURE = new class_2960("petrabbit", "textures/entity/yellow_rabbit.png");
    private static final class_2960 SMALL_WHITE_TEXTURE = new class_2960("petrabbit", "textures/entity/small_white_rabbit.png");
    private static final class_2960 YELLOW_GRAY_TEXTURE = new class_2960("petrabbit", "textures/entity/yellow_gray_rabbit.png");
    private static final class_2960 GOLDEN_TEXTURE = new class_2960("petrabbit", "textures/entity/golden_rabbit.png");
    private static final class_2960 WHITE_GRAY_TEXTURE = new class_2960("petrabbit", "textures/entity/white_gray_rabbit.png");
    private static final class_2960 BUNNY_BACKPACK_TEXTURE = new class_2960("petrabbit", "textures/entity/bunny_backpack.png");
    private static final class_2960 STEVE_TEXTURE = new class_2960("minecraft", "textures/entity/player/wide/steve.png");

    public PetRabbitRenderer(class_5617.class_5618 context) {
        // Each feature gets its own model baked from its LAYER through the same context; 0.3F is
        // passed straight to the superclass.
        super(context, new CustomRabbitModel(context.method_32167(CustomRabbitModel.LAYER)), 0.3F);
        method_4046(new BackpackFeature(this, new BunnyBackpackModel(context.method_32167(BunnyBackpackModel.LAYER))));
        method_4046(new SteveHeadFeature(this, new SteveRabbitHeadModel(context.method_32167(SteveRabbitHeadModel.LAYER))));
    }

    @Override
    public class_2960 method_3931(PetRabbitEntity entity) {
        if (entity.method_5864() == ModEntities.BLACK_PET_RABBIT) {
            return BLACK_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.BLUE_PET_RABBIT) {
            return BLUE_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.YELLOW_PET_RABBIT) {
            return YELLOW_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.SMALL_WHITE_PET_RABBIT) {
            return SMALL_WHITE_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.YELLOW_GRAY_PET_RABBIT) {
            return YELLOW_GRAY_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.GOLDEN_PET_RABBIT) {
            return GOLDEN_TEXTURE;
        }
        if (entity.method_5864() == ModEntities.WHITE_GRAY_PET_RABBIT) {
            return WHITE_GRAY_TEXTURE;
        }
        return WHITE_TEXTURE;
    }

    @Override
    protected void method_4042(PetRabbitEntity entity, class_4587 matrices, float tickDelta) {
        // The two factors multiply: method_6109 true with tier 1 settled gives 0.5 × 3 = 1.5. When
        // the product is exactly 1, the matrix is left alone.
        float scale = entity.method_6109() ? 0.5F : 1.0F;
        scale *= animatedBerserkScale(entity, tickDelta);
        if (scale != 1.0F) {
            matrices.method_22905(scale, scale, scale);
        }
    }

    /**
     * Smooths berserk scale changes over twenty ticks.
     * <p>
     * Tier changes restart the interpolation from the current displayed size, so rapid transitions do
     * not pop between 1x, 3x, and 5x.
     */
    private static float animatedBerserkScale(PetRabbitEntity entity, float tickDelta) {
        // Tier 1 maps to 3x, tier 2 or above to 5x, and zero or negative tiers to 1x.
        float targetScale = entity.getPetRabbitBerserkRenderTier() == 1 ? 3.0F : entity.getPetRabbitBerserkRenderTier() >= 2 ? 5.0F : 1.0F;
        // Ticks plus the partial tick, so the ease advances smoothly between ticks.
        float animationTick = entity.field_6012 + tickDelta;
        long now = System.currentTimeMillis();
        BerserkScaleState state = BERSERK_SCALE_STATES.get(entity.method_5667());
        if (state == null || animationTick < state.startAge) {
            // A rabbit first seen already berserk, or whose tick count has restarted, starts at
            // full size, with no growth.
            state = new BerserkScaleState(targetScale, animationTick, now);
            BERSERK_SCALE_STATES.put(entity.method_5667(), state);
        } else if (state.targetScale != targetScale) {
            state.startScale = state.scaleAt(animationTick);
            state.targetScale = targetScale;
            state.startAge = animationTick;
        }
        // Stamped every frame, so the entry of a rabbit still being drawn is never older than the
        // TTL.
        state.lastSeenMs = now;
        pruneScaleStates(now);
        return state.scaleAt(animationTick);
    }

    private static void pruneScaleStates(long now) {
        // Below 32 entries nothing is scanned, so old entries stay while the map is small.
        if (BERSERK_SCALE_STATES.size() < 32) {
            return;
        }
        Iterator<BerserkScaleState> iterator = BERSERK_SCALE_STATES.values().iterator();
        while (iterator.hasNext()) {
            // For example, with now at 50000, an entry last seen at 39000 (11000 ms ago) is
            // removed, while one seen at 41000 is kept.
            if (now - iterator.next().lastSeenMs > BERSERK_SCALE_STATE_TTL_MS) {
                iterator.remove();
            }
        }
    }

    /**
     * Equals 3t² − 2t³ on the clamped t: 0 at 0, 0.15625 at 0.25, 0.5 at 0.5 and 1 at 1. Clamping
     * keeps ages before startAge at the start size and ages past twenty ticks at the target.
     */
    private static float ease(float progress) {
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        return 3.0F * (1.0F - clamped) * clamped * clamped + clamped * clamped * clamped;
    }

    @Environment(EnvType.CLIENT)
    private static final class BerserkScaleState {
        private float startScale;
        private float targetScale;
        private float startAge;
        private long lastSeenMs;

        private BerserkScaleState(float scale, float age, long now) {
            this.startScale = scale;
            this.targetScale = scale;
            this.startAge = age;
            this.lastSeenMs = now;
        }

        /**
         * A linear blend weighted by ease of the elapsed fraction of
         * BERSERK_SCALE_TRANSITION_TICKS.
         */
        private float scaleAt(float age) {
            return startScale + (targetScale - startScale) * ease((age - startAge) / BERSERK_SCALE_TRANSITION_TICKS);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class BackpackFeature extends class_3887<PetRabbitEntity, CustomRabbitModel> {
        private final BunnyBackpackModel backpack;

        private BackpackFeature(class_3883<PetRabbitEntity, CustomRabbitModel> parent, BunnyBackpackModel backpack) {
            super(parent);
            this.backpack = backpack;
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, PetRabbitEntity entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
            // Skipped entirely unless the entity flag is set, so no matrix push happens for
            // rabbits without a backpack.
            if (!entity.hasPetRabbitBackpackRender()) {
                return;
            }
            matrices.method_22903();
            // Positions the backpack on the rabbit model via translateBackpack, then offsets it by
            // 0.25 and 0.125 and turns it 180 degrees about class_7833.field_40716 before drawing.
            this.method_17165().translateBackpack(matrices);
            matrices.method_46416(0.0F, 0.25F, 0.125F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
            // Runs before drawing, so the flap uses this frame's ground state and
            // animationProgress.
            backpack.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
            // Same factory as BunnyBackpackModel's constructor, here with the backpack texture.
            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23576(BUNNY_BACKPACK_TEXTURE));
            backpack.method_2828(matrices, buffer, light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
            matrices.method_22909();
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SteveHeadFeature extends class_3887<PetRabbitEntity, CustomRabbitModel> {
        private final SteveRabbitHeadModel head;

        private SteveHeadFeature(class_3883<PetRabbitEntity, CustomRabbitModel> parent, SteveRabbitHeadModel head) {
            super(parent);
            this.head = head;
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, PetRabbitEntity entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
            if (!entity.hasPetRabbitPlayerHeadRender()) {
                return;
            }
            matrices.method_22903();
            // Placed via the rabbit model's translateHead, nudged −0.03125 (half of 1/16) along x,
            // turned 90 degrees about class_7833.field_40716 and shrunk to 0.75.
            this.method_17165().translateHead(matrices);
            matrices.method_46416(-0.03125F, 0.0F, 0.0F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0F));
            matrices.method_22905(0.75F, 0.75F, 0.75F);
            // Uses class_1921.method_23578 with the Steve skin texture, a different factory from
            // the backpack's.
            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23578(STEVE_TEXTURE));
            head.render(matrices, buffer, light, class_4608.field_21444);
            matrices.method_22909();
        }
    }
}
