/*
 * A client-only model with a single head part. LAYER names its model layer, getTexturedModelData
 * describes the cube geometry to be baked, and render draws the baked root passed to the
 * constructor with the caller's matrices, vertex buffer, light and overlay.
 */
package com.valbetor.petrabbit.client.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_630;

/**
 * Player head worn by the pet rabbit: one 8x8x8 cube laid out on the 64x64 player skin.
 */
@Environment(EnvType.CLIENT)
public final class SteveRabbitHeadModel {
    public static final class_5601 LAYER = new class_5601(new class_2960("petrabbit", "steve_rabbit_head"), "main");
    private final class_630 root;

    public SteveRabbitHeadModel(class_630 root) {
        this.root = root;
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        // The cube spans -4 to 4 on x and z and -8 to 0 on y, so it sits above its pivot. Texture
        // offset 0,0 selects the head area of the skin layout.
        modelData.method_32111().method_32117(
                "head",
                class_5606.method_32108().method_32101(0, 0).method_32097(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                class_5603.field_27701);
        // The 64 by 64 texture size tells the UV mapping to use the full player skin's dimensions.
        return class_5607.method_32110(modelData, 64, 64);
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        root.method_22698(matrices, vertices, light, overlay);
    }
}
