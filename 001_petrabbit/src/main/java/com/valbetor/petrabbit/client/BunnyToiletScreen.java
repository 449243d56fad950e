/*
 * Container screen for the bunny toilet handler. It draws a 176 by 158 background and overlays a
 * horizontal urine bar whose width scales the handler's urine value against 64. It also labels the
 * poop slot and shows the urine count. The render order matches the other container screens:
 * backdrop, container, tooltip.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.screen.BunnyToiletScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** Bunny toilet screen with a urine progress fill over the background bitmap. */
@Environment(EnvType.CLIENT)
public final class BunnyToiletScreen extends class_465<BunnyToiletScreenHandler> {
    private static final class_2960 TEXTURE = new class_2960("petrabbit", "textures/gui/bunny_toilet.png");
    private static final class_2960 URINE_FILL = new class_2960("petrabbit", "textures/gui/bunny_toilet_urine_fill.png");

    public BunnyToiletScreen(BunnyToiletScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 158;
        // Only the inventory label's y is set; drawForeground draws that label at x 8, while the
        // title uses a fixed (8, 7).
        this.field_25270 = 66;
    }

    @Override
    protected void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY) {
        context.method_25290(TEXTURE, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, this.field_2792, this.field_2779);
        // Bar width out of 30 pixels: urine 32 gives round(15.0) = 15, urine 64 gives the full 30,
        // and urine 1 gives round(0.47) = 0, so nothing is drawn.
        int fill = Math.round(this.field_2797.getUrine() / 64.0f * 30.0f);
        if (fill > 0) {
            // Draws only the first fill columns of the 30 by 14 fill texture at offset (95, 28),
            // so the bar grows to the right and is cropped rather than stretched.
            context.method_25290(URINE_FILL, this.field_2776 + 95, this.field_2800 + 28, 0.0F, 0.0F, fill, 14, 30, 14);
        }
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        class_2561 poop = class_2561.method_43471("petrabbit.menu.bunny_toilet.poop");
        context.method_51439(this.field_22793, this.field_22785, 8, 7, 0xFF5B3A27, false);
        // Centres the poop label on x 56 by subtracting half its rendered width; a 20-pixel label
        // would start at 46.
        context.method_51439(this.field_22793, poop, 56 - this.field_22793.method_27525(poop) / 2, 48,
                0xFF5B3A27, false);
        // The translated urine line receives the current urine value and 64, the same divisor used
        // for the bar.
        context.method_51439(this.field_22793, class_2561.method_43469("petrabbit.menu.bunny_toilet.urine", this.field_2797.getUrine(), 64),
                82, 48, 0xFF5B3A27, false);
        context.method_51439(this.field_22793, this.field_29347, 8,
                this.field_25270, 0xFF5B3A27, false);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
