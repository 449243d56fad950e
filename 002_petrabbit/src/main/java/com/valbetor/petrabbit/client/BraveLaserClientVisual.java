/*
 * Plays one-shot ground and beam laser effects at world positions, driven only by elapsed game
 * time. start clamps its inputs and queues a Visual stamped with the current level tick in the
 * shared ACTIVE list. render walks that list with the pose stack, camera position and partial
 * tick, drops visuals past their lifetime, and moves the pose to each centre relative to the
 * camera. Every visual draws a charge layer, and once age reaches CHARGE_TICKS it also draws a
 * tall beam (tier 2) or a low red range burst (tiers 0 and 1). The shapes are flat or upright
 * quads split between a dark ink batch and a glow batch, and both batches are flushed once at the
 * end of render.
 */
package com.valbetor.petrabbit.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side Brave laser effects:
 * a charge phase, then a range burst for the lower tiers or a beam for the highest tier.
 */
public final class BraveLaserClientVisual {
    /**
     * A visual lives for CHARGE_TICKS + BEAM_TICKS = 136 ticks in total. The charge covers age 0
     * to 100, and the beam or burst then runs for beamAge 0 to 36.
     */
    private static final int CHARGE_TICKS = 100;
    private static final int BEAM_TICKS = 36;
    /**
     * The fade-out is fade = (BEAM_TICKS - beamAge) / 32, clamped to 0..1. It stays at 1 until
     * beamAge 4, is 16/32 = 0.5 at beamAge 20, and reaches 0 at beamAge 36.
     */
    private static final float BEAM_FADE_TICKS = 32.0F;

    /**
     * Indexed by tier. drawBeam is the only reader, and render calls it only when tier is 2 (the
     * clamp in start caps tier at 2), so the 34-block entry is the one reached.
     */
    private static final float[] BEAM_HEIGHTS = {20.0F, 26.0F, 34.0F};
    /**
     * Per-tier RGB triples in 0..255, indexed by tier. Outer colours always go to the ink consumer
     * as dark under-layers. Mid, core and accent colours feed the glow consumer. The lesser charge
     * and burst use literal colours instead of these tables.
     */
    private static final int[][] OUTER_COLORS = {{3, 13, 32}, {4, 9, 24}, {18, 1, 7}};
    private static final int[][] MID_COLORS = {{24, 180, 255}, {45, 150, 255}, {224, 18, 48}};
    private static final int[][] CORE_COLORS = {{220, 252, 255}, {232, 250, 255}, {255, 248, 238}};
    private static final int[][] ACCENT_COLORS = {{255, 62, 104}, {255, 62, 104}, {255, 236, 232}};

    /**
     * Filled by start and drained only by render's iterator once a visual expires. Render does no
     * work while the list is empty.
     */
    private static final List<Visual> ACTIVE = new ArrayList<>();

    /**
     * Both render types take position-and-colour vertices in quad mode. Every emitting helper
     * below therefore writes vertices in groups of four. drawFilledDisc repeats the centre vertex
     * to turn each fan triangle into a four-vertex quad.
     */
    private static final RenderType SOLID_GLOW = RenderType.m_173215_(
            "petrabbit_brave_solid_glow",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            GlowStateAccess.createState());

    /**
     * Differs from SOLID_GLOW only in the composite state built by InkStateAccess. render flushes
     * this batch before the glow batch.
     */
    private static final RenderType SOLID_INK = RenderType.m_173215_(
            "petrabbit_brave_solid_ink",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            InkStateAccess.createState());

    /**
     * Each render type gets its own fixed builder, so both batches can be filled side by side.
     */
    private static final MultiBufferSource.BufferSource EFFECT_BUFFERS = MultiBufferSource.m_109900_(
            Map.of(
                    SOLID_INK, new BufferBuilder(256),
                    SOLID_GLOW, new BufferBuilder(256)),
            new BufferBuilder(256));

    private BraveLaserClientVisual() {
    }

    /**
     * Returns without queuing when no client level is loaded, because the start tick is read from
     * that level's game time. The radius is clamped to 1..16 and beamType to 0..2 so that tier can
     * index the colour tables; for example, start(c, 40, 5) stores radius 16 and tier 2. Repeated
     * calls queue independent visuals that overlap.
     */
    public static void start(Vec3 center, float rangeRadius, int beamType) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        ACTIVE.add(new Visual(
                center,
                Mth.m_14036_(rangeRadius, 1.0F, 16.0F),
                Mth.m_14045_(beamType, 0, 2),
                minecraft.f_91073_.m_46467_()));
    }

    /**
     * Age is measured in ticks as current game time minus startTick plus partialTick. Worked case:
     * startTick 1000, game time 1050 and partialTick 0.5 give age 50.5, charge progress 0.505 and
     * no beam yet. At game time 1100 the beam starts with beamAge 0, and the visual is removed
     * once age exceeds 136.
     */
    public static void render(PoseStack poseStack, Vec3 cameraPos, float partialTick) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffer = EFFECT_BUFFERS;
        // Both consumers are taken once from the dedicated buffer source, so every visual appends
        // to the same two open batches.
        VertexConsumer ink = buffer.m_6299_(SOLID_INK);
        VertexConsumer glow = buffer.m_6299_(SOLID_GLOW);

        Iterator<Visual> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            Visual visual = iterator.next();
            float age = Minecraft.m_91087_().f_91073_.m_46467_() - visual.startTick + partialTick;
            // The test is strictly greater, so at exactly age 136 the visual still draws one
            // frame, with its fade at 0.
            if (age > (float) (CHARGE_TICKS + BEAM_TICKS)) {
                // Removal happens before the pose push, so the push at the next step and the pop
                // at the end of the loop body stay paired.
                iterator.remove();
                continue;
            }

            poseStack.m_85836_();
            // Translating by centre minus camera makes every vertex below a local offset from the
            // effect centre, with x and z on the ground plane and y up.
            poseStack.m_85837_(
                    visual.center.f_82479_ - cameraPos.f_82479_,
                    visual.center.f_82480_ - cameraPos.f_82480_,
                    visual.center.f_82481_ - cameraPos.f_82481_);

            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // Progress rises linearly over 100 ticks and then holds at 1. The charge call below
            // runs on every frame, so the charge layer stays at full size underneath the beam or
            // burst.
            float chargeProgress = Mth.m_14036_(age / (float) CHARGE_TICKS, 0.0F, 1.0F);

            if (visual.tier >= 2) {
                drawCharge(ink, glow, matrix, visual.radius, chargeProgress, age, visual.tier);
            } else {
                drawLesserCharge(ink, glow, matrix, visual.radius, chargeProgress, age, visual.tier);
            }

            // beamAge restarts at 0 when the charge ends. The beam and burst helpers time their
            // rise and fade from it, not from the total age.
            if (age >= CHARGE_TICKS) {
                float beamAge = age - CHARGE_TICKS;
                if (visual.tier >= 2) {
                    drawBeam(ink, glow, matrix, visual.radius, beamAge, visual.tier);
                } else {
                    drawLesserRangeBurst(ink, glow, matrix, visual.radius, beamAge, visual.tier);
                }
            }

            poseStack.m_85849_();
        }

        // Submits everything the visuals wrote this frame as one draw per render type, ink first
        // and then glow.
        buffer.m_109912_(SOLID_INK);
        buffer.m_109912_(SOLID_GLOW);
    }

    /**
     * Uses an ease-out, eased = 1 - (1 - p)^2, and floors the radius at 0.12. powerIn ramps over
     * the last 28% of progress and burst over the last 92%. Worked case: p = 0.5 and radius 8 give
     * eased 0.75, r = 6, powerIn 0, and burst = 0.42 / 0.92 ≈ 0.457, so the impact bands get alpha
     * (int) (235 × 0.457) = 107.
     */
    private static void drawCharge(
            VertexConsumer ink,
            VertexConsumer glow,
            Matrix4f matrix,
            float radius,
            float progress,
            float age,
            int tier) {
        int[] outer = OUTER_COLORS[tier];
        int[] middle = MID_COLORS[tier];
        int[] core = CORE_COLORS[tier];
        int[] accent = ACCENT_COLORS[tier];

        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float r = Math.max(0.12F, radius * eased);
        float powerIn = Mth.m_14036_((progress - 0.72F) / 0.28F, 0.0F, 1.0F);
        float burst = Mth.m_14036_((progress - 0.08F) / 0.92F, 0.0F, 1.0F);

        drawFilledDisc(glow, matrix, r * 0.38F, 12, middle[0], middle[1], middle[2], (int) (80.0F + 70.0F * burst));
        // The core disc grows from 0.10r to 0.32r while its alpha climbs from 90 to 255, both only
        // during the final 28% of the charge.
        drawFilledDisc(glow, matrix, r * (0.10F + powerIn * 0.22F), 8, core[0], core[1], core[2], (int) (90.0F + 165.0F * powerIn));

        drawAsymmetricImpactBands(ink, glow, matrix, r, outer, middle, core, (int) (235.0F * burst));
        drawOutlinedGroundSlices(ink, glow, matrix, r, age, tier, outer, middle, accent, (int) (235.0F * burst));
        drawGroundShards(ink, glow, matrix, r, age, tier, outer, core, accent, (int) (230.0F * burst));
    }

    /**
     * Uses the same ease-out radius, floored at 0.1. strike ramps over the last 94% of progress
     * and drives a faint red disc plus two broken arc bands. Worked case: p = 0.5 gives strike =
     * 0.44 / 0.94 ≈ 0.468, so the glow arcs get alpha (int) (210 × 0.468) = 98.
     */
    private static void drawLesserCharge(
            VertexConsumer ink,
            VertexConsumer glow,
            Matrix4f matrix,
            float radius,
            float progress,
            float age,
            int tier) {
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float r = Math.max(0.1F, radius * eased);
        float strike = Mth.m_14036_((progress - 0.06F) / 0.94F, 0.0F, 1.0F);

        drawFilledDisc(glow, matrix, r * 0.28F, 12, 238, 24, 42, (int) (42.0F + 48.0F * strike));
        // The ink arcs are wider and sit lower (y 0.055) than the glow arcs (y 0.075), leaving a
        // dark rim around each red arc. Both turn 0.002 radians per tick. The half-width floors
        // keep thin bands at small radii; at radius 16 the ink half-width is 0.288.
        drawBrokenArcBand(ink, matrix, r, Math.max(0.035F, radius * 0.018F), 0.055F, 6, age * 0.002F, 76, 5, 13, (int) (170.0F * strike));
        drawBrokenArcBand(glow, matrix, r, Math.max(0.022F, radius * 0.010F), 0.075F, 6, age * 0.002F, 238, 30, 48, (int) (210.0F * strike));

        // The wall starts rising after 76% of the charge. establish eases its height from 0.20 up
        // to 1.55 (tier 0) or 1.95 (tier 1) by the end of the charge.
        if (progress > 0.76F) {
            float establish = smoothStep((progress - 0.76F) / 0.24F);
            float coneHeight = 0.20F + establish * (tier == 0 ? 1.35F : 1.75F);
            drawJaggedBoundaryCurtain(ink, glow, matrix, r, coneHeight, age, (int) (120.0F * establish));
        }
    }

    /**
     * The wall grows to full height over the first 7 burst ticks and fades over the last 32.
     * Impact discs start at 0.20 of the radius and expand to 0.78 within 9 ticks, while impact
     * decays to 0 by beamAge 14. Worked case: beamAge 7 and radius 10 give impact =
     * smoothStep(0.5) = 0.5 (outer disc alpha 52) and r = 10 × (0.20 + 0.58 × smoothStep(0.778)) ≈
     * 7.07.
     */
    private static void drawLesserRangeBurst(
            VertexConsumer ink,
            VertexConsumer glow,
            Matrix4f matrix,
            float radius,
            float age,
            int tier) {
        float rise = smoothStep(Mth.m_14036_(age / 7.0F, 0.0F, 1.0F));
        float fade = smoothStep(Mth.m_14036_((BEAM_TICKS - age) / BEAM_FADE_TICKS, 0.0F, 1.0F));
        float active = Math.min(rise, fade);
        float coneHeight = (tier == 0 ? 1.75F : 2.35F) * rise;
        drawJaggedBoundaryCurtain(ink, glow, matrix, radius, coneHeight, age, (int) (175.0F * active));

        float impact = smoothStep(Mth.m_14036_((14.0F - age) / 14.0F, 0.0F, 1.0F));
        float r = radius * (0.20F + 0.58F * smoothStep(Mth.m_14036_(age / 9.0F, 0.0F, 1.0F)));
        drawFilledDisc(glow, matrix, r, 14, 242, 34, 48, (int) (105.0F * impact));
        drawFilledDisc(glow, matrix, r * 0.42F, 12, 255, 224, 210, (int) (170.0F * impact));
        // The floors of 0.2 and 0.35 keep the bands and shards from collapsing onto the centre
        // while r is still small.
        drawAsymmetricImpactBands(ink, glow, matrix, Math.max(0.2F, r), new int[]{65, 4, 12}, new int[]{232, 22, 42}, new int[]{255, 218, 202}, (int) (225.0F * impact));
        drawGroundShards(ink, glow, matrix, Math.max(0.35F, r), age, tier, new int[]{65, 4, 12}, new int[]{255, 218, 202}, new int[]{255, 92, 42}, (int) (220.0F * impact));
        drawInteriorBurstColumns(ink, glow, matrix, radius, age, tier, impact);
    }

    /**
     * Builds a ring wall of 28 segments. Each segment rises from y 0.04 to heights set per edge,
     * and consecutive segments share the height at their common edge, giving a jagged top. Alpha
     * runs from mainAlpha at the base to 5% at the top, so the wall fades upward. The ink wall
     * sits 1.2% further out at 72% alpha, and every third segment adds a brighter inner wall at
     * 97.5% of the radius and 70% of the height.
     */
    private static void drawJaggedBoundaryCurtain(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius, float baseHeight, float age, int alpha) {
        int segments = 28;
        for (int i = 0; i < segments; i++) {
            float a0 = 6.28318530718F * i / segments;
            float a1 = 6.28318530718F * (i + 1) / segments;
            float h0 = curtainHeightFactor(i, age);
            float h1 = curtainHeightFactor(i + 1, age);
            float y0 = 0.04F;
            float y1 = 0.04F + baseHeight * h0;
            float y2 = 0.04F + baseHeight * h1;
            int mainAlpha = (int) (alpha * (0.58F + 0.28F * h0));
            int topAlpha = (int) (alpha * 0.05F);

            curtainQuad(ink, matrix, radius * 1.012F, a0, a1, y0, y1, y2, 70, 3, 12, (int) (mainAlpha * 0.72F), topAlpha);
            curtainQuad(glow, matrix, radius, a0, a1, y0 + 0.015F, y1, y2, 232, 18, 38, mainAlpha, topAlpha);

            if (i % 3 == 0) {
                curtainQuad(glow, matrix, radius * 0.975F, a0, a1, y0 + 0.03F, y1 * 0.7F, y2 * 0.7F, 255, 90, 62, (int) (mainAlpha * 0.48F), 0);
            }
        }
    }

    /**
     * The base level (i × 37 + 11) % 9 gives nine fixed steps from 0.54 to 0.98; for example, i =
     * 1 gives 48 % 9 = 3, so the base is 0.705. A sine term adds ±0.08 that drifts with age, and
     * the sum is clamped to 0.46..1.
     */
    private static float curtainHeightFactor(int i, float age) {
        float base = 0.54F + (((i * 37 + 11) % 9) * 0.055F);
        float animated = Mth.m_14031_(age * 0.13F + i * 1.73F) * 0.08F;
        return Mth.m_14036_(base + animated, 0.46F, 1.0F);
    }

    /**
     * Emits one upright quad on a cylinder of the given radius, between angles a0 and a1. The
     * bottom edge is at y0. The top edge runs from y1 at a0 to y2 at a1, so neighbouring quads can
     * form a slanted, jagged top. Bottom vertices get alpha0 and top vertices alpha1. The vertex
     * order walks the quad's perimeter, as quad mode needs.
     */
    private static void curtainQuad(VertexConsumer vc, Matrix4f matrix, float radius, float a0, float a1,
                                    float y0, float y1, float y2, int r, int g, int b, int alpha0, int alpha1) {
        vc.m_252986_(matrix, Mth.m_14089_(a0) * radius, y0, Mth.m_14031_(a0) * radius).m_6122_(r, g, b, alpha0).m_5752_();
        vc.m_252986_(matrix, Mth.m_14089_(a1) * radius, y0, Mth.m_14031_(a1) * radius).m_6122_(r, g, b, alpha0).m_5752_();
        vc.m_252986_(matrix, Mth.m_14089_(a1) * radius, y2, Mth.m_14031_(a1) * radius).m_6122_(r, g, b, alpha1).m_5752_();
        vc.m_252986_(matrix, Mth.m_14089_(a0) * radius, y1, Mth.m_14031_(a0) * radius).m_6122_(r, g, b, alpha1).m_5752_();
    }

    /**
     * Tier 0 uses the first 4 of the 6 fixed angles and tier 1 all six. Distances cycle through
     * 0.18, 0.34 and 0.50 of the radius, and heights shrink linearly to 0 by beamAge 14. Worked
     * case: radius 10 and i = 1 give ring 3.4 and height 10 × 0.115 × (1 - age / 14), which is
     * 0.575 at age 7.
     */
    private static void drawInteriorBurstColumns(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius, float age, int tier, float strength) {
        float[] angles = {0.32F, 1.18F, 2.06F, 3.02F, 4.35F, 5.41F};
        int count = tier == 0 ? 4 : 6;
        for (int i = 0; i < count; i++) {
            float ring = radius * (0.18F + (i % 3) * 0.16F);
            float angle = angles[i];
            float x = Mth.m_14089_(angle) * ring;
            float z = Mth.m_14031_(angle) * ring;
            float height = radius * (0.08F + (i % 2) * 0.035F) * Mth.m_14036_(1.0F - age / 14.0F, 0.0F, 1.0F);
            float width = radius * 0.025F;

            // The inner edge is floored at 0 so the slice cannot cross to the opposite side of the
            // centre.
            drawChunkSlice(ink, matrix, angle, Math.max(0.0F, ring - width), ring + width, width * 1.7F, 0.10F, 72, 3, 12, (int) (190.0F * strength));
            drawVerticalBurstDiamond(glow, matrix, x, z, width, height, 248, i % 2 == 0 ? 46 : 92, 48, (int) (220.0F * strength));
        }
    }

    /**
     * Draws an upright kite whose bottom and top points are fully transparent and whose two side
     * points carry the alpha, so it fades at both ends. The top point is shifted 0.35 × width
     * along x, which tilts the kite slightly.
     */
    private static void drawVerticalBurstDiamond(VertexConsumer vc, Matrix4f matrix, float x, float z, float width, float height, int r, int g, int b, int alpha) {
        vc.m_252986_(matrix, x - width, 0.08F, z).m_6122_(r, g, b, 0).m_5752_();
        vc.m_252986_(matrix, x, 0.05F + height * 0.35F, z + width).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, x + width * 0.35F, 0.05F + height, z).m_6122_(r, g, b, 0).m_5752_();
        vc.m_252986_(matrix, x, 0.05F + height * 0.35F, z - width).m_6122_(r, g, b, alpha).m_5752_();
    }

    /**
     * rise reaches 1 at beamAge 8. intensity is min(rise, fade) × 1.25 clamped, so it saturates
     * early, e.g. 0.625 at beamAge 4. The height follows sin(rise × π/2), so the tier-2 beam
     * reaches 34 blocks at beamAge 8. Worked case: beamAge 30 gives fade 6/32 = 0.1875, intensity
     * 0.234 and beamRadius ≈ 0.786 × radius.
     */
    private static void drawBeam(
            VertexConsumer ink,
            VertexConsumer glow,
            Matrix4f matrix,
            float radius,
            float age,
            int tier) {
        float rise = Mth.m_14036_(age / 8.0F, 0.0F, 1.0F);
        float fade = Mth.m_14036_((BEAM_TICKS - age) / BEAM_FADE_TICKS, 0.0F, 1.0F);
        float intensity = Mth.m_14036_(Math.min(rise, fade) * 1.25F, 0.0F, 1.0F);
        float height = BEAM_HEIGHTS[tier] * Mth.m_14031_(rise * (float) Math.PI / 2.0F);

        float beamRadius = radius * (0.72F + intensity * 0.28F);
        int[] outer = OUTER_COLORS[tier];
        int[] middle = MID_COLORS[tier];
        int[] core = CORE_COLORS[tier];
        int[] accent = ACCENT_COLORS[tier];

        drawFilledDisc(ink, matrix, beamRadius * 0.72F, 10, outer[0], outer[1], outer[2], (int) (220.0F * intensity));
        drawFilledDisc(glow, matrix, beamRadius * 0.54F, 10, core[0], core[1], core[2], (int) (210.0F * intensity));
        // This equals fade, so the ground marks are scaled by fade twice during the fade-out and
        // fade faster than the columns.
        float impactFade = Mth.m_14036_((BEAM_TICKS - age) / BEAM_FADE_TICKS, 0.0F, 1.0F);
        drawAsymmetricImpactBands(ink, glow, matrix, beamRadius * 1.18F, outer, middle, core, (int) (245.0F * intensity * impactFade));
        // The +7 and +4 age offsets only shift the slow rotation angles of these marks.
        drawOutlinedGroundSlices(ink, glow, matrix, beamRadius * 1.22F, age + 7.0F, tier, outer, middle, accent, (int) (245.0F * intensity * impactFade));
        drawGroundShards(ink, glow, matrix, beamRadius * 1.28F, age + 4.0F, tier, outer, core, accent, (int) (240.0F * intensity * impactFade));

        // Draws four nested columns with radii of 1, 0.68, 0.38 and 0.14 times beamRadius, each a
        // little taller than the last. Moving inward, they start fading higher and taper less.
        // Their age offsets put each column's flicker out of step, and the innermost column is
        // white at alpha up to 255.
        drawFadingCylinder(glow, matrix, beamRadius, height, 6, 8, 0.46F, 0.22F, age, middle[0], middle[1], middle[2], (int) (115.0F * intensity));
        drawFadingCylinder(glow, matrix, beamRadius * 0.68F, height * 1.06F, 6, 10, 0.56F, 0.14F, age + 11.0F, middle[0], middle[1], middle[2], (int) (195.0F * intensity));
        drawFadingCylinder(glow, matrix, beamRadius * 0.38F, height * 1.10F, 6, 12, 0.64F, 0.08F, age + 23.0F, core[0], core[1], core[2], (int) (245.0F * intensity));
        drawFadingCylinder(glow, matrix, beamRadius * 0.14F, height * 1.12F, 4, 12, 0.72F, 0.02F, age + 31.0F, 255, 255, 255, (int) (255.0F * intensity));
        drawComicBeamWings(ink, glow, matrix, beamRadius, height, age, tier, outer, middle, accent, (int) (225.0F * intensity));
    }

    /**
     * Emits sides × verticalSegments quads; the first column, for example, gets 6 × 8 = 48. For
     * each height band from t0 to t1, alpha is baseAlpha × verticalFade × beamNoise, and the
     * radius narrows by taper × smoothStep(t), so the top radius is radius × (1 - taper), e.g.
     * 0.78 for taper 0.22.
     */
    private static void drawFadingCylinder(
            VertexConsumer vc,
            Matrix4f matrix,
            float radius,
            float height,
            int sides,
            int verticalSegments,
            float fadeStart,
            float taper,
            float age,
            int r,
            int g,
            int b,
            int baseAlpha) {
        for (int i = 0; i < sides; i++) {
            float a0 = 6.28318530718F * i / sides;
            float a1 = 6.28318530718F * (i + 1) / sides;
            float c0 = Mth.m_14089_(a0);
            float s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1);
            float s1 = Mth.m_14031_(a1);

            for (int v = 0; v < verticalSegments; v++) {
                float t0 = (float) v / (float) verticalSegments;
                float t1 = (float) (v + 1) / (float) verticalSegments;
                float alpha0 = verticalFade(t0, fadeStart);
                float alpha1 = verticalFade(t1, fadeStart);
                float rr0 = radius * (1.0F - taper * smoothStep(t0));
                float rr1 = radius * (1.0F - taper * smoothStep(t1));
                float y0 = 0.05F + height * t0;
                float y1 = 0.05F + height * t1;
                float noise = beamNoise(age, v, i);
                int a0Alpha = (int) (baseAlpha * alpha0 * noise);
                int a1Alpha = (int) (baseAlpha * alpha1 * noise);

                vc.m_252986_(matrix, c0 * rr0, y0, s0 * rr0).m_6122_(r, g, b, a0Alpha).m_5752_();
                vc.m_252986_(matrix, c1 * rr0, y0, s1 * rr0).m_6122_(r, g, b, a0Alpha).m_5752_();
                vc.m_252986_(matrix, c1 * rr1, y1, s1 * rr1).m_6122_(r, g, b, a1Alpha).m_5752_();
                vc.m_252986_(matrix, c0 * rr1, y1, s0 * rr1).m_6122_(r, g, b, a1Alpha).m_5752_();
            }
        }
    }

    /**
     * Returns 1 below fadeStart and then eases down to 0 at the top. Worked case: fadeStart 0.46
     * and t = 0.73 give (0.27 / 0.54) = 0.5, so capFade is 0.5 and smoothStep(0.5) is 0.5.
     */
    private static float verticalFade(float t, float fadeStart) {
        float capFade = 1.0F - Mth.m_14036_((t - fadeStart) / (1.0F - fadeStart), 0.0F, 1.0F);
        return smoothStep(capFade);
    }

    /**
     * Clamps the input to 0..1, then applies 3x² - 2x³. For example, 0.25 becomes 0.0625 × 2.5 =
     * 0.15625.
     */
    private static float smoothStep(float value) {
        float x = Mth.m_14036_(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Snaps a sine wave to three brightness steps: 1, 0.82 or 0.66. Because the wave moves with
     * age, the columns flicker in discrete steps. The layer and index terms keep neighbouring
     * quads out of phase.
     */
    private static float beamNoise(float age, int layer, int index) {
        float wave = Mth.m_14031_(age * 0.17F + layer * 1.91F + index * 2.47F);
        float threshold = wave > 0.35F ? 1.0F : wave > -0.35F ? 0.82F : 0.66F;
        return threshold;
    }

    /**
     * Writes a triangle fan as quads whose first and fourth vertices are both the centre. The
     * whole disc is drawn twice, at y 0.04 and 0.09, which gives segments × 2 quads.
     */
    private static void drawFilledDisc(VertexConsumer vc, Matrix4f matrix, float radius, int segments, int r, int g, int b, int alpha) {
        for (float y : new float[]{0.04F, 0.09F}) {
            for (int i = 0; i < segments; i++) {
                float a0 = 6.28318530718F * i / segments;
                float a1 = 6.28318530718F * (i + 1) / segments;
                vc.m_252986_(matrix, 0.0F, y, 0.0F).m_6122_(r, g, b, alpha).m_5752_();
                vc.m_252986_(matrix, Mth.m_14089_(a0) * radius, y, Mth.m_14031_(a0) * radius).m_6122_(r, g, b, alpha).m_5752_();
                vc.m_252986_(matrix, Mth.m_14089_(a1) * radius, y, Mth.m_14031_(a1) * radius).m_6122_(r, g, b, alpha).m_5752_();
                vc.m_252986_(matrix, 0.0F, y, 0.0F).m_6122_(r, g, b, alpha).m_5752_();
            }
        }
    }

    /**
     * Draws up to six fixed arcs. The segments argument only caps how many arcs are drawn, at most
     * 6. Each arc gets 7 to 9 subdivisions, and rotation is added to every start angle.
     */
    private static void drawBrokenArcBand(VertexConsumer vc, Matrix4f matrix, float radius, float halfWidth, float y, int segments, float rotation, int r, int g, int b, int alpha) {
        float[] starts = {0.18F, 1.42F, 2.86F, 4.12F, 5.28F, 6.00F};
        float[] sweeps = {0.58F, 0.34F, 0.72F, 0.43F, 0.55F, 0.28F};
        int count = Math.min(segments, starts.length);
        for (int i = 0; i < count; i++) {
            float start = rotation + starts[i];
            float end = start + sweeps[i];
            drawArcBand(vc, matrix, radius, halfWidth, y, start, end, 7 + (i % 3), r, g, b, alpha);
        }
    }

    /**
     * Draws three arcs at 0.96, 0.74 and 1.07 of the radius. Each has an ink under-band 1.65×
     * wider at y 0.08 and a glow band on top at y 0.11; the middle arc uses the core colour. The
     * offsets are passed as start angles and the lengths as end angles, so arc 0 spans 0.18 to
     * 0.96 radians.
     */
    private static void drawAsymmetricImpactBands(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius,
                                                  int[] outer, int[] middle, int[] core, int alpha) {
        float[] scales = {0.96F, 0.74F, 1.07F};
        float[] offsets = {0.18F, 2.14F, 3.72F};
        float[] lengths = {0.96F, 2.65F, 4.88F};
        float[] widths = {0.17F, 0.12F, 0.20F};

        for (int i = 0; i < scales.length; i++) {
            float r = radius * scales[i];
            drawArcBand(ink, matrix, r, radius * widths[i] * 1.65F, 0.08F, offsets[i], lengths[i], 7 + i, outer[0], outer[1], outer[2], alpha);
            int[] color = i == 1 ? core : middle;
            drawArcBand(glow, matrix, r, radius * widths[i], 0.11F, offsets[i], lengths[i], 7 + i, color[0], color[1], color[2], alpha);
        }
    }

    /**
     * Fills the annulus between radius - halfWidth and radius + halfWidth. The inner radius is
     * floored at 0.01 so the band never folds through the centre. Angles are interpolated linearly
     * from start to end over the segments quads, and a reversed range simply sweeps the other way.
     */
    private static void drawArcBand(VertexConsumer vc, Matrix4f matrix, float radius, float halfWidth, float y, float startAngle, float endAngle, int segments, int r, int g, int b, int alpha) {
        float inner = Math.max(0.01F, radius - halfWidth);
        float outer = radius + halfWidth;

        for (int i = 0; i < segments; i++) {
            float a0 = Mth.m_14179_((float) i / (float) segments, startAngle, endAngle);
            float a1 = Mth.m_14179_((float) (i + 1) / (float) segments, startAngle, endAngle);
            vc.m_252986_(matrix, Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a1) * inner, y, Mth.m_14031_(a1) * inner).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a0) * outer, y, Mth.m_14031_(a0) * outer).m_6122_(r, g, b, alpha).m_5752_();
        }
    }

    /**
     * Draws 3 + tier slices from the seven fixed entries. Even-indexed slices turn one way and
     * odd-indexed slices the other. Each slice spans from inners[i] to min(1.18, inners[i] +
     * outers[i]) of the radius; for example, slice 2 spans 0.31 to 0.87. The ink copy is 1.75×
     * wider and slightly longer at both ends, forming an outline under the glow slice.
     */
    private static void drawOutlinedGroundSlices(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius,
                                                 float age, int tier, int[] outer, int[] middle, int[] accent, int alpha) {
        float[] angles = {0.34F, 1.36F, 2.18F, 2.91F, 3.88F, 4.72F, 5.57F};
        float[] inners = {0.44F, 0.62F, 0.31F, 0.70F, 0.39F, 0.57F, 0.49F};
        float[] outers = {0.43F, 0.24F, 0.56F, 0.31F, 0.48F, 0.27F, 0.39F};
        int count = 3 + tier;

        for (int i = 0; i < count; i++) {
            float angle = angles[i] + age * (i % 2 == 0 ? 0.004F : -0.003F);
            float inner = radius * inners[i];
            float outer2 = radius * Math.min(1.18F, inners[i] + outers[i]);
            float width = radius * (0.035F + (i % 3) * 0.012F);
            drawChunkSlice(ink, matrix, angle, inner * 0.97F, outer2 * 1.03F, width * 1.75F, 0.09F, outer[0], outer[1], outer[2], alpha);
            int[] color = i == 1 || i == 5 ? accent : middle;
            drawChunkSlice(glow, matrix, angle, inner, outer2, width, 0.12F, color[0], color[1], color[2], alpha);
        }
    }

    /**
     * Draws 2 + tier diamonds at 0.64 to 0.96 of the radius, drifting slowly in alternating
     * directions. Half-lengths cycle from 0.055 to 0.091 of the radius. Worked case: radius 10 and
     * i = 1 give distance 9.1, half-length 0.73 and half-width 0.56. The ink copy is enlarged
     * (1.45× longer, 1.55× wider) and sits below the glow copy.
     */
    private static void drawGroundShards(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius,
                                         float age, int tier, int[] outer, int[] core, int[] accent, int alpha) {
        float[] angles = {0.72F, 1.84F, 2.58F, 3.47F, 4.36F, 5.18F, 5.92F};
        float[] distances = {0.72F, 0.91F, 0.64F, 0.84F, 0.69F, 0.96F, 0.77F};
        int count = 2 + tier;

        for (int i = 0; i < count; i++) {
            float angle = angles[i] + age * (i % 2 == 0 ? -0.0025F : 0.002F);
            float distance = radius * distances[i];
            float length = radius * (0.055F + (i % 3) * 0.018F);
            float width = length * (0.62F + (i % 2) * 0.15F);
            drawGroundDiamond(ink, matrix, angle, distance, length * 1.45F, width * 1.55F, 0.14F, outer[0], outer[1], outer[2], alpha);
            int[] color = i == 2 || i == 6 ? accent : core;
            drawGroundDiamond(glow, matrix, angle, distance, length, width, 0.17F, color[0], color[1], color[2], alpha);
        }
    }

    /**
     * (tx, tz) points along the radial direction, and (ox, oz) is that direction turned 90° on the
     * ground plane. The four vertices go inner tip, side, outer tip, other side, tracing the
     * diamond's outline.
     */
    private static void drawGroundDiamond(VertexConsumer vc, Matrix4f matrix, float angle, float distance,
                                          float halfLength, float halfWidth, float y, int r, int g, int b, int alpha) {
        float cx = Mth.m_14089_(angle) * distance;
        float cz = Mth.m_14031_(angle) * distance;
        float tx = Mth.m_14089_(angle) * halfLength;
        float tz = Mth.m_14031_(angle) * halfLength;
        float ox = -Mth.m_14031_(angle) * halfWidth;
        float oz = Mth.m_14089_(angle) * halfWidth;

        vc.m_252986_(matrix, cx - tx, y, cz - tz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, cx + ox, y, cz + oz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, cx + tx, y, cz + tz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, cx - ox, y, cz - oz).m_6122_(r, g, b, alpha).m_5752_();
    }

    /**
     * Draws a trapezoid along a ray from the centre. It has full width at the inner distance,
     * narrows to 62% at the outer distance, and the outer vertices get half the alpha (integer
     * division, so 245 becomes 122).
     */
    private static void drawChunkSlice(VertexConsumer vc, Matrix4f matrix, float angle, float inner, float outer,
                                       float width, float y, int r, int g, int b, int alpha) {
        float ox = -Mth.m_14031_(angle) * width;
        float oz = Mth.m_14089_(angle) * width;
        float ix = Mth.m_14089_(angle) * inner;
        float iz = Mth.m_14031_(angle) * inner;
        float fx = Mth.m_14089_(angle) * outer;
        float fz = Mth.m_14031_(angle) * outer;

        vc.m_252986_(matrix, ix - ox, y, iz - oz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, ix + ox, y, iz + oz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, fx + ox * 0.62F, y, fz + oz * 0.62F).m_6122_(r, g, b, alpha / 2).m_5752_();
        vc.m_252986_(matrix, fx - ox * 0.62F, y, fz - oz * 0.62F).m_6122_(r, g, b, alpha / 2).m_5752_();
    }

    /**
     * Draws 3 + tier upright blades around the beam, drifting slowly in alternating directions.
     * Each blade leans from a base at 0.82 to 0.98 of the radius out to a tip at 1.02 to 1.14. Its
     * vertical span is starts[i] to ends[i] of the current height, so the blades stretch as the
     * beam rises.
     */
    private static void drawComicBeamWings(VertexConsumer ink, VertexConsumer glow, Matrix4f matrix, float radius,
                                           float height, float age, int tier, int[] outer, int[] middle, int[] accent, int alpha) {
        float[] angles = {0.24F, 1.26F, 2.37F, 3.18F, 4.07F, 5.02F, 5.71F};
        float[] starts = {0.03F, 0.22F, 0.09F, 0.31F, 0.14F, 0.25F, 0.06F};
        float[] ends = {0.72F, 0.58F, 0.86F, 0.67F, 0.79F, 0.61F, 0.91F};
        int count = 3 + tier;

        for (int i = 0; i < count; i++) {
            float angle = angles[i] + age * (i % 2 == 0 ? 0.003F : -0.002F);
            float baseR = radius * (0.82F + (i % 3) * 0.08F);
            float tipR = radius * (1.02F + (i % 2) * 0.12F);
            float y0 = height * starts[i];
            float y1 = height * ends[i];
            float width = radius * (0.045F + (i % 3) * 0.012F);

            drawVerticalBlade(ink, matrix, angle, baseR, tipR, y0, y1, width * 1.8F, outer[0], outer[1], outer[2], alpha);
            int[] color = i == 1 || i == 4 ? accent : middle;
            drawVerticalBlade(glow, matrix, angle, baseR, tipR, y0, y1, width, color[0], color[1], color[2], alpha);
        }
    }

    /**
     * The tip is pushed 0.06 radians further round than the base. It is 45% as wide and has a
     * third of the alpha. The sideways offset is computed from the base angle and reused at the
     * tip.
     */
    private static void drawVerticalBlade(VertexConsumer vc, Matrix4f matrix, float angle, float baseR, float tipR,
                                          float y0, float y1, float width, int r, int g, int b, int alpha) {
        float ox = -Mth.m_14031_(angle) * width;
        float oz = Mth.m_14089_(angle) * width;
        float bx = Mth.m_14089_(angle) * baseR;
        float bz = Mth.m_14031_(angle) * baseR;
        float tipAngle = angle + 0.06F;
        float tx = Mth.m_14089_(tipAngle) * tipR;
        float tz = Mth.m_14031_(tipAngle) * tipR;

        vc.m_252986_(matrix, bx - ox, y0, bz - oz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, bx + ox, y0, bz + oz).m_6122_(r, g, b, alpha).m_5752_();
        vc.m_252986_(matrix, tx + ox * 0.45F, y1, tz + oz * 0.45F).m_6122_(r, g, b, alpha / 3).m_5752_();
        vc.m_252986_(matrix, tx - ox * 0.45F, y1, tz - oz * 0.45F).m_6122_(r, g, b, alpha / 3).m_5752_();
    }

    /**
     * Full-circle form of drawArcBand: the same inner-radius floor and quad layout, swept over 2π.
     */
    private static void drawRingBand(VertexConsumer vc, Matrix4f matrix, float radius, float halfWidth, float y, int segments, int r, int g, int b, int alpha) {
        float inner = Math.max(0.01F, radius - halfWidth);
        float outer = radius + halfWidth;

        for (int i = 0; i < segments; i++) {
            float a0 = (float) Math.PI * 2.0F * i / segments;
            float a1 = (float) Math.PI * 2.0F * (i + 1) / segments;
            vc.m_252986_(matrix, Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a1) * inner, y, Mth.m_14031_(a1) * inner).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer).m_6122_(r, g, b, alpha).m_5752_();
            vc.m_252986_(matrix, Mth.m_14089_(a0) * outer, y, Mth.m_14031_(a0) * outer).m_6122_(r, g, b, alpha).m_5752_();
        }
    }

    /**
     * Draws a closed loop as segments straight pieces, each sent through drawLine as a pair of
     * vertices. rotation turns the whole loop.
     */
    private static void drawRing(VertexConsumer vc, Matrix4f matrix, float radius, float y, int segments, float rotation, int r, int g, int b, int alpha) {
        for (int i = 0; i < segments; i++) {
            float a0 = rotation + (float) Math.PI * 2.0F * i / segments;
            float a1 = rotation + (float) Math.PI * 2.0F * (i + 1) / segments;
            drawLine(vc, matrix,
                    Mth.m_14089_(a0) * radius, y, Mth.m_14031_(a0) * radius,
                    Mth.m_14089_(a1) * radius, y, Mth.m_14031_(a1) * radius,
                    r, g, b, alpha);
        }
    }

    /**
     * Draws only every other step, and each dash covers 0.75 of a step; for example, 12 segments
     * give 6 dashes.
     */
    private static void drawDashedRing(VertexConsumer vc, Matrix4f matrix, float radius, float y, int segments, float rotation, int r, int g, int b, int alpha) {
        for (int i = 0; i < segments; i += 2) {
            float a0 = rotation + (float) Math.PI * 2.0F * i / segments;
            float a1 = rotation + (float) Math.PI * 2.0F * (i + 0.75F) / segments;
            drawLine(vc, matrix,
                    Mth.m_14089_(a0) * radius, y, Mth.m_14031_(a0) * radius,
                    Mth.m_14089_(a1) * radius, y, Mth.m_14031_(a1) * radius,
                    r, g, b, alpha);
        }
    }

    /**
     * Each of the 8 pieces runs from the inner radius at one angle to the outer radius at the next
     * angle.
     */
    private static void drawArc(VertexConsumer vc, Matrix4f matrix, float inner, float outer, float y, float startAngle, float endAngle, int r, int g, int b, int alpha) {
        int segments = 8;
        for (int i = 0; i < segments; i++) {
            float a0 = Mth.m_14179_((float) i / segments, startAngle, endAngle);
            float a1 = Mth.m_14179_((float) (i + 1) / segments, startAngle, endAngle);
            drawLine(vc, matrix,
                    Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner,
                    Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer,
                    r, g, b, alpha);
        }
    }

    /**
     * Writes the two end points with the same colour and an upward normal.
     */
    private static void drawLine(VertexConsumer vc, Matrix4f matrix,
                                 float x0, float y0, float z0,
                                 float x1, float y1, float z1,
                                 int r, int g, int b, int alpha) {
        vc.m_252986_(matrix, x0, y0, z0).m_6122_(r, g, b, alpha).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
        vc.m_252986_(matrix, x1, y1, z1).m_6122_(r, g, b, alpha).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }

    /**
     * Subclassing RenderStateShard gives access to its protected shard constants when composing
     * the glow state. The no-op setup and clear actions would only run if an instance were
     * created.
     */
    private static final class GlowStateAccess extends RenderStateShard {
        private GlowStateAccess() {
            super("petrabbit_brave_glow_state", () -> {
            }, () -> {
            });
        }

        /**
         * Differs from the ink state only in its first two shards; the last two shards and the
         * false flag are shared.
         */
        private static RenderType.CompositeState createState() {
            return RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173091_)
                    .m_110685_(f_110136_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
        }
    }

    private static final class InkStateAccess extends RenderStateShard {
        private InkStateAccess() {
            super("petrabbit_brave_ink_state", () -> {
            }, () -> {
            });
        }

        private static RenderType.CompositeState createState() {
            return RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
        }
    }

    /**
     * Immutable record of one queued effect. start has already clamped radius to 1..16 and tier to
     * 0..2, and startTick is the level game time used by render to compute age.
     */
    private static final class Visual {
        private final Vec3 center;
        private final float radius;
        private final int tier;
        private final long startTick;

        private Visual(Vec3 center, float radius, int tier, long startTick) {
            this.center = center;
            this.radius = radius;
            this.tier = tier;
            this.startTick = startTick;
        }
    }
}
