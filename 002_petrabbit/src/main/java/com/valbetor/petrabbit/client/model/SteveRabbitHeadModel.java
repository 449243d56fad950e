/*
 * Builds and draws a single model part named head. createBodyLayer defines two 8 by 8 by 8 cubes
 * at the same place on a 64 by 64 texture, the second inflated by 0.5. The constructor looks up
 * that part in the baked root, and renderToBuffer draws it with the caller's pose, light, overlay
 * and colour.
 */
package com.valbetor.petrabbit.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Player head worn by a rabbit: the 8x8x8 head and its hat layer from a 64x64 player skin, with
 * the neck at the origin.
 */
public class SteveRabbitHeadModel {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("petrabbit", "steve_rabbit_head"), "main");
    private final ModelPart head;

    public SteveRabbitHeadModel(ModelPart root) {
        // This child name must stay the same as the one given in createBodyLayer.
        this.head = root.m_171324_("head");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Both cubes start at (-4, -8, -4) with size 8, spanning y -8 to 0 with the neck at y 0;
        // the second reads the texture from (32, 0) and is grown by 0.5 on every side.
        mesh.m_171576_().m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-4.0F, -8.0F, -4.0F, 8, 8, 8)
                        .m_171514_(32, 0)
                        .m_171488_(-4.0F, -8.0F, -4.0F, 8, 8, 8, new CubeDeformation(0.5F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int light, int overlay,
                               float r, float g, float b, float a) {
        // The part adds no pose of its own beyond the zero offset set at creation, so where the
        // head appears depends only on the caller's pose stack.
        this.head.m_104306_(poseStack, vertexConsumer, light, overlay, r, g, b, a);
    }
}
