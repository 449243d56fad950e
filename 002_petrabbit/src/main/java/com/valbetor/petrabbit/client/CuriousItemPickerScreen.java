/*
 * Shows a searchable, scrollable list of items that can be picked for the curious pool editor that
 * opened it, and hands the picked items back to that editor. Each change to the search text reruns
 * CuriousItemSearch.search with the pool's existing ids and a cap of 160, then rebuilds the rows.
 * Clicking a row's button toggles its entry in the shared selected map, and every row reads that
 * map again while drawing to choose its label and highlight. The add button passes the selection
 * to the parent through addPickedItems and returns to it; cancel and closing return without adding
 * anything.
 */
package com.valbetor.petrabbit.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class CuriousItemPickerScreen extends Screen {
    /**
     * Row pitch in pixels. The icon, the two text lines at top + 5 and top + 16, and the 20-pixel
     * button drawn from top + 4 all fit within these 29.
     */
    private static final int ROW_HEIGHT = 29;
    /**
     * Widest the rows may be. The list's row width and the summary's left edge both clamp it to
     * the screen width minus 24, so the two stay aligned. On a 500-wide screen that gives 476, and
     * the summary starts at 250 - 238 = 12.
     */
    private static final int LIST_WIDTH = 620;

    private final CuriousPoolEditorScreen parent;
    /**
     * Unmodifiable snapshot of the ids already in the pool. It is used both for the search and for
     * the 256-item cap.
     */
    private final Set<ResourceLocation> existing;
    /**
     * Picked results that have not been added yet, keyed by item id, so an item can be picked only
     * once. LinkedHashMap keeps click order, which is the order the parent receives.
     */
    private final Map<ResourceLocation, CuriousItemSearch.Result> selected = new LinkedHashMap<>();

    private EditBox searchBox;
    private ResultList resultList;
    private Button addButton;
    private Button cancelButton;
    /**
     * Item under the cursor in the current frame. Rows set it while they draw, and rendering
     * clears it first, so the tooltip follows only what is hovered now.
     */
    private ItemStack hoveredStack = ItemStack.f_41583_;
    /**
     * Size of the latest result list. It is shown in the summary and decides whether the
     * no-results hint appears.
     */
    private int visibleResultCount;

    public CuriousItemPickerScreen(CuriousPoolEditorScreen parent, Set<ResourceLocation> existing) {
        super(Component.m_237115_("petrabbit.menu.curious_pool.item_picker_title"));
        this.parent = parent;
        // Set.copyOf throws NullPointerException for a null set or a null element, and later
        // changes to the caller's set do not reach this copy.
        this.existing = Set.copyOf(existing);
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // The box is at most 440 wide and keeps 14 pixels on each side on narrow screens. On a
        // 400-wide screen it is 372 wide and starts at x = 14.
        int searchWidth = Math.min(440, this.f_96543_ - 28);
        this.searchBox = this.m_142416_(new EditBox(
                this.f_96547_,
                centerX - searchWidth / 2,
                28,
                searchWidth,
                20,
                Component.m_237115_("petrabbit.menu.curious_pool.search_items")
        ));
        this.searchBox.m_257771_(Component.m_237115_("petrabbit.menu.curious_pool.search_items"));
        this.searchBox.m_94199_(80);
        // Every text change reruns the search. This responder is attached before the list exists,
        // which is why refreshResults checks for a null list.
        this.searchBox.m_94151_(this::refreshResults);

        this.resultList = this.m_142416_(new ResultList(this.f_96541_, this.f_96543_, this.f_96544_, 58, this.f_96544_ - 36, ROW_HEIGHT));
        // Starts with an empty label. updateAddButton fills in the count and enables the button
        // only while something is selected.
        this.addButton = this.m_142416_(Button.m_253074_(Component.m_237119_(), button -> this.addSelected())
                .m_252987_(centerX - 104, this.f_96544_ - 26, 100, 20)
                .m_253136_());
        this.cancelButton = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
                .m_252987_(centerX + 4, this.f_96544_ - 26, 100, 20)
                .m_253136_());

        // Fills the list with the results for an empty query before anything is typed.
        this.refreshResults("");
        this.updateAddButton();
        this.m_264313_(this.searchBox);
    }

    private void refreshResults(String query) {
        if (this.resultList == null) {
            return;
        }
        // The search gets the query, the existing pool ids and a cap of 160 results. Rebuilding
        // every row each time means button labels start from the current selection.
        List<CuriousItemSearch.Result> results = CuriousItemSearch.search(query, this.existing, 160);
        this.visibleResultCount = results.size();
        this.resultList.setResults(results);
    }

    private void toggleSelection(CuriousItemSearch.Result result) {
        if (result.alreadyAdded()) {
            return;
        }
        // A result that was already picked is removed, and the second check is skipped. Otherwise
        // the result is picked only while the pool plus the selection stays under 256. With 250
        // existing and 6 selected, a further click is ignored without feedback.
        if (this.selected.remove(result.itemId()) == null && this.existing.size() + this.selected.size() < 256) {
            this.selected.put(result.itemId(), result);
        }
        // Reruns the search with the current text so the rows are rebuilt, then relabels the add
        // button with the new count.
        this.refreshResults(this.searchBox.m_94155_());
        this.updateAddButton();
    }

    private void updateAddButton() {
        if (this.addButton == null) {
            return;
        }
        this.addButton.m_93666_(Component.m_237110_("petrabbit.menu.curious_pool.add_selected", this.selected.size()));
        // Deactivated for an empty selection. addSelected also returns early on an empty map.
        this.addButton.f_93623_ = !this.selected.isEmpty();
    }

    private void addSelected() {
        if (this.selected.isEmpty()) {
            return;
        }
        // The parent receives a copy of the picked results in click order, so later changes to
        // this map cannot alter what it got.
        this.parent.addPickedItems(List.copyOf(this.selected.values()));
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_7379_() {
        // Closing returns to the parent editor and drops the selection.
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_86600_() {
        this.searchBox.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        this.hoveredStack = ItemStack.f_41583_;
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The search box outline is -1, opaque white, while m_93696_ holds for it, and -9_408_400
        // otherwise, which is opaque 0xFF707070 grey. The buttons always get the grey.
        drawWidgetOutline(graphics, this.searchBox, this.searchBox != null && this.searchBox.m_93696_() ? -1 : -9_408_400);
        drawWidgetOutline(graphics, this.addButton, -9_408_400);
        drawWidgetOutline(graphics, this.cancelButton, -9_408_400);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        int listLeft = this.f_96543_ / 2 - Math.min(LIST_WIDTH, this.f_96543_ - 24) / 2;
        Component summary = Component.m_237110_(
                "petrabbit.menu.curious_pool.picker_summary",
                this.visibleResultCount,
                this.selected.size(),
                this.existing.size()
        );
        graphics.m_280430_(this.f_96547_, summary, listLeft + 2, 50, 0xA0A0A0);
        // The hint shows only for a non-blank query with no hits, so an empty query never triggers
        // it.
        if (!this.searchBox.m_94155_().trim().isEmpty() && this.visibleResultCount == 0) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.no_results_hint"), this.f_96543_ / 2, this.f_96544_ / 2, 0x808080);
        }
        // The tooltip is drawn last, so it sits above the rows and the summary.
        if (!this.hoveredStack.m_41619_()) {
            graphics.m_280153_(this.f_96547_, this.hoveredStack, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Draws a one-pixel frame inside the widget's bounds as four filled strips. Null widgets and
     * widgets whose f_93624_ flag is off are skipped. A 100x20 widget at (10, 20) gets strips at y
     * 20 and 39 and at x 10 and 109.
     */
    private static void drawWidgetOutline(GuiGraphics graphics, AbstractWidget widget, int color) {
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

    private final class ResultList extends ContainerObjectSelectionList<ResultRow> {
        private ResultList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        /**
         * Drops all rows and adds one per result in search order. Each new row reads the current
         * selection as it is built.
         */
        private void setResults(List<CuriousItemSearch.Result> results) {
            this.m_93516_();
            for (CuriousItemSearch.Result result : results) {
                this.m_7085_(new ResultRow(result));
            }
        }

        @Override
        public int m_5759_() {
            return Math.min(LIST_WIDTH, this.f_93388_ - 24);
        }

        @Override
        protected int m_5756_() {
            // Puts this position 6 pixels past the right edge of the centred rows. On an 800-wide
            // screen that is 400 + 310 + 6 = 716.
            return this.f_93388_ / 2 + this.m_5759_() / 2 + 6;
        }
    }

    /**
     * One search hit with its own select button. The button is placed again on every draw, because
     * the row's position arrives only as render arguments.
     */
    private final class ResultRow extends ContainerObjectSelectionList.Entry<ResultRow> {
        private final CuriousItemSearch.Result result;
        private final Button selectButton;

        private ResultRow(CuriousItemSearch.Result result) {
            this.result = result;
            // The click toggles the exact result this row was built for.
            this.selectButton = Button.m_253074_(Component.m_237119_(), button -> CuriousItemPickerScreen.this.toggleSelection(result))
                    .m_252987_(0, 0, 72, 20)
                    .m_253136_();
            this.refreshButton();
        }

        private void refreshButton() {
            boolean isSelected = CuriousItemPickerScreen.this.selected.containsKey(this.result.itemId());
            // Results already in the pool read as added and stay inactive. The others show
            // selected or select, depending on the shared map.
            String key = this.result.alreadyAdded()
                    ? "petrabbit.menu.curious_pool.added"
                    : isSelected
                    ? "petrabbit.menu.curious_pool.selected"
                    : "petrabbit.menu.curious_pool.select";
            this.selectButton.m_93666_(Component.m_237115_(key));
            this.selectButton.f_93623_ = !this.result.alreadyAdded();
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int rowWidth, int rowHeight,
                int mouseX, int mouseY, boolean hovered, float partialTick) {
            boolean isSelected = CuriousItemPickerScreen.this.selected.containsKey(this.result.itemId());
            // Selected rows get a translucent green tint and hovered rows a grey one. The rest
            // alternate between two dark shades by index parity.
            int background = isSelected
                    ? 0x70406040
                    : hovered ? 0x703A3A3A : index % 2 == 0 ? 0x40101010 : 0x40202020;
            graphics.m_280509_(left, top + 1, left + rowWidth, top + rowHeight - 1, background);
            graphics.m_280480_(this.result.stack(), left + 3, top + 6);

            // Leaves room for the 25-pixel icon margin and the 72-pixel button, with 9 pixels to
            // spare. Both text lines are clipped to this width.
            int textWidth = rowWidth - 106;
            int nameColor = this.result.alreadyAdded() ? 0x707070 : 0xFFFFFF;
            graphics.m_280488_(CuriousItemPickerScreen.this.f_96547_, CuriousItemPickerScreen.this.f_96547_.m_92834_(this.result.name(), textWidth), left + 25, top + 5, nameColor);
            graphics.m_280488_(CuriousItemPickerScreen.this.f_96547_, CuriousItemPickerScreen.this.f_96547_.m_92834_(this.result.itemId().toString(), textWidth), left + 25, top + 16, 0x707070);

            // Relabels before drawing so a selection change shows even if this row was not
            // rebuilt.
            this.refreshButton();
            this.selectButton.m_252865_(left + rowWidth - 72);
            this.selectButton.m_253211_(top + 4);
            this.selectButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            drawWidgetOutline(graphics, this.selectButton, -9_408_400);
            // The hover box is 18 by 20 pixels around the icon drawn at (left + 3, top + 6).
            if (mouseX >= left + 3 && mouseX < left + 21 && mouseY >= top + 5 && mouseY < top + 25) {
                CuriousItemPickerScreen.this.hoveredStack = this.result.stack();
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of(this.selectButton);
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(this.selectButton);
        }
    }
}
