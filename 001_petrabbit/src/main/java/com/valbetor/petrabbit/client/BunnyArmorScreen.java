/*
 * Container screen for the bunny armor handler. It draws a 248 by 276 backpack bitmap and shows
 * the handler's rabbit in a small preview that turns toward the cursor. While the handler reports
 * no backpack equipped, it also shades a slot area and one extra slot. Labels are suppressed, and
 * tooltips are drawn after everything else.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

/** Bunny armor and backpack screen with a live rabbit preview. */
@Environment(EnvType.CLIENT)
public final class BunnyArmorScreen extends class_465<BunnyArmorScreenHandler> {
    private static final class_2960 TEXTURE = new class_2960("petrabbit", "textures/gui/bunny_backpack_gui.png");
    /**
     * Fill colour for the rectangles drawn over slots while no backpack is equipped.
     */
    private static final int SLOT_DISABLED = 0x9915120F;

    public BunnyArmorScreen(BunnyArmorScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Width 248 and height 276 size the bitmap drawn in the background; the four fields set
        // after them are not read by this class's own drawing code.
        this.field_2792 = 248;
        this.field_2779 = 276;
        this.field_25267 = 12;
        this.field_25268 = 8;
        this.field_25269 = 43;
        this.field_25270 = 185;
    }

    @Override
    protected void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY) {
        context.method_25290(TEXTURE, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, this.field_2792, this.field_2779);
        drawRabbitPreview(context, mouseX, mouseY);
        if (!this.field_2797.isBackpackEquipped()) {
            // Keep bitmap normal row and Steve-head row visually disabled while no backpack is equipped.
            int rabbitX = this.field_2776 + 43;
            int rabbitY = this.field_2800 + 116;
            // The shaded area is 162 by 72 pixels, nine by four cells of the 18-pixel size used
            // for the single square below, starting 43 right and 116 down from the background's
            // corner.
            context.method_25294(rabbitX, rabbitY, rabbitX + 162, rabbitY + 72, SLOT_DISABLED);
            // A single 18 by 18 square at offset (202, 74) gets the same shading.
            context.method_25294(this.field_2776 + 202, this.field_2800 + 74, this.field_2776 + 202 + 18, this.field_2800 + 74 + 18, SLOT_DISABLED);
        }
    }

    /**
     * Prefers the rabbit object held by the handler. If that is null and a client world exists, it
     * looks up the entity with the handler's preview id and accepts it only if it is a pet rabbit.
     * When neither yields a rabbit, the preview is skipped while the rest of the background still
     * draws.
     */
    private void drawRabbitPreview(class_332 context, int mouseX, int mouseY) {
        PetRabbitEntity rabbit = this.field_2797.getPreviewRabbit();
        if (rabbit == null && this.field_22787 != null && this.field_22787.field_1687 != null) {
            class_1297 entity = this.field_22787.field_1687.method_8469(this.field_2797.getPreviewRabbitId());
            if (entity instanceof PetRabbitEntity petRabbit) {
                rabbit = petRabbit;
            }
        }
        if (rabbit == null) {
            return;
        }
        // The preview is anchored at (left + 89, top + 103) and drawn at size 28; horizontal
        // cursor offset is measured from previewX and vertical offset from top + 65.
        int previewX = this.field_2776 + 52 + 37;
        int previewY = this.field_2800 + 23 + 84 - 4;
        float mouseOffsetX = previewX - mouseX;
        // The rabbit looks toward the cursor relative to a point above its feet.
        float mouseOffsetY = this.field_2800 + 23 + 42 - mouseY;
        class_490.method_2486(context, previewX, previewY, 28, mouseOffsetX, mouseOffsetY, rabbit);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // No labels are drawn on this screen.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The dimmed backdrop comes first, then the container through super.render, and the
        // hovered-slot tooltip last so it sits on top.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
