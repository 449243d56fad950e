/*
 * Draws the pet rabbit's container screen: a 248 by 276 texture, a live preview of the rabbit, two
 * toggle buttons whose labels and flags come from BunnyArmorMenu, and cover rectangles over slot
 * areas while the menu reports no backpack equipped. m_7856_ creates the buttons, and each
 * m_181908_ call runs updateControls again, so the labels follow the menu's state. Clicks are not
 * handled here: clickControl passes index 0 or 1 with f_97732_.f_38840_ to m_105208_ on
 * f_96541_.f_91072_.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.menu.BunnyArmorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;

public class BunnyArmorScreen extends AbstractContainerScreen<BunnyArmorMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("petrabbit", "textures/gui/bunny_backpack_gui.png");
    /**
     * One int value handed to m_280509_ for both the 162 by 72 grid cover and the 18 by 18
     * single-slot cover.
     */
    private static final int SLOT_DISABLED = -1726672369;

    /**
     * Null until m_7856_ runs; updateControls checks for null, so it is safe to call before the
     * buttons exist.
     */
    private Button attackButton;
    private Button cropButton;

    public BunnyArmorScreen(BunnyArmorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // f_97726_ and f_97727_ equal the texture size and are reused as its UV extents and
        // texture size in m_7286_.
        f_97726_ = 248;
        f_97727_ = 276;
        f_97728_ = 12;
        f_97729_ = 8;
        f_97730_ = 43;
        f_97731_ = 185;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Button 0 sits at offset (132, 28) from f_97735_ and f_97736_, and button 1 is 26 pixels
        // lower at (132, 54); both are 64 by 20.
        attackButton = m_142416_(Button.m_253074_(attackLabel(), button -> clickControl(0))
                .m_252987_(f_97735_ + 132, f_97736_ + 28, 64, 20)
                .m_253136_());
        cropButton = m_142416_(Button.m_253074_(cropLabel(), button -> clickControl(1))
                .m_252987_(f_97735_ + 132, f_97736_ + 54, 64, 20)
                .m_253136_());
        // Applies the menu's current flags straight away instead of waiting for the next m_181908_
        // call.
        updateControls();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        updateControls();
    }

    private void clickControl(int buttonId) {
        // When f_96541_ or its f_91072_ is null, a click does nothing.
        if (f_96541_ == null || f_96541_.f_91072_ == null) return;
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, buttonId);
    }

    private void updateControls() {
        if (attackButton != null) {
            attackButton.m_93666_(attackLabel());
            // f_93624_ and f_93623_ are both set from hasCombatControl. The crop button below does
            // the same with isLazyPersonality.
            attackButton.f_93624_ = f_97732_.hasCombatControl();
            attackButton.f_93623_ = f_97732_.hasCombatControl();
        }
        if (cropButton != null) {
            cropButton.m_93666_(cropLabel());
            cropButton.f_93624_ = f_97732_.isLazyPersonality();
            cropButton.f_93623_ = f_97732_.isLazyPersonality();
        }
    }

    private Component attackLabel() {
        return Component.m_237115_(f_97732_.isAttackModeEnabled()
                ? "petrabbit.menu.attack.on"
                : "petrabbit.menu.attack.off");
    }

    private Component cropLabel() {
        return Component.m_237115_(f_97732_.isCropBoostEnabled()
                ? "petrabbit.menu.crop.on"
                : "petrabbit.menu.crop.off");
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Centres by halving the leftover space. With f_96543_ at 480 and f_97726_ at 248, the
        // left edge is (480 - 248) / 2 = 116.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;
        graphics.m_280411_(TEXTURE, x, y, f_97726_, f_97727_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);
        renderRabbitPreview(graphics, x, y, mouseX, mouseY);

        // Without a backpack, the 162 by 72 area at offset (43, 116) and the 18 by 18 square at
        // (202, 74) are covered.
        if (!f_97732_.isBackpackEquipped()) {
            int gridX = x + 43;
            int gridY = y + 116;
            graphics.m_280509_(gridX, gridY, gridX + 162, gridY + 72, SLOT_DISABLED);
            drawSlotDisabled(graphics, x + 202, y + 74);
        }
    }

    private void drawSlotDisabled(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 18, y + 18, SLOT_DISABLED);
    }

    private void renderRabbitPreview(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Uses the menu's rabbit reference first. Only when that is null and the menu holds a
        // non-negative id does it look the id up in f_96541_.f_91073_, and it keeps the result
        // only if it is a PetRabbitEntity.
        PetRabbitEntity rabbit = f_97732_.getPreviewRabbit();
        if (rabbit == null && f_96541_ != null && f_96541_.f_91073_ != null && f_97732_.getPreviewRabbitId() >= 0) {
            Entity entity = f_96541_.f_91073_.m_6815_(f_97732_.getPreviewRabbitId());
            if (entity instanceof PetRabbitEntity petRabbit) {
                rabbit = petRabbit;
            }
        }
        if (rabbit == null) return;

        // The anchor is x offset 52 + 37 = 89 with the bottom at 23 + 84 - 4 = 103. The look
        // offsets are point (89, 65) minus the cursor position.
        int centerX = x + 52 + 37;
        int bottomY = y + 23 + 84 - 4;
        float lookX = centerX - mouseX;
        float lookY = y + 23 + 42 - mouseY;
        InventoryScreen.m_274545_(graphics, centerX, bottomY, 28, lookX, lookY, rabbit);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Calls m_280273_ before the superclass render and m_280072_ after it.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
