package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the delayed strike: a cloud gathering HEIGHT blocks above the target until STRIKE_TICK,
 * then a jagged bolt down to it that fades over LIGHTNING_TICKS. Style 1 is red and white, cloud
 * style 1 is blue.
 */
public class WeirdLightningRenderer extends EntityRenderer<WeirdLightningEntity> {
    private static final float HEIGHT = 12.0F;
    private static final int SEGMENTS = 8;
    private static final int[][] OUTER = {{110, 110, 240}, {220, 20, 30}};
    private static final int[][] CORE = {{235, 235, 255}, {255, 255, 255}};
    private static final int[][] CLOUD = {{70, 70, 80}, {50, 90, 230}};

    public WeirdLightningRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(WeirdLightningEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.lightningAge(partialTicks);
        if (age >= WeirdLightningEntity.LIGHTNING_TICKS) return;
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        if (age < 0.0F) {
            // Grows from 0 at spawn to full size at the strike.
            float grow = Math.max(0.0F, 1.0F + age / WeirdLightningEntity.STRIKE_TICK);
            float half = 0.5F + 1.5F * grow;
            int[] c = CLOUD[entity.getCloudStyle()];
            int alpha = (int) (60 + 140 * grow);
            vc.m_252986_(matrix, -half, HEIGHT, -half).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(matrix, -half, HEIGHT, half).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(matrix, half, HEIGHT, half).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(matrix, half, HEIGHT, -half).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            return;
        }
        int alpha = (int) (255 * (1.0F - age / WeirdLightningEntity.LIGHTNING_TICKS));
        int style = entity.getStyle();
        // Seeded by entity id so the bolt keeps one shape for its whole life.
        Random random = new Random(entity.m_19879_());
        float x0 = 0.0F, z0 = 0.0F, y0 = HEIGHT;
        for (int i = 1; i <= SEGMENTS; i++) {
            float y1 = HEIGHT - HEIGHT * i / SEGMENTS;
            float x1 = i == SEGMENTS ? 0.0F : x0 + (random.nextFloat() - 0.5F) * 1.2F;
            float z1 = i == SEGMENTS ? 0.0F : z0 + (random.nextFloat() - 0.5F) * 1.2F;
            segment(vc, matrix, x0, y0, z0, x1, y1, z1, 0.18F, OUTER[style], alpha / 2);
            segment(vc, matrix, x0, y0, z0, x1, y1, z1, 0.06F, CORE[style], alpha);
            x0 = x1;
            y0 = y1;
            z0 = z1;
        }
    }

    /**
     * Two crossed quads along the segment, so it reads from every side.
     */
    private static void segment(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
                                float w, int[] c, int alpha) {
        for (int axis = 0; axis < 2; axis++) {
            float dx = axis == 0 ? w : 0.0F;
            float dz = axis == 0 ? 0.0F : w;
            vc.m_252986_(m, x0 - dx, y0, z0 - dz).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(m, x0 + dx, y0, z0 + dz).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(m, x1 + dx, y1, z1 + dz).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
            vc.m_252986_(m, x1 - dx, y1, z1 - dz).m_6122_(c[0], c[1], c[2], alpha).m_5752_();
        }
    }

    @Override
    public ResourceLocation m_5478_(WeirdLightningEntity entity) {
        // The bolt is untextured; the block atlas is what vanilla lightning names.
        return new ResourceLocation("textures/atlas/blocks.png");
    }
}
