/*
 * Renders the poop cleaner container: the 176 by 186 texture centred in the window, then two text
 * lines at the offsets set in the constructor. Both lines are drawn with value 0xFF5B3A27 and the
 * final flag false.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.menu.BunnyPoopCleanerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class BunnyPoopCleanerScreen extends AbstractContainerScreen<BunnyPoopCleanerMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("petrabbit", "textures/gui/poop_cleaner_backpack.png");

    public BunnyPoopCleanerScreen(BunnyPoopCleanerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        f_97726_ = 176;
        f_97727_ = 186;
        f_97728_ = 8;
        f_97729_ = 6;
        f_97730_ = 8;
        f_97731_ = 92;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Integer division drops an odd leftover pixel, for example (301 - 176) / 2 = 62.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;
        graphics.m_280411_(TEXTURE, x, y, f_97726_, f_97727_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // f_96539_ goes at (8, 6) and f_169604_ at (8, 92), the pairs stored in f_97728_ to
        // f_97731_.
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFF5B3A27, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xFF5B3A27, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Same order as the other screens: m_280273_, then the superclass render, then m_280072_.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
