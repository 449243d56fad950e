/*
 * Client-side renderer for WeirdWitherSkeletonEntity that reuses the skeleton state and model
 * types with a different baked layer and the wither skeleton texture. Unlike the plain skeleton
 * renderer, it sets its flag when the state is created instead of each frame.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdWitherSkeletonEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10066;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_606;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class WeirdWitherSkeletonRenderer extends class_927<WeirdWitherSkeletonEntity, class_10066, class_606<class_10066>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/skeleton/wither_skeleton.png");

    public WeirdWitherSkeletonRenderer(class_5617.class_5618 context) {
        super(context, new class_606<>(context.method_32167(class_5602.field_27631)), 0.7f);
    }

    @Override
    public class_10066 method_55269() {
        class_10066 state = new class_10066();
        // Set once at creation, because this class has no method_62355 override of its own that
        // would write it each frame.
        state.field_53572 = true;
        return state;
    }

    @Override
    public class_2960 method_3885(class_10066 state) {
        return TEXTURE;
    }
}
