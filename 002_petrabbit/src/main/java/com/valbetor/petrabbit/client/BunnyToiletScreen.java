/*
 * Shows the bunny toilet container: a 176 by 158 texture, a horizontal gauge whose width follows
 * the menu's urine level out of 64, two labels, the urine count and f_169604_. The background pass
 * centres the texture and draws the gauge over it. The label pass reads getUrine again to print
 * the same level as a number.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.menu.BunnyToiletMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class BunnyToiletScreen extends AbstractContainerScreen<BunnyToiletMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("petrabbit", "textures/gui/bunny_toilet.png");
    private static final ResourceLocation URINE_FILL = new ResourceLocation("petrabbit", "textures/gui/bunny_toilet_urine_fill.png");
    /**
     * Gauge offset inside the panel and its full size. URINE_FILL_WIDTH is also passed as the
     * texture width when sampling the fill image.
     */
    private static final int URINE_FILL_X = 95;
    private static final int URINE_FILL_Y = 28;
    private static final int URINE_FILL_WIDTH = 30;
    private static final int URINE_FILL_HEIGHT = 14;
    /**
     * X position inside the panel on which the poop label is centred.
     */
    private static final int POOP_SLOT_CENTER_X = 56;

    public BunnyToiletScreen(BunnyToiletMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        f_97726_ = 176;
        f_97727_ = 158;
        // Only f_97731_ is changed here; the other offset fields keep their existing values.
        f_97731_ = 66;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;
        graphics.m_280411_(TEXTURE, x, y, f_97726_, f_97727_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);
        drawUrineGauge(graphics, x, y);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        Component poopLabel = Component.m_237115_("petrabbit.menu.bunny_toilet.poop");
        graphics.m_280614_(f_96547_, f_96539_, 8, 7, 0xFF5B3A27, false);
        // Centring example: a label 30 pixels wide starts at 56 - 15 = 41.
        graphics.m_280614_(f_96547_, poopLabel, POOP_SLOT_CENTER_X - f_96547_.m_92852_(poopLabel) / 2, 48, 0xFF5B3A27, false);
        graphics.m_280614_(
                f_96547_,
                Component.m_237110_("petrabbit.menu.bunny_toilet.urine", f_97732_.getUrine(), 64),
                82,
                48,
                0xFF5B3A27,
                false
        );
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF5B3A27, false);
    }

    private void drawUrineGauge(GuiGraphics graphics, int left, int top) {
        // Gauge width scales with urine level out of 64
        int fill = Math.round(f_97732_.getUrine() / 64.0F * URINE_FILL_WIDTH);
        // At zero width no draw call is made.
        if (fill > 0) {
            // Source and destination widths are both fill, so the left part of the fill image is
            // shown at its own scale and the whole image is not squeezed.
            graphics.m_280411_(
                    URINE_FILL,
                    left + URINE_FILL_X,
                    top + URINE_FILL_Y,
                    fill,
                    URINE_FILL_HEIGHT,
                    0.0F,
                    0.0F,
                    fill,
                    URINE_FILL_HEIGHT,
                    URINE_FILL_WIDTH,
                    URINE_FILL_HEIGHT
            );
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
