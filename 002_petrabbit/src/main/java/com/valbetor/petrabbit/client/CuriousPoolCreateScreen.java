/*
 * Lets the player name a new pool, narrow a dimension catalog and choose one or more biomes, then
 * sends a create request to the server. The catalog starts as the client cache from
 * CuriousPoolClientBridge and is replaced by syncCatalog after the request sent during layout.
 * Every state change ends in refreshCandidates, which rebuilds both paged button lists from
 * filteredDimensions and filteredBiomes. The two selections narrow each other: picked biomes limit
 * which dimensions are listed, and a picked dimension limits which biomes are listed. The pending
 * flag is set by create and cleared by onOperationResult, and it controls the create button and
 * whether the status may be cleared.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.network.CreateCuriousPoolPacket;
import com.valbetor.petrabbit.network.CuriousPoolCatalogPacket;
import com.valbetor.petrabbit.network.RequestCuriousPoolCatalogPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class CuriousPoolCreateScreen extends Screen {
    /**
     * Upper bound on rows per list; the real row count also depends on screen height.
     */
    private static final int MAX_LIST_ROWS = 8;
    private EditBox nameBox;
    private EditBox dimensionBox;
    private EditBox biomeBox;
    private Button createButton;
    private Button cancelButton;
    private Button autoDimensionButton;
    private Button dimensionPreviousButton;
    private Button dimensionNextButton;
    private Button biomePreviousButton;
    private Button biomeNextButton;
    private Button[] dimensionButtons;
    private Button[] biomeButtons;
    /**
     * Catalog entries of dimension plus its biome collection. syncCatalog replaces the whole list,
     * and duplicate dimensions are tolerated through distinct() in the queries.
     */
    private List<CuriousPoolCatalogPacket.DimensionData> catalog = new ArrayList<>();
    /**
     * Null means no dimension has been picked from the list; create then falls back to parsing the
     * typed text.
     */
    private ResourceLocation selectedDimension;
    /**
     * Biome whose id toggleBiome last wrote into the biome box. While the box text equals this id,
     * filteredBiomes ignores the text so the full list stays visible.
     */
    private ResourceLocation displayedBiomeSelection;
    /**
     * Insertion order is kept, so biomes are sent in the order they were clicked.
     */
    private final Set<ResourceLocation> selectedBiomes = new LinkedHashSet<>();
    /**
     * True from create until onOperationResult; blocks a second request and keeps the "creating"
     * status from being cleared.
     */
    private boolean pending;
    /**
     * An empty status makes the footer show the selected-biome count instead.
     */
    private Component status = Component.m_237119_();
    private int statusColor = 0xA0A0A0;
    private int poolNameLabelY;
    private int dimensionLabelY;
    private int biomeLabelY;
    private int selectedLabelY;
    private int dimensionListX;
    private int biomeListX;
    private int dimensionListY;
    private int biomeListY;
    private int dimensionListWidth;
    private int biomeListWidth;
    private int dimensionPagerY;
    private int biomePagerY;
    private int dimensionVisibleRows;
    private int biomeVisibleRows;
    private int rowHeight;
    /**
     * Index into the filtered list of the item shown in row 0; refreshCandidates clamps it after
     * every change.
     */
    private int dimensionOffset;
    private int biomeOffset;
    private int fieldX;
    private int fieldWidth;

    /**
     * Fills the catalog from the client cache so the lists have content before the server answers
     * the catalog request.
     */
    public CuriousPoolCreateScreen() {
        super(Component.m_237115_("petrabbit.menu.curious_pool.create_title"));
        this.catalog.addAll(CuriousPoolClientBridge.catalog());
    }

    @Override
    protected void m_7856_() {
        // Field is at most 390 wide and keeps 20 pixels free on each side. Example: screen width
        // 300 gives fieldWidth 260 and fieldX 20.
        this.fieldWidth = Math.min(390, this.f_96543_ - 40);
        this.fieldX = this.f_96543_ / 2 - this.fieldWidth / 2;
        int footerY = this.f_96544_ - 28;
        // Short screens use smaller rows so more of the lists fit.
        this.rowHeight = this.f_96544_ < 330 ? 18 : 22;
        int textBoxHeight = 20;
        this.poolNameLabelY = 20;
        int nameBoxY = this.poolNameLabelY + 10;
        this.dimensionLabelY = nameBoxY + 26;
        int dimensionBoxY = this.dimensionLabelY + 10;
        this.biomeLabelY = dimensionBoxY + 26;
        int biomeBoxY = this.biomeLabelY + 10;
        this.dimensionListY = biomeBoxY + 23;
        this.biomeListY = this.dimensionListY;
        // The two lists split the field with a 6 pixel gap, and the biome list takes any odd
        // pixel: fieldWidth 261 gives 127 for dimensions and 128 for biomes.
        this.dimensionListWidth = (this.fieldWidth - 6) / 2;
        this.biomeListWidth = this.fieldWidth - this.dimensionListWidth - 6;
        this.dimensionListX = this.fieldX;
        this.biomeListX = this.fieldX + this.dimensionListWidth + 6;
        // Rows that fit between the list top and 32 pixels above the footer, held between 1 and
        // MAX_LIST_ROWS. Example: height 300 gives footerY 272, rowHeight 18, dimensionListY 125,
        // so (272-32-125)/18 = 6 rows with the pager at y 233.
        this.dimensionVisibleRows = Math.max(1, Math.min(MAX_LIST_ROWS,
                (footerY - 32 - this.dimensionListY) / this.rowHeight));
        this.biomeVisibleRows = this.dimensionVisibleRows;
        this.dimensionPagerY = this.dimensionListY + this.dimensionVisibleRows * this.rowHeight;
        this.biomePagerY = this.biomeListY + this.biomeVisibleRows * this.rowHeight;
        // Footer text goes just below the pagers but never lower than 14 pixels above the create
        // button row.
        this.selectedLabelY = Math.min(footerY - 14, this.biomePagerY + 18);
        this.nameBox = this.m_142416_(new EditBox(this.f_96547_, this.fieldX, nameBoxY, this.fieldWidth,
                textBoxHeight, Component.m_237115_("petrabbit.menu.curious_pool.pool_name")));
        this.nameBox.m_94199_(64);
        this.nameBox.m_94151_(value -> {
            this.clearStatus();
            this.updateCreateButton();
        });
        int autoDimensionWidth = Math.min(128, Math.max(110, this.fieldWidth / 3));
        int dimensionInputWidth = this.fieldWidth - autoDimensionWidth - 4;
        this.dimensionBox = this.m_142416_(new EditBox(this.f_96547_, this.fieldX, dimensionBoxY,
                dimensionInputWidth, textBoxHeight,
                Component.m_237115_("petrabbit.menu.curious_pool.dimension_search")));
        this.dimensionBox.m_94199_(128);
        // Typing in the dimension box discards any picked dimension and resets both pages, because
        // both candidate lists can change.
        this.dimensionBox.m_94151_(value -> {
            this.clearStatus();
            this.selectedDimension = null;
            this.dimensionOffset = 0;
            this.biomeOffset = 0;
            this.refreshCandidates();
            this.updateCreateButton();
        });
        this.biomeBox = this.m_142416_(new EditBox(this.f_96547_, this.fieldX, biomeBoxY, this.fieldWidth,
                textBoxHeight, Component.m_237115_("petrabbit.menu.curious_pool.biome_search")));
        this.biomeBox.m_94199_(128);
        // Once the text no longer equals the biome shown after a toggle, that marker is dropped so
        // the text works as a filter again.
        this.biomeBox.m_94151_(value -> {
            this.clearStatus();
            if (this.displayedBiomeSelection != null
                    && !this.displayedBiomeSelection.toString().equals(value.trim())) {
                this.displayedBiomeSelection = null;
            }
            this.biomeOffset = 0;
            this.refreshCandidates();
        });
        this.autoDimensionButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("petrabbit.menu.curious_pool.auto_dimension"),
                button -> this.clearDimensionSelection())
                .m_252987_(this.fieldX + dimensionInputWidth + 4, dimensionBoxY,
                        autoDimensionWidth, textBoxHeight).m_253136_());
        // Each row button captures only its slot number; the item is looked up from the current
        // offset and filter when it is clicked.
        this.dimensionButtons = new Button[this.dimensionVisibleRows];
        for (int i = 0; i < this.dimensionVisibleRows; i++) {
            int slot = i;
            this.dimensionButtons[i] = this.m_142416_(Button.m_253074_(
                    Component.m_237119_(), button -> this.selectDimension(slot))
                    .m_252987_(this.dimensionListX, this.dimensionListY + i * this.rowHeight,
                            this.dimensionListWidth, this.rowHeight - 2)
                    .m_253136_());
        }
        // Both pager buttons sit at the right end of their list, 48 and 24 pixels in from its
        // edge.
        this.dimensionPreviousButton = this.m_142416_(Button.m_253074_(Component.m_237113_("<"),
                button -> this.pageDimensions(-1))
                .m_252987_(this.dimensionListX + this.dimensionListWidth - 48,
                        this.dimensionPagerY, 22, 16)
                .m_253136_());
        this.dimensionNextButton = this.m_142416_(Button.m_253074_(Component.m_237113_(">"),
                button -> this.pageDimensions(1))
                .m_252987_(this.dimensionListX + this.dimensionListWidth - 24,
                        this.dimensionPagerY, 22, 16)
                .m_253136_());
        this.biomeButtons = new Button[this.biomeVisibleRows];
        for (int i = 0; i < this.biomeVisibleRows; i++) {
            int slot = i;
            this.biomeButtons[i] = this.m_142416_(Button.m_253074_(
                    Component.m_237119_(), button -> this.toggleBiome(slot))
                    .m_252987_(this.biomeListX, this.biomeListY + i * this.rowHeight,
                            this.biomeListWidth, this.rowHeight - 2)
                    .m_253136_());
        }
        this.biomePreviousButton = this.m_142416_(Button.m_253074_(Component.m_237113_("<"),
                button -> this.pageBiomes(-1))
                .m_252987_(this.biomeListX + this.biomeListWidth - 48, this.biomePagerY, 22, 16)
                .m_253136_());
        this.biomeNextButton = this.m_142416_(Button.m_253074_(Component.m_237113_(">"),
                button -> this.pageBiomes(1))
                .m_252987_(this.biomeListX + this.biomeListWidth - 24, this.biomePagerY, 22, 16)
                .m_253136_());
        this.createButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("petrabbit.menu.curious_pool.create"), button -> this.create())
                .m_252987_(this.f_96543_ / 2 - 104, this.f_96544_ - 28, 100, 20)
                .m_253136_());
        this.cancelButton = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"),
                button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + 4, this.f_96544_ - 28, 100, 20)
                .m_253136_());
        // Lists are filled from the cached catalog first, and then a fresh catalog is requested;
        // the reply comes back through syncCatalog.
        this.refreshCandidates();
        this.updateCreateButton();
        RequestCuriousPoolCatalogPacket.send();
        this.m_264313_(this.nameBox);
    }

    /**
     * The list is copied so later changes to the caller's list do not affect the screen. Current
     * selections are kept as they are.
     */
    public void syncCatalog(List<CuriousPoolCatalogPacket.DimensionData> updatedCatalog) {
        this.catalog = new ArrayList<>(updatedCatalog);
        this.refreshCandidates();
    }

    /**
     * Hides surplus rows, relabels the visible rows, clamps offsets and sets pager state for both
     * lists. It may run before the layout exists, so it returns until the row buttons are created.
     */
    private void refreshCandidates() {
        if (this.dimensionButtons == null) {
            return;
        }
        List<ResourceLocation> dimensions = this.filteredDimensions();
        this.dimensionOffset = clampOffset(this.dimensionOffset, dimensions.size(),
                this.dimensionButtons.length);
        this.autoDimensionButton.f_93624_ = true;
        // The auto-dimension button is shown always but can only be clicked while at least one
        // biome is selected.
        this.autoDimensionButton.f_93623_ = !this.selectedBiomes.isEmpty();
        // Rows beyond the end of the filtered list are hidden and made inactive, so stale labels
        // cannot be clicked.
        for (int i = 0; i < this.dimensionButtons.length; i++) {
            int index = this.dimensionOffset + i;
            boolean visible = index < dimensions.size();
            this.dimensionButtons[i].f_93624_ = visible;
            this.dimensionButtons[i].f_93623_ = visible;
            if (visible) {
                ResourceLocation dimension = dimensions.get(index);
                this.dimensionButtons[i].m_93666_(Component.m_237113_(
                        dimensionName(dimension) + "  " + dimension));
            }
        }
        updatePager(this.dimensionPreviousButton, this.dimensionNextButton,
                this.dimensionOffset, this.dimensionButtons.length, dimensions.size());
        List<ResourceLocation> biomes = this.filteredBiomes();
        this.biomeOffset = clampOffset(this.biomeOffset, biomes.size(), this.biomeButtons.length);
        for (int i = 0; i < this.biomeButtons.length; i++) {
            int index = this.biomeOffset + i;
            boolean visible = index < biomes.size();
            this.biomeButtons[i].f_93624_ = visible;
            this.biomeButtons[i].f_93623_ = visible;
            if (visible) {
                ResourceLocation biome = biomes.get(index);
                Component label = Component.m_237113_(biomeName(biome) + "  " + biome);
                // Prefix marks whether the biome is in the selection; the label itself is the
                // localized name, two spaces, then the id.
                this.biomeButtons[i].m_93666_(this.selectedBiomes.contains(biome)
                        ? Component.m_237113_("[x] ").m_7220_(label)
                        : Component.m_237113_("[ ] ").m_7220_(label));
            }
        }
        updatePager(this.biomePreviousButton, this.biomeNextButton, this.biomeOffset,
                this.biomeButtons.length, biomes.size());
        this.updateCreateButton();
    }

    /**
     * The trimmed box text is matched against the localized name, the capitalized path form and
     * the raw id. With biomes selected, only dimensions whose first catalog entry contains every
     * selected biome remain. The result is sorted by name ignoring case, then by id.
     */
    private List<ResourceLocation> filteredDimensions() {
        String query = this.dimensionBox == null ? "" : this.dimensionBox.m_94155_().trim();
        return this.catalog.stream()
                .map(CuriousPoolCatalogPacket.DimensionData::dimension)
                .distinct()
                .filter(id -> CuriousItemSearch.matches(query, dimensionName(id), englishName(id),
                        id.toString()))
                .filter(id -> this.selectedBiomes.isEmpty()
                        || this.catalog.stream()
                        .filter(data -> data.dimension().equals(id))
                        .findFirst()
                        .map(data -> this.selectedBiomes.stream()
                                .allMatch(data.biomes()::contains))
                        .orElse(false))
                .sorted(Comparator.comparing(CuriousPoolCreateScreen::dimensionName,
                        String.CASE_INSENSITIVE_ORDER)
                        .thenComparing((Function<ResourceLocation, String>) ResourceLocation::toString))
                .toList();
    }

    /**
     * Merges the biomes of the picked dimension, or of every catalog entry when none is picked,
     * removes duplicates, filters by the box text and sorts like the dimension list.
     */
    private List<ResourceLocation> filteredBiomes() {
        String query = this.biomeBox == null ? "" : this.biomeBox.m_94155_().trim();
        // The box only shows the id of the biome just toggled, so that text is not treated as a
        // search.
        if (this.displayedBiomeSelection != null
                && this.displayedBiomeSelection.toString().equals(query)) {
            query = "";
        }
        String resolvedQuery = query;
        return this.catalog.stream()
                .filter(data -> this.selectedDimension == null
                        || data.dimension().equals(this.selectedDimension))
                .flatMap(data -> data.biomes().stream())
                .distinct()
                .filter(id -> CuriousItemSearch.matches(resolvedQuery, biomeName(id),
                        englishName(id), id.toString()))
                .sorted(Comparator.comparing(CuriousPoolCreateScreen::biomeName,
                        String.CASE_INSENSITIVE_ORDER)
                        .thenComparing((Function<ResourceLocation, String>) ResourceLocation::toString))
                .toList();
    }

    /**
     * The text is written before the field is assigned, so if the box's change callback clears
     * selectedDimension, the new pick is stored after that.
     */
    private void selectDimension(int slot) {
        List<ResourceLocation> dimensions = this.filteredDimensions();
        int index = this.dimensionOffset + slot;
        if (index >= dimensions.size()) {
            return;
        }
        ResourceLocation dimension = dimensions.get(index);
        this.dimensionBox.m_94144_(dimension.toString());
        this.selectedDimension = dimension;
        this.biomeOffset = 0;
        // Selected biomes that the new dimension lacks are dropped. Example: selection {a, b} with
        // a dimension offering only a leaves {a}, and if b was displayed the biome box is emptied.
        this.selectedBiomes.retainAll(this.biomesForDimension(dimension));
        if (this.displayedBiomeSelection != null
                && !this.selectedBiomes.contains(this.displayedBiomeSelection)) {
            this.displayedBiomeSelection = null;
            this.biomeBox.m_94144_("");
        }
        this.refreshCandidates();
    }

    private void clearDimensionSelection() {
        this.selectedDimension = null;
        this.dimensionBox.m_94144_("");
        this.refreshCandidates();
    }

    /**
     * Set.add returns false when the biome is already present, which makes the click a removal
     * instead. An added biome's id is shown in the box and a removal empties it.
     */
    private void toggleBiome(int slot) {
        List<ResourceLocation> biomes = this.filteredBiomes();
        int index = this.biomeOffset + slot;
        if (index >= biomes.size()) {
            return;
        }
        ResourceLocation biome = biomes.get(index);
        boolean selected = this.selectedBiomes.add(biome);
        if (!selected) {
            this.selectedBiomes.remove(biome);
        }
        this.displayedBiomeSelection = selected ? biome : null;
        this.biomeBox.m_94144_(selected ? biome.toString() : "");
        this.clearStatus();
        this.autoFillUniqueDimension();
        this.refreshCandidates();
    }

    /**
     * Picks the dimension only when exactly one catalog dimension contains every selected biome;
     * with zero or several matches the current choice is left unchanged.
     */
    private void autoFillUniqueDimension() {
        List<ResourceLocation> dimensions = this.dimensionsForSelectedBiomes();
        if (this.selectedBiomes.isEmpty()) {
            return;
        }
        if (dimensions.size() == 1) {
            ResourceLocation dimension = dimensions.get(0);
            this.dimensionBox.m_94144_(dimension.toString());
            this.selectedDimension = dimension;
        }
    }

    /**
     * Dimensions whose entry contains all selected biomes, sorted by id; empty when nothing is
     * selected.
     */
    private List<ResourceLocation> dimensionsForSelectedBiomes() {
        if (this.selectedBiomes.isEmpty()) {
            return List.of();
        }
        return this.catalog.stream()
                .filter(data -> this.selectedBiomes.stream().allMatch(data.biomes()::contains))
                .map(CuriousPoolCatalogPacket.DimensionData::dimension)
                .distinct()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .toList();
    }

    /**
     * Unlike filteredDimensions, this merges the biomes of every catalog entry with that
     * dimension, not only the first one.
     */
    private Set<ResourceLocation> biomesForDimension(ResourceLocation dimension) {
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (CuriousPoolCatalogPacket.DimensionData data : this.catalog) {
            if (data.dimension().equals(dimension)) {
                result.addAll(data.biomes());
            }
        }
        return result;
    }

    /**
     * The offset is reset first so that slot 0 refers to the first filtered dimension.
     */
    private boolean completeDimension() {
        List<ResourceLocation> dimensions = this.filteredDimensions();
        if (dimensions.isEmpty()) {
            return false;
        }
        this.dimensionOffset = 0;
        this.selectDimension(0);
        return true;
    }

    /**
     * Only fills the box with the first match's id; it does not select the biome. Because that id
     * is not the displayed selection, the list then filters down to it.
     */
    private boolean completeBiome() {
        List<ResourceLocation> biomes = this.filteredBiomes();
        if (biomes.isEmpty()) {
            return false;
        }
        this.biomeBox.m_94144_(biomes.get(0).toString());
        return true;
    }

    /**
     * While a request is pending, the "creating" message stays on screen whatever the user types.
     */
    private void clearStatus() {
        if (!this.pending) {
            this.status = Component.m_237119_();
        }
    }

    /**
     * Only the pending flag controls this button; the input checks happen in create when it is
     * clicked.
     */
    private void updateCreateButton() {
        if (this.createButton == null) {
            return;
        }
        this.createButton.f_93623_ = !this.pending;
    }

    /**
     * Moves a whole page at a time; refreshCandidates clamps the result to the valid range.
     */
    private void pageDimensions(int direction) {
        this.dimensionOffset += direction * Math.max(1, this.dimensionButtons.length);
        this.refreshCandidates();
    }

    private void pageBiomes(int direction) {
        this.biomeOffset += direction * Math.max(1, this.biomeButtons.length);
        this.refreshCandidates();
    }

    /**
     * lastPage is the start index of the last full or partial page. Example: total 20 and pageSize
     * 6 give (19/6)*6 = 18, so 24 becomes 18 and -6 becomes 0.
     */
    private static int clampOffset(int offset, int total, int pageSize) {
        if (total <= 0 || pageSize <= 0) {
            return 0;
        }
        int lastPage = ((total - 1) / pageSize) * pageSize;
        return Math.max(0, Math.min(offset, lastPage));
    }

    /**
     * Pagers appear only when the list holds more items than rows. Previous works when not at the
     * start, and next works while items remain after this page.
     */
    private static void updatePager(Button previous, Button next, int offset, int pageSize,
                                    int total) {
        if (previous == null || next == null) {
            return;
        }
        previous.f_93624_ = total > pageSize;
        next.f_93624_ = total > pageSize;
        previous.f_93623_ = offset > 0;
        next.f_93623_ = offset + pageSize < total;
    }

    /**
     * Draws a 1-based range to the left of the pager buttons. Example: offset 6, pageSize 6, total
     * 20 gives "7-12/20".
     */
    private void drawPagerLabel(GuiGraphics graphics, int x, int listWidth, int offset,
                                int pageSize, int total, int y) {
        if (total <= pageSize) {
            return;
        }
        int end = Math.min(offset + pageSize, total);
        String label = (offset + 1) + "-" + end + "/" + total;
        int right = x + listWidth - 52;
        graphics.m_280488_(this.f_96547_, label, right - this.f_96547_.m_92895_(label),
                y + 4, 0xA0A0A0);
    }

    /**
     * Checks run in order: a name is required, then at least one biome. Dimension text that was
     * typed but not picked is parsed, and an empty box sends a null dimension.
     */
    private void create() {
        if (this.nameBox.m_94155_().trim().isEmpty()) {
            this.status = Component.m_237115_("petrabbit.message.curious_pool.name_required");
            this.statusColor = 0xFF5555;
            return;
        }
        if (this.selectedBiomes.isEmpty()) {
            this.status = Component.m_237115_("petrabbit.message.curious_pool.biome_required");
            this.statusColor = 0xFF5555;
            return;
        }
        ResourceLocation dimension = this.selectedDimension;
        if (dimension == null && !this.dimensionBox.m_94155_().trim().isEmpty()) {
            dimension = ResourceLocation.m_135820_(this.dimensionBox.m_94155_().trim());
            if (dimension == null) {
                this.status = Component.m_237115_("petrabbit.message.curious_pool.invalid_dimension");
                this.statusColor = 0xFF5555;
                return;
            }
        }
        this.pending = true;
        this.updateCreateButton();
        this.status = Component.m_237115_("petrabbit.message.curious_pool.creating");
        this.statusColor = 0xA0A0A0;
        // Biomes are copied in selection order and the name is trimmed before sending.
        CreateCuriousPoolPacket.send(dimension, new ArrayList<>(this.selectedBiomes),
                this.nameBox.m_94155_().trim());
    }

    /**
     * The status is translated from the server's message key, green on success and red on failure,
     * and create becomes clickable again.
     */
    public void onOperationResult(boolean success, String messageKey) {
        this.pending = false;
        this.status = Component.m_237115_(messageKey);
        this.statusColor = success ? 0x55FF55 : 0xFF5555;
        this.updateCreateButton();
    }

    /**
     * Both the cancel button and this override return to the cached overview screen.
     */
    @Override
    public void m_7379_() {
        CuriousPoolClientBridge.openCachedOverview();
    }

    /**
     * Runs on each tick for the three text boxes and re-applies the create button state from
     * pending.
     */
    @Override
    public void m_86600_() {
        this.nameBox.m_94120_();
        this.dimensionBox.m_94120_();
        this.biomeBox.m_94120_();
        this.updateCreateButton();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // For the first key code, the focused search box completes to its first match. If nothing
        // matches, the event goes on to the default handling.
        if (keyCode == 258) {
            if (this.dimensionBox.m_93696_() && this.completeDimension()) {
                return true;
            }
            if (this.biomeBox.m_93696_() && this.completeBiome()) {
                return true;
            }
        }
        // For these key codes, the dimension box completes to its first match, and the biome box
        // toggles the first listed biome. The offset is reset so that slot 0 means that biome.
        if (keyCode == 257 || keyCode == 335) {
            if (this.dimensionBox.m_93696_() && this.completeDimension()) {
                return true;
            }
            if (this.biomeBox.m_93696_()) {
                List<ResourceLocation> biomes = this.filteredBiomes();
                if (!biomes.isEmpty()) {
                    this.biomeOffset = 0;
                    this.toggleBiome(0);
                    return true;
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Scrolling moves a list by a single row, not a page. A positive delta moves toward the start,
     * and only the row area above each pager responds.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta == 0.0D) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        int direction = delta > 0.0D ? -1 : 1;
        if (mouseX >= this.dimensionListX
                && mouseX <= this.dimensionListX + this.dimensionListWidth
                && mouseY >= this.dimensionListY && mouseY < this.dimensionPagerY) {
            this.dimensionOffset += direction;
            this.refreshCandidates();
            return true;
        }
        if (mouseX >= this.biomeListX
                && mouseX <= this.biomeListX + this.biomeListWidth
                && mouseY >= this.biomeListY && mouseY < this.biomePagerY) {
            this.biomeOffset += direction;
            this.refreshCandidates();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Outlines are drawn after the widgets so they sit on top; focused text boxes get a white
        // outline.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        drawWidgetOutline(graphics, this.nameBox,
                this.nameBox != null && this.nameBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
        drawWidgetOutline(graphics, this.dimensionBox,
                this.dimensionBox != null && this.dimensionBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
        drawWidgetOutline(graphics, this.biomeBox,
                this.biomeBox != null && this.biomeBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
        drawWidgetOutline(graphics, this.autoDimensionButton, 0xFF707070);
        drawWidgetOutline(graphics, this.dimensionPreviousButton, 0xFF707070);
        drawWidgetOutline(graphics, this.dimensionNextButton, 0xFF707070);
        drawWidgetOutline(graphics, this.biomePreviousButton, 0xFF707070);
        drawWidgetOutline(graphics, this.biomeNextButton, 0xFF707070);
        for (Button button : this.dimensionButtons) {
            drawWidgetOutline(graphics, button, 0xFF707070);
        }
        for (Button button : this.biomeButtons) {
            drawWidgetOutline(graphics, button, 0xFF707070);
        }
        drawWidgetOutline(graphics, this.createButton, 0xFF707070);
        drawWidgetOutline(graphics, this.cancelButton, 0xFF707070);
        int fieldX = this.nameBox.m_252754_();
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        graphics.m_280430_(this.f_96547_, Component.m_237115_(
                        "petrabbit.menu.curious_pool.pool_name"),
                fieldX, this.poolNameLabelY, 0xA0A0A0);
        graphics.m_280430_(this.f_96547_,
                Component.m_237115_("petrabbit.menu.curious_pool.dimension_search"),
                fieldX, this.dimensionLabelY, 0xA0A0A0);
        graphics.m_280430_(this.f_96547_,
                Component.m_237115_("petrabbit.menu.curious_pool.biome_search"),
                fieldX, this.biomeLabelY, 0xA0A0A0);
        // The filtered lists are recomputed on every frame to get the totals for the pager labels.
        this.drawPagerLabel(graphics, this.dimensionListX, this.dimensionListWidth,
                this.dimensionOffset, this.dimensionButtons.length,
                this.filteredDimensions().size(), this.dimensionPagerY);
        this.drawPagerLabel(graphics, this.biomeListX, this.biomeListWidth, this.biomeOffset,
                this.biomeButtons.length, this.filteredBiomes().size(), this.biomePagerY);
        // Shows the status message when there is one, otherwise the count of selected biomes.
        Component footer = this.status.getString().isEmpty()
                ? Component.m_237110_("petrabbit.menu.curious_pool.selected_biomes",
                this.selectedBiomes.size()) : this.status;
        // While the biome pager is visible the footer width shrinks by 132, but never below 80,
        // and the text is cut to fit.
        int footerWidth = this.fieldWidth - (this.biomeNextButton.f_93624_ ? 132 : 0);
        graphics.m_280488_(this.f_96547_, this.f_96547_.m_92834_(footer.getString(),
                        Math.max(80, footerWidth)),
                fieldX, this.selectedLabelY,
                this.status.getString().isEmpty() ? 0xA0A0A0 : this.statusColor);
    }

    /**
     * Uses the "biome.<namespace>.<path>" translation when one exists, otherwise the raw id.
     */
    private static String biomeName(ResourceLocation id) {
        String key = "biome." + id.m_135827_() + "." + id.m_135815_();
        return I18n.m_118936_(key) ? I18n.m_118938_(key) : id.toString();
    }

    /**
     * The three paths below map to this screen's own keys whatever their namespace; other ids try
     * "dimension.<namespace>.<path>" and then the raw id.
     */
    private static String dimensionName(ResourceLocation id) {
        if (id.m_135815_().equals("overworld")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_overworld");
        }
        if (id.m_135815_().equals("the_nether")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_nether");
        }
        if (id.m_135815_().equals("the_end")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_end");
        }
        String key = "dimension." + id.m_135827_() + "." + id.m_135815_();
        return I18n.m_118936_(key) ? I18n.m_118938_(key) : id.toString();
    }

    /**
     * Builds a readable search form from the path by splitting on runs of _ . / - and capitalizing
     * each word, so "deep_dark" becomes "Deep Dark". Empty pieces from leading separators are
     * skipped.
     */
    private static String englishName(ResourceLocation id) {
        String[] words = id.m_135815_().split("[_./-]+");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1));
        }
        return result.toString();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Draws a 1-pixel frame inside the widget bounds from four thin rectangles. Null widgets and
     * widgets whose first visibility flag is false, such as unused list rows, are skipped.
     * Example: a 100x20 widget at (10, 20) gets top edge rows 20-21 and bottom edge rows 39-40.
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
}
