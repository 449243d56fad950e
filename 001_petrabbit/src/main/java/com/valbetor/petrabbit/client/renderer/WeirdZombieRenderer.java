/*
 * Client-side renderer for WeirdZombieEntity that builds a class_623 model from the context's
 * baked layer, creates a class_10086 state with no extra per-frame fields, and always returns the
 * zombie texture.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdZombieEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10086;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_623;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class WeirdZombieRenderer extends class_927<WeirdZombieEntity, class_10086, class_623<class_10086>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/zombie/zombie.png");

    public WeirdZombieRenderer(class_5617.class_5618 context) {
        super(context, new class_623<>(context.method_32167(class_5602.field_27638)), 0.5f);
    }

    @Override
    public class_10086 method_55269() {
        return new class_10086();
    }

    @Override
    public class_2960 method_3885(class_10086 state) {
        return TEXTURE;
    }
}
