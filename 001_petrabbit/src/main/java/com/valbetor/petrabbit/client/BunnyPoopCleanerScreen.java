/*
 * Container screen for the poop cleaner handler, drawing a 176 by 186 bitmap background with the
 * title and player inventory label at the positions set in the constructor. Each frame draws the
 * dimmed backdrop, then the container, then the hover tooltip.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.screen.BunnyPoopCleanerScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** Screen for the Bunny Poop Cleaner backpack inventory. */
@Environment(EnvType.CLIENT)
public final class BunnyPoopCleanerScreen extends class_465<BunnyPoopCleanerScreenHandler> {
    private static final class_2960 TEXTURE = new class_2960("petrabbit",
            "textures/gui/poop_cleaner_backpack.png");

    public BunnyPoopCleanerScreen(BunnyPoopCleanerScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 186;
        // Text positions read back by drawForeground: the title at (8, 6) and the inventory label
        // at (8, 92), both measured from the background's corner.
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = 92;
    }

    @Override
    protected void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY) {
        // The texture is declared exactly as large as the background, so the bitmap is drawn 1:1
        // from its top-left corner.
        context.method_25290(TEXTURE, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779,
                this.field_2792, this.field_2779);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Both labels use the same colour and no shadow.
        context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0xFF5B3A27, false);
        context.method_51439(this.field_22793, this.field_29347, this.field_25269,
                this.field_25270, 0xFF5B3A27, false);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
