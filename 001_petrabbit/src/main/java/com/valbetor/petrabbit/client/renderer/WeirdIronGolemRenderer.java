/*
 * Client-side renderer for WeirdIronGolemEntity that builds a class_574 model from the context's
 * baked layer, fills a class_10037 state each frame from the entity and always draws the same iron
 * golem texture. method_55269 creates a fresh state, method_62355 copies entity values into it,
 * and method_3885 returns the texture for any state.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.WeirdIronGolemEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10037;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_574;
import net.minecraft.class_927;
import net.minecraft.class_9273;

@Environment(EnvType.CLIENT)
public class WeirdIronGolemRenderer extends class_927<WeirdIronGolemEntity, class_10037, class_574> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/iron_golem/iron_golem.png");

    public WeirdIronGolemRenderer(class_5617.class_5618 context) {
        super(context, new class_574(context.method_32167(class_5602.field_27608)), 0.7f);
    }

    @Override
    public class_10037 method_55269() {
        return new class_10037();
    }

    @Override
    public void method_62355(WeirdIronGolemEntity entity, class_10037 renderState, float tickDelta) {
        super.method_62355(entity, renderState, tickDelta);
        // Subtracting tickDelta and clamping at zero keeps the value from going negative, e.g. 3
        // minus 0.5 gives 2.5, while 0 minus 0.5 gives 0.
        renderState.field_53430 = Math.max(0.0f, entity.method_6501() - tickDelta);
        // Reset to zero on every frame, whatever the entity holds.
        renderState.field_53431 = 0;
        // Writes the quotient of method_6032 by method_6063, mapped through
        // class_9273.field_49210, so the state follows that ratio rather than either raw value.
        renderState.field_53432 = class_9273.field_49210.method_57282(entity.method_6032() / entity.method_6063());
    }

    @Override
    public class_2960 method_3885(class_10037 state) {
        return TEXTURE;
    }
}
