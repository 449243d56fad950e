/*
 * Defines a client-only model for the rabbit's backpack. A static builder lays out a part named
 * backpack with one child named flap. The constructor takes the baked root and keeps a handle on
 * the flap. The per-frame method swings the flap only while the rabbit is off the ground.
 * PetRabbitRenderer's BackpackFeature builds one instance from LAYER, calls method_2819 each
 * frame, and then draws it with the backpack texture.
 */
package com.valbetor.petrabbit.client.model;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5597;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public final class BunnyBackpackModel extends class_5597<PetRabbitEntity> {
    /**
     * PetRabbitRenderer passes this LAYER to context.method_32167 to obtain the root that is
     * handed to the constructor.
     */
    public static final class_5601 LAYER = new class_5601(new class_2960("petrabbit", "bunny_backpack"), "main");
    /**
     * Set once in the constructor and rewritten on every method_2819 call; it is the only part
     * this class changes per frame.
     */
    private final class_630 flap;
    private final class_630 root;

    public BunnyBackpackModel(class_630 root) {
        // BackpackFeature calls this same class_1921::method_23576 factory with the backpack
        // texture to get the buffer it draws this model into.
        super(class_1921::method_23576);
        this.root = root;
        // The root must hold a part named backpack with a child named flap, which are the two
        // names getTexturedModelData creates; renaming either there means renaming it here too.
        flap = root.method_32086("backpack").method_32086("flap");
    }

    /**
     * Returns the root kept by the constructor; the flap is reached through this same tree.
     */
    public class_630 method_32008() {
        return root;
    }

    /**
     * Builds the part tree: one backpack part made of many boxes at class_5603.field_27701, plus
     * the flap as its only child. Each box follows its own method_32101 offset pair and has its
     * own class_5605 value (-0.2F, -0.15F, 0.05F or 0.06F), so editing one box leaves the others
     * as they are.
     */
    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 modelPartData = modelData.method_32111();
        class_5610 backpack = modelPartData.method_32117(
                "backpack",
                class_5606.method_32108().method_32101(0, 0).method_32098(-3.0F, 8.0F, -2.0F, 6.0F, 5.0F, 6.0F, new class_5605(-0.2F))
                        .method_32101(24, 0).method_32098(2.0F, 8.0F, -2.0F, 1.0F, 1.0F, 6.0F, new class_5605(0.06F))
                        .method_32101(24, 7).method_32098(2.0F, 12.0F, -2.0F, 1.0F, 1.0F, 6.0F, new class_5605(0.06F))
                        .method_32101(0, 26).method_32098(-3.0F, 12.0F, -2.0F, 1.0F, 1.0F, 6.0F, new class_5605(0.06F))
                        .method_32101(14, 26).method_32098(-3.0F, 8.0F, -2.0F, 1.0F, 1.0F, 6.0F, new class_5605(0.06F))
                        .method_32101(24, 14).method_32098(-2.0F, 8.0F, 3.0F, 4.0F, 1.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(24, 16).method_32098(-2.0F, 12.0F, 3.0F, 4.0F, 1.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(28, 18).method_32098(-2.0F, 8.0F, -2.0F, 4.0F, 1.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(28, 20).method_32098(-2.0F, 12.0F, -2.0F, 4.0F, 1.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(0, 33).method_32098(2.0F, 9.0F, -2.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(4, 33).method_32098(-3.0F, 9.0F, 3.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(8, 33).method_32098(-3.0F, 9.0F, -2.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(12, 33).method_32098(2.0F, 9.0F, 3.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.05F))
                        .method_32101(0, 18).method_32097(-4.0F, 8.0F, -2.0F, 1.0F, 2.0F, 6.0F)
                        .method_32101(28, 22).method_32098(-4.6F, 8.6F, -1.0F, 2.0F, 2.0F, 1.0F, new class_5605(-0.2F))
                        .method_32101(16, 33).method_32098(-4.6F, 10.2F, -1.0F, 2.0F, 1.0F, 1.0F, new class_5605(-0.15F))
                        .method_32101(22, 33).method_32098(-4.6F, 10.2F, 2.0F, 2.0F, 1.0F, 1.0F, new class_5605(-0.15F))
                        .method_32101(28, 25).method_32098(-4.6F, 8.6F, 2.0F, 2.0F, 2.0F, 1.0F, new class_5605(-0.2F))
                        .method_32101(14, 18).method_32097(3.0F, 8.0F, -2.0F, 1.0F, 2.0F, 6.0F)
                        .method_32101(28, 28).method_32098(2.7F, 8.6F, -1.0F, 2.0F, 2.0F, 1.0F, new class_5605(-0.2F))
                        .method_32101(28, 31).method_32098(2.7F, 8.6F, 2.0F, 2.0F, 2.0F, 1.0F, new class_5605(-0.2F))
                        .method_32101(34, 14).method_32098(2.7F, 10.2F, 2.0F, 2.0F, 1.0F, 1.0F, new class_5605(-0.15F))
                        .method_32101(34, 16).method_32098(2.7F, 10.2F, -1.0F, 2.0F, 1.0F, 1.0F, new class_5605(-0.15F)),
                class_5603.field_27701);
        // The flap is added under backpack, not under the root, so its placement (0, 7, 1) is
        // relative to backpack and it moves with it. The field_3674 value set in method_2819
        // changes only the flap.
        backpack.method_32117(
                "flap",
                class_5606.method_32108().method_32101(0, 11).method_32097(-3.0F, 0.0F, -3.0F, 6.0F, 1.0F, 6.0F),
                class_5603.method_32090(0.0F, 7.0F, 1.0F));
        // The two 64 values are passed along with the tree; every offset pair used above stays
        // under 64.
        return class_5607.method_32110(modelData, 64, 64);
    }

    @Override
    public void method_2819(PetRabbitEntity entity, float limbSwing, float limbSwingAmount, float animationProgress, float headYaw, float headPitch) {
        // On the ground the value is exactly 0. In the air it is class_3532.method_15374 of
        // animationProgress times 0.65, scaled by 22.5 × 0.017453292 (pi over 180, so 22.5 degrees
        // in radians, about 0.3927). For example, animationProgress 10 feeds 6.5 into
        // method_15374.
        flap.field_3674 = entity.method_24828() ? 0.0F : class_3532.method_15374(animationProgress * 0.65F) * 22.5F * 0.017453292F;
    }
}
