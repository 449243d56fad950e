/*
 * Client-side renderer for WeirdSkeletonEntity that uses a class_606 model built from its own
 * baked layer and always draws the plain skeleton texture. method_62355 runs the superclass copy
 * first, then overwrites three flags in the class_10066 state.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdSkeletonEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10066;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_606;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class WeirdSkeletonRenderer extends class_927<WeirdSkeletonEntity, class_10066, class_606<class_10066>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/skeleton/skeleton.png");

    public WeirdSkeletonRenderer(class_5617.class_5618 context) {
        super(context, new class_606<>(context.method_32167(class_5602.field_27599)), 0.5f);
    }

    @Override
    public class_10066 method_55269() {
        return new class_10066();
    }

    @Override
    public void method_62355(WeirdSkeletonEntity entity, class_10066 renderState, float tickDelta) {
        super.method_62355(entity, renderState, tickDelta);
        // True only while method_5968 returns a non-null value for the entity.
        renderState.field_53572 = entity.method_5968() != null;
        // True only when the stack from method_6047 matches the item class_1802.field_8102.
        renderState.field_55318 = entity.method_6047().method_31574(class_1802.field_8102);
        // Forced to false every frame after the superclass fill, so nothing the superclass wrote
        // here survives.
        renderState.field_53573 = false;
    }

    @Override
    public class_2960 method_3885(class_10066 state) {
        return TEXTURE;
    }
}
