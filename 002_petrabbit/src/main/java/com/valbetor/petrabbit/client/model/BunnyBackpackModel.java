/*
 * Defines and draws a small backpack model with a hinged flap. createBodyLayer builds a part tree
 * on a 64 by 64 texture, with a "backpack" part and a "flap" child under it. The constructor looks
 * those two parts up by name in the baked tree. m_6973_ sets the flap angle each frame. m_7695_
 * then draws the backpack branch under its own offset and turn.
 */
package com.valbetor.petrabbit.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class BunnyBackpackModel<T extends Entity> extends HierarchicalModel<T> {
   public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("petrabbit", "bunny_backpack"), "main");
   /**
    * Multiplying by this turns degrees into radians, so 22.5F * DEG is about 0.3927.
    */
   private static final float DEG = (float)Math.PI / 180F;
   private static final float BACKPACK_DOWN_OFFSET = 4.0F;
   private static final float BACKPACK_BACK_OFFSET = 2.0F;
   private final ModelPart root;
   private final ModelPart backpack;
   private final ModelPart flap;

   /**
    * The given part must hold a child named "backpack", and that child must hold one named "flap",
    * as createBodyLayer lays out; both fields are resolved once here.
    */
   public BunnyBackpackModel(ModelPart root) {
      this.root = root;
      this.backpack = root.m_171324_("backpack");
      this.flap = this.backpack.m_171324_("flap");
   }

   public static LayerDefinition createBodyLayer() {
      MeshDefinition mesh = new MeshDefinition();
      PartDefinition root = mesh.m_171576_();

      // The main 6x5x6 box is shrunk by 0.2, while the thin edge rails are grown by 0.05 or 0.06,
      // so they sit slightly proud of its surfaces. The side blocks at x -4 and x 3 extend it
      // sideways.
      PartDefinition backpack = root.m_171599_(
         "backpack",
         CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.0F, 8.0F, -2.0F, 6.0F, 5.0F, 6.0F, new CubeDeformation(-0.2F))
            .m_171514_(24, 0).m_171488_(2.0F, 8.0F, -2.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.06F))
            .m_171514_(24, 7).m_171488_(2.0F, 12.0F, -2.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.06F))
            .m_171514_(0, 26).m_171488_(-3.0F, 12.0F, -2.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.06F))
            .m_171514_(14, 26).m_171488_(-3.0F, 8.0F, -2.0F, 1.0F, 1.0F, 6.0F, new CubeDeformation(0.06F))
            .m_171514_(24, 14).m_171488_(-2.0F, 8.0F, 3.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(24, 16).m_171488_(-2.0F, 12.0F, 3.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(28, 18).m_171488_(-2.0F, 8.0F, -2.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(28, 20).m_171488_(-2.0F, 12.0F, -2.0F, 4.0F, 1.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(0, 33).m_171488_(2.0F, 9.0F, -2.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(4, 33).m_171488_(-3.0F, 9.0F, 3.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(8, 33).m_171488_(-3.0F, 9.0F, -2.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(12, 33).m_171488_(2.0F, 9.0F, 3.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
            .m_171514_(0, 18).m_171488_(-4.0F, 8.0F, -2.0F, 1.0F, 2.0F, 6.0F, new CubeDeformation(0.0F))
            .m_171514_(28, 22).m_171488_(-4.6F, 8.6F, -1.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.2F))
            .m_171514_(16, 33).m_171488_(-4.6F, 10.2F, -1.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.15F))
            .m_171514_(22, 33).m_171488_(-4.6F, 10.2F, 2.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.15F))
            .m_171514_(28, 25).m_171488_(-4.6F, 8.6F, 2.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.2F))
            .m_171514_(14, 18).m_171488_(3.0F, 8.0F, -2.0F, 1.0F, 2.0F, 6.0F, new CubeDeformation(0.0F))
            .m_171514_(28, 28).m_171488_(2.7F, 8.6F, -1.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.2F))
            .m_171514_(28, 31).m_171488_(2.7F, 8.6F, 2.0F, 2.0F, 2.0F, 1.0F, new CubeDeformation(-0.2F))
            .m_171514_(34, 14).m_171488_(2.7F, 10.2F, 2.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.15F))
            .m_171514_(34, 16).m_171488_(2.7F, 10.2F, -1.0F, 2.0F, 1.0F, 1.0F, new CubeDeformation(-0.15F)),
         PartPose.m_171419_(0.0F, 0.0F, 0.0F)
      );

      // The flap's pose is relative to the backpack part. Its cube spans y 0..1 and z -3..3, so
      // with the (0, 7, 1) offset it covers y 7..8 and z -2..4. That rests right on top of the
      // main box, which starts at y 8 and spans z -2..4.
      backpack.m_171599_(
         "flap",
         CubeListBuilder.m_171558_().m_171514_(0, 11).m_171488_(-3.0F, 0.0F, -3.0F, 6.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)),
         PartPose.m_171419_(0.0F, 7.0F, 1.0F)
      );

      // 64 by 64 is the texture size that every m_171514_ offset above must fit within.
      return LayerDefinition.m_171565_(mesh, 64, 64);
   }

   @Override
   public ModelPart m_142109_() {
      return this.root;
   }

   /**
    * When entity.m_20096_() is true the angle is reset to zero. Otherwise Mth.m_14031_(ageInTicks
    * * 0.65F) is scaled by 22.5 degrees in radians, and the flap turns about its pivot at the
    * backpack's top.
    */
   public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
      // The flap only swings while the entity is airborne
      this.flap.f_104205_ = entity.m_20096_() ? 0.0F : Mth.m_14031_(ageInTicks * 0.65F) * 22.5F * DEG;
   }

   /**
    * Only the backpack branch is drawn, so the flap comes with it as a child, and root is not
    * rendered directly.
    */
   public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      // Matched by m_85849_ at the end, so the offset and 180 degree turn below apply only to this
      // draw.
      poseStack.m_85836_();
      poseStack.m_252880_(0.0F, 0.25F, 0.125F);
      poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
      this.backpack.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
      poseStack.m_85849_();
   }
}
