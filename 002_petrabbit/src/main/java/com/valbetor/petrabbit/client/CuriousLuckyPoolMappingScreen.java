/*
 * Lets the user choose, for each of five lucky tiers, which variant of a base pool the tier uses,
 * and sends the choice to the server. The constructor pads the mapping list to five entries.
 * m_7856_ places one cycle button per tier, using CuriousPoolUiLayout (standard or compact) or
 * fixed fallback coordinates. Each button writes the chosen variant's slot into mappings and marks
 * the screen dirty. save sends the list and locks the controls until onOperationResult arrives,
 * and a success with the saved-message key clears dirty and passes the mappings to the parent
 * editor. Leaving with unsaved changes goes through a confirm screen.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.network.CuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.SaveCuriousLuckyMappingsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public final class CuriousLuckyPoolMappingScreen extends Screen {
    private final CuriousPoolEditorScreen parent;
    private final CuriousPoolManager.PoolKey baseKey;
    private final String baseName;
    private final List<CuriousPoolDetailPacket.VariantSummaryData> variants;
    /**
     * Variant slot numbers indexed by tier, with position 0 for tier I; the list holds at least
     * five entries after construction.
     */
    private final List<Integer> mappings;
    private final List<CycleButton<CuriousPoolDetailPacket.VariantSummaryData>> mappingButtons =
        new ArrayList<>();
    private Button saveButton;
    private Button backButton;
    /**
     * True once any tier has changed since the last successful save; it enables the save button
     * and triggers the discard prompt.
     */
    private boolean dirty;
    /**
     * True while a save is awaiting its result; every control is disabled so the list cannot
     * change before the server answers.
     */
    private boolean savePending;
    private Component operationStatus = Component.m_237119_();
    private int operationStatusColor = 0xA0A0A0;
    /**
     * Row geometry is computed in m_7856_ and reused when rendering so the tier labels line up
     * with their buttons.
     */
    private int rowStartY;
    private int rowHeight;
    private int rowX;
    private int layoutOffsetY;
    /**
     * True when the screen fits either configured layout; otherwise hard-coded positions are used
     * and activeMappingLayout is null.
     */
    private boolean configuredLayout;
    private boolean compactLayout;
    private CuriousPoolUiLayout.Mapping activeMappingLayout;

    public CuriousLuckyPoolMappingScreen(CuriousPoolEditorScreen parent,
                                         CuriousPoolManager.PoolKey baseKey,
                                         String baseName, List<Integer> mappings,
                                         List<CuriousPoolDetailPacket.VariantSummaryData> variants) {
        super(Component.m_237115_("petrabbit.menu.curious_pool.lucky_mapping_title"));
        this.parent = parent;
        this.baseKey = baseKey;
        this.baseName = baseName;
        this.variants = List.copyOf(variants);
        this.mappings = new ArrayList<>(mappings);
        // Missing tiers default to slot 0. Entries beyond the fifth are kept and sent on save, but
        // they get no button.
        while (this.mappings.size() < 5) {
            this.mappings.add(0);
        }
    }

    @Override
    protected void m_7856_() {
        CuriousPoolUiLayout layout = CuriousPoolUiLayout.INSTANCE;
        // The standard layout needs the full logical size, and compact is tried only when standard
        // does not fit. Anything smaller falls back to fixed positions.
        boolean useStandardLayout = this.f_96543_ >= layout.logicalWidth
            && this.f_96544_ >= layout.logicalHeight;
        this.compactLayout = !useStandardLayout
            && this.f_96543_ >= layout.compactLogicalWidth
            && this.f_96544_ >= layout.compactLogicalHeight;
        this.configuredLayout = useStandardLayout || this.compactLayout;
        this.activeMappingLayout = useStandardLayout ? layout.mapping
            : this.compactLayout ? layout.compactMapping : null;
        int logicalWidth = useStandardLayout ? layout.logicalWidth
            : layout.compactLogicalWidth;
        int logicalHeight = useStandardLayout ? layout.logicalHeight
            : layout.compactLogicalHeight;
        // Centers the logical canvas on screen; e.g. a width of 500 with a logical width of 460
        // gives offsetX 20.
        int offsetX = this.configuredLayout
            ? (this.f_96543_ - logicalWidth) / 2 : 0;
        this.layoutOffsetY = this.configuredLayout
            ? (this.f_96544_ - logicalHeight) / 2 : 0;
        CuriousPoolUiLayout.Mapping mapping = this.activeMappingLayout;
        // mapping is null in the fallback case, so it is only dereferenced behind
        // configuredLayout.
        this.rowStartY = this.configuredLayout
            ? mapping.rowStartY() + this.layoutOffsetY : 72;
        this.rowHeight = this.configuredLayout ? mapping.rowHeight() : 36;
        this.rowX = this.configuredLayout
            ? mapping.panel().x() + offsetX
            : Math.max(16, this.f_96543_ / 2 - 230);
        int labelWidth = this.configuredLayout
            ? mapping.rowLabelWidth() : 92;
        int buttonWidth = this.configuredLayout
            ? mapping.rowButtonWidth() : Math.min(320, this.f_96543_ - 140);
        int buttonHeight = this.configuredLayout
            ? mapping.rowButtonHeight() : 20;
        this.mappingButtons.clear();
        for (int index = 0; index < 5; index++) {
            // Copied into a per-iteration local because the callback runs later, after the loop
            // has moved on.
            int tierIndex = index;
            // variantForSlot falls back to the first variant when the stored slot is unknown;
            // mappings keeps the old slot until the user cycles the button.
            CuriousPoolDetailPacket.VariantSummaryData initial =
                variantForSlot(this.mappings.get(index));
            CycleButton<CuriousPoolDetailPacket.VariantSummaryData> button =
                this.m_142416_(CycleButton.<CuriousPoolDetailPacket.VariantSummaryData>m_168894_(variant ->
                        Component.m_237110_(
                            "petrabbit.menu.curious_pool.lucky_mapping_value",
                            variantDisplayName(variant)))
                    .m_232502_(this.variants)
                    .m_168948_(initial)
                    .m_168936_(this.rowX + labelWidth,
                        this.rowStartY + index * this.rowHeight,
                        buttonWidth, buttonHeight,
                        Component.m_237119_(), (cycle, selected) -> {
                        // Stores the variant's slot number rather than its list position, which
                        // matches how variantForSlot looks it up. Any old status is also cleared
                        // so a stale result does not linger after an edit.
                        this.mappings.set(tierIndex, selected.slot());
                        this.dirty = true;
                        this.operationStatus = Component.m_237119_();
                        this.refreshButtons();
                    }));
            this.mappingButtons.add(button);
        }
        // Fallback places save and back side by side near the bottom, with save ending 4 px left
        // of center and back starting 4 px right of it.
        CuriousPoolUiLayout.Rect saveRect = this.configuredLayout
            ? mapping.save().offset(offsetX, this.layoutOffsetY)
            : new CuriousPoolUiLayout.Rect(
                this.f_96543_ / 2 - 104, this.f_96544_ - 26, 100, 20);
        CuriousPoolUiLayout.Rect backRect = this.configuredLayout
            ? mapping.back().offset(offsetX, this.layoutOffsetY)
            : new CuriousPoolUiLayout.Rect(
                this.f_96543_ / 2 + 4, this.f_96544_ - 26, 100, 20);
        this.saveButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("petrabbit.menu.curious_pool.save_lucky_mapping"),
                ignored -> this.save())
            .m_252987_(saveRect.x(), saveRect.y(),
                saveRect.width(), saveRect.height())
            .m_253136_());
        this.backButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.back"), ignored -> this.requestBack())
            .m_252987_(backRect.x(), backRect.y(),
                backRect.width(), backRect.height())
            .m_253136_());
        // Applies the enabled states now that the save and back buttons exist.
        this.refreshButtons();
    }

    private CuriousPoolDetailPacket.VariantSummaryData variantForSlot(int slot) {
        for (CuriousPoolDetailPacket.VariantSummaryData variant : this.variants) {
            if (variant.slot() == slot) {
                return variant;
            }
        }
        // Requires at least one variant; an empty list throws here.
        return this.variants.get(0);
    }

    private static String variantDisplayName(CuriousPoolDetailPacket.VariantSummaryData variant) {
        // The generic custom key is shown with a 1-based number taken from the slot; e.g. slot 2
        // displays as custom 3.
        if (variant.name().equals("petrabbit.menu.curious_pool.variant.custom")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.variant.custom_numbered",
                variant.slot() + 1);
        }
        // Names that are known translation keys are translated, and anything else is shown as-is.
        return I18n.m_118936_(variant.name())
            ? I18n.m_118938_(variant.name()) : variant.name();
    }

    private void refreshButtons() {
        for (CycleButton<CuriousPoolDetailPacket.VariantSummaryData> button : this.mappingButtons) {
            button.f_93623_ = !this.savePending;
        }
        // Null checks cover calls that happen before m_7856_ has created these buttons.
        if (this.saveButton != null) {
            this.saveButton.f_93623_ = this.dirty && !this.savePending;
        }
        if (this.backButton != null) {
            this.backButton.f_93623_ = !this.savePending;
        }
    }

    private void save() {
        // Refuses empty saves and double submission even if the button state is bypassed.
        if (!this.dirty || this.savePending) {
            return;
        }
        this.savePending = true;
        this.operationStatus = Component.m_237115_(
            "petrabbit.message.curious_pool.saving_lucky_mapping");
        this.operationStatusColor = 0xA0A0A0;
        this.refreshButtons();
        SaveCuriousLuckyMappingsPacket.send(this.baseKey, this.mappings);
    }

    /**
     * Any result ends the pending state, but only the lucky_mapping_saved key counts as a save of
     * this screen; other messages, including other successes, leave dirty set.
     */
    public void onOperationResult(boolean success, String messageKey) {
        this.savePending = false;
        this.operationStatus = Component.m_237115_(messageKey);
        this.operationStatusColor = success ? 0x55FF55 : 0xFF5555;
        if (success && messageKey.equals("petrabbit.message.curious_pool.lucky_mapping_saved")) {
            this.dirty = false;
            // Pushes the just-saved list to the parent editor screen.
            this.parent.setLuckyMappings(this.mappings);
        }
        this.refreshButtons();
    }

    /**
     * Without changes this returns straight to the parent. Otherwise a confirm screen opens, where
     * confirming discards the edits and goes to the parent, and cancelling shows this same
     * instance again with mappings unchanged.
     */
    private void requestBack() {
        if (!this.dirty) {
            this.f_96541_.m_91152_(this.parent);
            return;
        }
        this.f_96541_.m_91152_(new ConfirmScreen(confirmed ->
            this.f_96541_.m_91152_(confirmed ? this.parent : this),
            Component.m_237115_("petrabbit.menu.curious_pool.unsaved_lucky_title"),
            Component.m_237115_("petrabbit.menu.curious_pool.unsaved_lucky_message"),
            Component.m_237115_("petrabbit.menu.curious_pool.discard"),
            Component.m_237115_("gui.cancel")));
    }

    @Override
    public void m_7379_() {
        // Closing is routed through requestBack, so it gets the same unsaved-changes check as the
        // back button.
        this.requestBack();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Title, base name and status rows follow the active layout plus the vertical offset, or
        // use fixed y positions in the fallback.
        int titleY = this.configuredLayout
            ? this.activeMappingLayout.titleY() + this.layoutOffsetY : 10;
        int baseY = this.configuredLayout
            ? this.activeMappingLayout.baseY() + this.layoutOffsetY : 26;
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, titleY, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
            Component.m_237110_("petrabbit.menu.curious_pool.lucky_mapping_base",
                this.baseName), this.f_96543_ / 2, baseY, 0xA0A0A0);
        // The label y offset is 6 px in the compact and fallback layouts and 10 px in the standard
        // one.
        for (int index = 0; index < this.mappingButtons.size(); index++) {
            graphics.m_280430_(this.f_96547_,
                Component.m_237110_("petrabbit.menu.curious_pool.lucky_tier",
                    tierName(index + 1)), this.rowX + 18,
                this.rowStartY + index * this.rowHeight
                    + (this.configuredLayout ? this.compactLayout ? 6 : 10 : 6), 0xFFFFFF);
            drawWidgetOutline(graphics, this.mappingButtons.get(index), 0xFF707070);
        }
        drawWidgetOutline(graphics, this.saveButton, 0xFF707070);
        drawWidgetOutline(graphics, this.backButton, 0xFF707070);
        // The status line is skipped while empty, which is the case right after any edit.
        if (!this.operationStatus.getString().isEmpty()) {
            graphics.m_280653_(this.f_96547_, this.operationStatus,
                this.f_96543_ / 2,
                this.configuredLayout
                    ? this.activeMappingLayout.footerY()
                        + this.layoutOffsetY - 18 : this.f_96544_ - 40,
                this.operationStatusColor);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Draws a 1-pixel border just inside the widget bounds as four filled strips. Null or
     * invisible widgets are skipped.
     */
    private static void drawWidgetOutline(GuiGraphics graphics,
                                          AbstractWidget widget,
                                          int color) {
        if (widget == null || !widget.f_93624_) {
            return;
        }
        int left = widget.m_252754_();
        int top = widget.m_252907_();
        int right = left + widget.m_5711_();
        int bottom = top + widget.m_93694_();
        graphics.m_280509_(left, top, right, top + 1, color);
        graphics.m_280509_(left, bottom - 1, right, bottom, color);
        graphics.m_280509_(left, top, left + 1, bottom, color);
        graphics.m_280509_(right - 1, top, right, bottom, color);
    }

    /**
     * Maps 1 to 5 to Roman numerals, and any other number to its decimal text; e.g. 6 gives "6".
     */
    static String tierName(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(tier);
        };
    }
}
