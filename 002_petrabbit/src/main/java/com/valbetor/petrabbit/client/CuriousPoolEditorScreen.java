/*
 * Edits one variant of a curious pool on the client as a list of draft entries, and sends saves,
 * copies, resets and deletions to the server as packets. The constructor copies the detail packet
 * into mutable DraftEntry objects and keeps only the overview summaries with this pool's name,
 * dimension and custom flag; those summaries feed the biome selector. Every edit goes through
 * markDirty, which records an EditorSnapshot in an undo history and re-checks whether saving is
 * allowed. Switching biome or variant, or leaving, goes through confirmDiscard when edits are
 * unsaved. onOperationResult ends a pending save, and on a successful save it makes the current
 * state the new history baseline.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.network.CopyCuriousPoolPacket;
import com.valbetor.petrabbit.network.CreateCuriousPoolVariantPacket;
import com.valbetor.petrabbit.network.CuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;
import com.valbetor.petrabbit.network.DeleteCuriousPoolPacket;
import com.valbetor.petrabbit.network.DeleteCuriousPoolVariantPacket;
import com.valbetor.petrabbit.network.RequestCuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.ResetCuriousPoolPacket;
import com.valbetor.petrabbit.network.SaveCuriousPoolPacket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class CuriousPoolEditorScreen extends Screen {
    /**
     * Row height for the fallback geometry; the configured layouts supply their own rowHeight.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int LIST_WIDTH = 680;

    private final CuriousPoolManager.PoolKey key;
    private final String poolName;
    private final boolean customPool;
    /**
     * Summaries of the same named pool, one per biome in this dimension, used as the choices of
     * the biome selector.
     */
    private final List<CuriousPoolOverviewPacket.SummaryData> groupPools = new ArrayList<>();
    private final List<DraftEntry> entries = new ArrayList<>();
    private final List<CuriousPoolDetailPacket.VariantSummaryData> variants = new ArrayList<>();
    /**
     * Replaced wholesale by setLuckyMappings and handed to the mapping screen; it is not part of
     * EditorSnapshot, so undo, redo and dirty do not track it.
     */
    private final List<Integer> luckyMappings = new ArrayList<>();
    /**
     * Fixed for the life of this screen: picking another variant requests a new detail packet
     * instead of changing this field.
     */
    private final int selectedVariant;
    private boolean poolEnabled;
    /**
     * True while the draft differs from the baseline in history[0]; it decides whether
     * confirmDiscard asks first and whether save is offered.
     */
    private boolean dirty;
    /**
     * Set by save and cleared by onOperationResult; while set, save, undo and redo do nothing.
     */
    private boolean savePending;

    private EditBox filterBox;
    private EditorList entryList;
    private CycleButton<CuriousPoolOverviewPacket.SummaryData> biomeSelector;
    private CycleButton<CuriousPoolDetailPacket.VariantSummaryData> variantSelector;
    private CycleButton<Boolean> poolToggle;
    private Button saveButton;
    private Button backButton;
    private Button maintenanceButton;
    private Button addVariantButton;
    private Button deleteVariantButton;
    private Button luckyMappingButton;
    private Button undoButton;
    private Button redoButton;
    private final List<Button> toolbarButtons = new ArrayList<>();
    /**
     * history[0] is the loaded or last saved state, and historyIndex points at the snapshot
     * currently shown; the constructor seeds index 0 so -1 is seen only before that.
     */
    private final List<EditorSnapshot> history = new ArrayList<>();
    private int historyIndex = -1;
    /**
     * Cleared at the start of every render and set by a row when the mouse is over its icon, so
     * the tooltip drawn at the end of render follows the pointer.
     */
    private ItemStack hoveredStack = ItemStack.f_41583_;
    private Component operationStatus = Component.m_237119_();
    private int operationStatusColor = 0xA0A0A0;
    /**
     * Number of rows left after filtering; zero switches render to an empty-pool or no-results
     * message.
     */
    private int visibleEntryCount;
    /**
     * Column headers sit 9 pixels above the list top.
     */
    private int headerY;
    private int visibleListWidth;
    /**
     * Offsets that centre the fixed design rectangle of the configured layout inside the screen;
     * both stay 0 for the fallback geometry.
     */
    private int layoutOffsetX;
    private int layoutOffsetY;
    /**
     * configuredLayout is true when either the standard or the compact layout fits; compactLayout
     * also changes row control sizes in PoolItemRow.
     */
    private boolean configuredLayout;
    private boolean compactLayout;
    private CuriousPoolUiLayout.Editor activeEditorLayout;

    public CuriousPoolEditorScreen(
        CuriousPoolDetailPacket packet,
        List<CuriousPoolOverviewPacket.SummaryData> summaries
    ) {
        super(Component.m_237115_("petrabbit.menu.curious_pool.editor_title"));
        this.key = packet.key();
        this.poolName = packet.name();
        this.customPool = packet.customPool();
        this.selectedVariant = packet.selectedVariant();
        this.poolEnabled = packet.enabled();
        // A summary joins the group only if name, dimension and custom flag all match, so other
        // dimensions and the custom or built-in counterpart are left out.
        for (CuriousPoolOverviewPacket.SummaryData summary : summaries) {
            if (
                summary.name().equals(poolName)
                    && summary.dimension().equals(key.dimension())
                    && summary.customPool() == customPool
            ) {
                groupPools.add(summary);
            }
        }
        for (CuriousPoolDetailPacket.EntryData entry : packet.entries()) {
            // Entries are copied into new DraftEntry objects so editing never changes the packet's
            // data.
            entries.add(new DraftEntry(entry.itemId(), entry.label(), entry.weight(), entry.enabled()));
        }
        variants.addAll(packet.variants());
        luckyMappings.addAll(packet.luckyMappings());
        // The loaded state becomes the undo baseline; restoreSnapshot compares against it to
        // decide dirty.
        history.add(snapshot());
        historyIndex = 0;
    }

    /**
     * Builds every widget from scratch. The standard layout is chosen when f_96543_ and f_96544_
     * reach layout.logicalWidth and logicalHeight. Failing that, the compact layout is used if
     * they reach the compact sizes, and otherwise geometry is computed from the screen size.
     */
    @Override
    protected void m_7856_() {
        int centerX = f_96543_ / 2;
        CuriousPoolOverviewPacket.SummaryData currentSummary = currentSummary();
        CuriousPoolDetailPacket.VariantSummaryData currentVariant = currentVariantSummary();
        CuriousPoolUiLayout layout = CuriousPoolUiLayout.INSTANCE;
        boolean standardLayout = f_96543_ >= layout.logicalWidth && f_96544_ >= layout.logicalHeight;
        compactLayout = !standardLayout
            && f_96543_ >= layout.compactLogicalWidth
            && f_96544_ >= layout.compactLogicalHeight;
        configuredLayout = standardLayout || compactLayout;
        activeEditorLayout = standardLayout ? layout.editor : (compactLayout ? layout.compactEditor : null);
        int designWidth = standardLayout ? layout.logicalWidth : layout.compactLogicalWidth;
        int designHeight = standardLayout ? layout.logicalHeight : layout.compactLogicalHeight;
        // Centres the design area: for example f_96543_ of 500 with a designWidth of 420 gives
        // layoutOffsetX 40, and every layout rectangle is shifted by that amount.
        layoutOffsetX = configuredLayout ? (f_96543_ - designWidth) / 2 : 0;
        layoutOffsetY = configuredLayout ? (f_96544_ - designHeight) / 2 : 0;
        CuriousPoolUiLayout.Rect biome;
        CuriousPoolUiLayout.Rect variantRect;
        CuriousPoolUiLayout.Rect addVariantRect;
        CuriousPoolUiLayout.Rect deleteVariantRect;
        CuriousPoolUiLayout.Rect toggleRect;
        CuriousPoolUiLayout.Rect maintenanceRect;
        CuriousPoolUiLayout.Rect searchRect;
        CuriousPoolUiLayout.Rect toolbarRect;
        CuriousPoolUiLayout.Rect listRect;
        CuriousPoolUiLayout.Rect saveRect;
        CuriousPoolUiLayout.Rect mappingRect;
        CuriousPoolUiLayout.Rect backRect;
        if (configuredLayout) {
            CuriousPoolUiLayout.Editor editor = activeEditorLayout;
            biome = editor.biome().offset(layoutOffsetX, layoutOffsetY);
            variantRect = editor.variant().offset(layoutOffsetX, layoutOffsetY);
            addVariantRect = editor.addVariant().offset(layoutOffsetX, layoutOffsetY);
            deleteVariantRect = editor.deleteVariant().offset(layoutOffsetX, layoutOffsetY);
            toggleRect = editor.poolToggle().offset(layoutOffsetX, layoutOffsetY);
            maintenanceRect = editor.reset().offset(layoutOffsetX, layoutOffsetY);
            searchRect = editor.search().offset(layoutOffsetX, layoutOffsetY);
            toolbarRect = editor.toolbar().offset(layoutOffsetX, layoutOffsetY);
            listRect = editor.list().offset(layoutOffsetX, layoutOffsetY);
            saveRect = editor.save().offset(layoutOffsetX, layoutOffsetY);
            mappingRect = editor.luckyMapping().offset(layoutOffsetX, layoutOffsetY);
            backRect = editor.back().offset(layoutOffsetX, layoutOffsetY);
        } else {
            // Fallback header is at least 296 wide; with f_96543_ of 320 it is 296, the biome
            // selector spans x 12 to 158 and the variant selector starts at 162 with width 146,
            // leaving a 4-pixel gap.
            int headerWidth = Math.max(296, f_96543_ - 24);
            int variantWidth = (headerWidth - 4) / 2;
            biome = new CuriousPoolUiLayout.Rect(12, 28, variantWidth, 20);
            variantRect = new CuriousPoolUiLayout.Rect(16 + variantWidth, 28, headerWidth - variantWidth - 4, 20);
            addVariantRect = new CuriousPoolUiLayout.Rect(12, 53, 24, 20);
            deleteVariantRect = new CuriousPoolUiLayout.Rect(40, 53, 24, 20);
            // Toggle and reset widths are capped at a third of the header, 98 for a 296 header,
            // and the reset button starts 4 pixels after the toggle.
            toggleRect = new CuriousPoolUiLayout.Rect(68, 53, Math.min(100, headerWidth / 3), 20);
            maintenanceRect = new CuriousPoolUiLayout.Rect(
                72 + Math.min(100, headerWidth / 3), 53, Math.min(104, headerWidth / 3), 20);
            // Search width is a third of the header clamped to 64..180; the toolbar takes the rest
            // after a 4-pixel gap.
            int searchWidth = Math.max(64, Math.min(180, headerWidth / 3));
            searchRect = new CuriousPoolUiLayout.Rect(12, 78, searchWidth, 20);
            toolbarRect = new CuriousPoolUiLayout.Rect(16 + searchWidth, 78, headerWidth - searchWidth - 4, 20);
            // The list starts at y 107 and stops 50 pixels above the bottom, leaving room for the
            // total line at f_96544_ - 45 and the buttons at f_96544_ - 26; its height never drops
            // below 24.
            listRect = new CuriousPoolUiLayout.Rect(12, 107, headerWidth, Math.max(24, f_96544_ - 157));
            // Three 96-wide buttons around centerX at offsets -154, -48 and 58, which leaves
            // 10-pixel gaps between them.
            saveRect = new CuriousPoolUiLayout.Rect(centerX - 154, f_96544_ - 26, 96, 20);
            mappingRect = new CuriousPoolUiLayout.Rect(centerX - 48, f_96544_ - 26, 96, 20);
            backRect = new CuriousPoolUiLayout.Rect(centerX + 58, f_96544_ - 26, 96, 20);
        }
        biomeSelector = m_142416_(CycleButton.<CuriousPoolOverviewPacket.SummaryData>m_168894_(
            summary -> Component.m_237113_(CuriousPoolOverviewScreen.biomeName(summary))
        ).m_232502_(groupPools).m_168948_(currentSummary).m_168936_(
            biome.x(), biome.y(), biome.width(), biome.height(),
            Component.m_237115_("petrabbit.menu.curious_pool.biome"),
            (button, summary) -> { if (!summary.key().equals(key)) {
                requestBiomeSwitch(summary);
            } }
        ));
        variantSelector = m_142416_(CycleButton.<CuriousPoolDetailPacket.VariantSummaryData>m_168894_(
            variant -> Component.m_237113_(variantDisplayName(variant))
        ).m_232502_(variants).m_168948_(currentVariant).m_168936_(
            variantRect.x(), variantRect.y(), variantRect.width(), variantRect.height(),
            Component.m_237115_("petrabbit.menu.curious_pool.variant"),
            (button, variant) -> { if (variant.slot() != selectedVariant) {
                requestVariantSwitch(variant.slot());
            } }
        ));
        addVariantButton = m_142416_(Button.m_253074_(
            Component.m_237113_("+"), button -> createVariant()
        ).m_252987_(addVariantRect.x(), addVariantRect.y(), addVariantRect.width(), addVariantRect.height()).m_253136_());
        deleteVariantButton = m_142416_(Button.m_253074_(
            Component.m_237113_("×"), button -> confirmDeleteVariant()
        ).m_252987_(deleteVariantRect.x(), deleteVariantRect.y(), deleteVariantRect.width(), deleteVariantRect.height())
            .m_253136_());
        // At most five variants can exist, and slot 0 is the base variant that cannot be deleted.
        addVariantButton.f_93623_ = variants.size() < 5;
        deleteVariantButton.f_93623_ = selectedVariant != 0;
        poolToggle = m_142416_(CycleButton.m_168916_(poolEnabled).m_168936_(
            toggleRect.x(), toggleRect.y(), toggleRect.width(), toggleRect.height(),
            Component.m_237115_("petrabbit.menu.curious_pool.pool"), (button, value) -> {
                poolEnabled = value;
                markDirty();
            }
        ));
        // On a custom pool's base variant this button deletes the whole pool; everywhere else it
        // resets the current variant.
        Component maintenanceLabel = customPool && selectedVariant == 0
            ? Component.m_237115_("petrabbit.menu.curious_pool.delete_pool").m_130940_(ChatFormatting.RED)
            : Component.m_237115_("petrabbit.menu.curious_pool.reset_current");
        maintenanceButton = m_142416_(Button.m_253074_(maintenanceLabel, button -> {
            if (customPool && selectedVariant == 0) {
                confirmDelete();
            } else {
                confirmReset();
            }
        }).m_252987_(maintenanceRect.x(), maintenanceRect.y(), maintenanceRect.width(), maintenanceRect.height())
            .m_253136_());
        // For custom pools the button is active only on variant 0, so on their other variants it
        // shows the reset label but cannot be pressed.
        maintenanceButton.f_93623_ = !customPool || selectedVariant == 0;

        int toolbarWidth = toolbarRect.width();
        int toolbarX = toolbarRect.x();
        int actionGap = 4;
        int actionCount = 6;
        // Six buttons share the toolbar width minus five 4-pixel gaps; for a 194-wide toolbar (194
        // - 20) / 6 gives 29, which the 32-pixel floor raises, so the floor wins over the toolbar
        // width.
        int actionWidth = Math.max(32, (toolbarWidth - actionGap * (actionCount - 1)) / actionCount);
        int toolbarY = toolbarRect.y();
        int toolbarHeight = toolbarRect.height();

        filterBox = m_142416_(new EditBox(
            f_96547_, searchRect.x(), searchRect.y(), searchRect.width(), searchRect.height(),
            Component.m_237115_("petrabbit.menu.curious_pool.filter_current")
        ));
        filterBox.m_257771_(Component.m_237115_("petrabbit.menu.curious_pool.filter_current"));
        // Filter text is limited to 80 characters, and every change re-filters the rows through
        // refreshRows.
        filterBox.m_94199_(80);
        filterBox.m_94151_(value -> refreshRows());
        int actionX = toolbarX;
        // Cleared first so that a rebuild leaves only this build's buttons in the list used for
        // outline drawing.
        toolbarButtons.clear();
        toolbarButtons.add(m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.add_items_short"), button -> openItemPicker()
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_()));
        actionX += actionWidth + actionGap;
        toolbarButtons.add(m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.enable_all_short"),
            button -> setAllEntriesEnabled(true)
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_()));
        actionX += actionWidth + actionGap;
        toolbarButtons.add(m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.disable_all_short"),
            button -> setAllEntriesEnabled(false)
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_()));
        actionX += actionWidth + actionGap;
        toolbarButtons.add(m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.copy_to_short"), button -> openCopyScreen()
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_()));
        actionX += actionWidth + actionGap;
        undoButton = m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.undo_short"), button -> undo()
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_());
        toolbarButtons.add(undoButton);
        actionX += actionWidth + actionGap;
        redoButton = m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.redo_short"), button -> redo()
        ).m_252987_(actionX, toolbarY, actionWidth, toolbarHeight).m_253136_());
        toolbarButtons.add(redoButton);

        int listTop = listRect.y();
        // List top and header line come from the same rectangle, so headers stay 9 pixels above
        // the first row in every layout.
        headerY = listTop - 9;
        visibleListWidth = listRect.width();
        // The list spans the full screen width with rows of visibleListWidth centred in it; row
        // height comes from the layout or ROW_HEIGHT.
        entryList = m_142416_(new EditorList(f_96541_,
            f_96543_, f_96544_, listTop, listRect.y() + listRect.height(),
            configuredLayout ? activeEditorLayout.rowHeight() : ROW_HEIGHT, visibleListWidth));

        saveButton = m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.save"), button -> save()
        ).m_252987_(saveRect.x(), saveRect.y(), saveRect.width(), saveRect.height()).m_253136_());
        luckyMappingButton = m_142416_(Button.m_253074_(
            Component.m_237115_("petrabbit.menu.curious_pool.lucky_mapping"), button -> openLuckyMapping()
        ).m_252987_(mappingRect.x(), mappingRect.y(), mappingRect.width(), mappingRect.height()).m_253136_());
        backButton = m_142416_(Button.m_253074_(
            Component.m_237115_("gui.back"), button -> requestOverview()
        ).m_252987_(backRect.x(), backRect.y(), backRect.width(), backRect.height()).m_253136_());
        // Runs only after entryList and filterBox exist, since refreshRows returns early without
        // them; the undo and redo buttons also need their state set now that they exist.
        refreshRows();
        refreshHistoryButtons();
        m_264313_(filterBox);
    }

    /**
     * Returns the group summary for this key, otherwise the first group summary, and if the group
     * is empty builds one from the draft so the selector still has a value.
     */
    private CuriousPoolOverviewPacket.SummaryData currentSummary() {
        for (CuriousPoolOverviewPacket.SummaryData summary : groupPools) {
            if (summary.key().equals(key)) {
                return summary;
            }
        }
        return groupPools.isEmpty()
            ? new CuriousPoolOverviewPacket.SummaryData(
                key.dimension(), key.biome(), poolName, poolEnabled, entries.size(), enabledEntryCount(),
                enabledTotal(), true, customPool, false, key.equals(CuriousPoolManager.DEFAULT_KEY),
                variants.size()
            )
            : groupPools.get(0);
    }

    /**
     * Falls back to the first variant when the selected slot is not listed, so it relies on
     * variants holding at least one element.
     */
    private CuriousPoolDetailPacket.VariantSummaryData currentVariantSummary() {
        for (CuriousPoolDetailPacket.VariantSummaryData variant : variants) {
            if (variant.slot() == selectedVariant) {
                return variant;
            }
        }
        return variants.get(0);
    }

    /**
     * Translates the name when a translation exists and otherwise shows it as given; the generic
     * custom key instead gets a 1-based number, so slot 2 shows as number 3.
     */
    private static String variantDisplayName(CuriousPoolDetailPacket.VariantSummaryData variant) {
        String name = I18n.m_118936_(variant.name())
            ? I18n.m_118938_(variant.name())
            : variant.name();
        return variant.name().equals("petrabbit.menu.curious_pool.variant.custom")
            ? I18n.m_118938_(
                "petrabbit.menu.curious_pool.variant.custom_numbered", variant.slot() + 1)
            : name;
    }

    /**
     * Rebuilds the visible rows from entries, keeping those whose display name, item id or label
     * match the filter text.
     */
    private void refreshRows() {
        if (entryList == null || filterBox == null) {
            return;
        }
        String query = filterBox.m_94155_();
        List<DraftEntry> filtered = new ArrayList<>();
        for (DraftEntry entry : entries) {
            ItemStack stack = entry.stack();
            if (CuriousItemSearch.matches(
                query, stack.m_41786_().getString(), entry.itemId.toString(), entry.label
            )) {
                filtered.add(entry);
            }
        }
        visibleEntryCount = filtered.size();
        entryList.showEntries(filtered);
    }

    private void openItemPicker() {
        f_96541_.m_91152_(new CuriousItemPickerScreen(this, itemIds()));
    }

    private void openCopyScreen() {
        // Copying sends the current draft, so it is refused with the invalid-total message under
        // the same rule as saving.
        if (!canSave()) {
            onOperationResult(false, "petrabbit.message.curious_pool.invalid_total");
            return;
        }
        f_96541_.m_91152_(new CuriousPoolCopyScreen(this, key, displayPoolName(),
            CuriousPoolClientBridge.cachedSummaries()));
    }

    private void openLuckyMapping() {
        f_96541_.m_91152_(new CuriousLuckyPoolMappingScreen(this, key, displayPoolName(),
            luckyMappings, variants));
    }

    /**
     * Replaces the mappings in place without marking the draft dirty.
     */
    void setLuckyMappings(List<Integer> mappings) {
        luckyMappings.clear();
        luckyMappings.addAll(mappings);
    }

    private void createVariant() {
        // The discard prompt, if shown, has replaced this screen, so the action puts this screen
        // back before sending the request with the current key and variant.
        confirmDiscard(() -> {
            f_96541_.m_91152_(this);
            CreateCuriousPoolVariantPacket.send(key, selectedVariant);
        });
    }

    private void confirmDeleteVariant() {
        // The base variant cannot be deleted; both answers of the confirm dialog return to this
        // screen.
        if (selectedVariant == 0) {
            return;
        }
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            f_96541_.m_91152_(this);
            if (confirmed) {
                DeleteCuriousPoolVariantPacket.send(key, selectedVariant);
            }
        }, Component.m_237115_("petrabbit.menu.curious_pool.delete_variant_confirm_title"),
            Component.m_237110_("petrabbit.menu.curious_pool.delete_variant_confirm_message",
                variantDisplayName(currentVariantSummary())),
            Component.m_237115_("petrabbit.menu.curious_pool.delete_variant")
                .m_130940_(ChatFormatting.RED),
            Component.m_237115_("gui.cancel")));
    }

    /**
     * Adds picked items that are not in the pool yet, stopping at 256 entries. New entries start
     * with weight 0 and disabled, so the total and save check do not change. markDirty still runs
     * when nothing was added, but recordHistory skips identical snapshots. The filter is then
     * cleared.
     */
    void addPickedItems(List<CuriousItemSearch.Result> results) {
        Set<ResourceLocation> existing = itemIds();
        for (CuriousItemSearch.Result result : results) {
            if (entries.size() >= 256) {
                break;
            }
            if (existing.add(result.itemId())) {
                entries.add(new DraftEntry(result.itemId(), result.name(), 0, false));
            }
        }
        markDirty();
        if (filterBox != null) {
            filterBox.m_94144_("");
        }
    }

    /**
     * Builds a fresh set of current item ids, used for duplicate checks and handed to the item
     * picker.
     */
    Set<ResourceLocation> itemIds() {
        Set<ResourceLocation> result = new HashSet<>();
        for (DraftEntry entry : entries) {
            result.add(entry.itemId);
        }
        return result;
    }

    private void removeEntry(DraftEntry entry) {
        // DraftEntry does not override equals, so this removes exactly the object the row holds.
        entries.remove(entry);
        markDirty();
        refreshRows();
    }

    private void setAllEntriesEnabled(boolean enabled) {
        for (DraftEntry entry : entries) {
            entry.enabled = enabled;
        }
        // Disabling every entry also switches the pool off, because an enabled pool with a total
        // of 0 could not pass canSave.
        if (!enabled) {
            poolEnabled = false;
            poolToggle.m_168892_(false);
        }
        markDirty();
        refreshRows();
    }

    /**
     * History is recorded before the footer update, so the save button reflects the state that was
     * just stored.
     */
    private void markDirty() {
        dirty = true;
        recordHistory();
        updateFooter();
    }

    private void recordHistory() {
        EditorSnapshot current = snapshot();
        // Snapshots are records holding lists, so equality is by value; an edit that ends in the
        // shown state, such as retyping the same weight, adds nothing.
        if (historyIndex >= 0 && history.get(historyIndex).equals(current)) {
            return;
        }
        // A new edit after undo drops the redo branch: with five states at index 2, states 3 and 4
        // are removed and the new one becomes index 3.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(current);
        // History keeps at most 64 states. The oldest after history[0] is dropped, and
        // historyIndex then points at the last kept state.
        if (history.size() > 64) {
            history.remove(1);
        }
        historyIndex = history.size() - 1;
        refreshHistoryButtons();
    }

    /**
     * Copies each mutable DraftEntry into an immutable EntrySnapshot so later edits cannot alter
     * states already stored in history.
     */
    private EditorSnapshot snapshot() {
        List<EntrySnapshot> entrySnapshots = new ArrayList<>(entries.size());
        for (DraftEntry entry : entries) {
            entrySnapshots.add(new EntrySnapshot(entry.itemId, entry.label, entry.weight, entry.enabled));
        }
        return new EditorSnapshot(poolEnabled, entrySnapshots);
    }

    /**
     * Creates fresh DraftEntry objects and rebuilds the rows, since the old rows are bound to the
     * replaced objects. dirty is recomputed against history[0], so undoing back to the loaded
     * state clears it.
     */
    private void restoreSnapshot(EditorSnapshot snapshot) {
        poolEnabled = snapshot.poolEnabled();
        entries.clear();
        for (EntrySnapshot entry : snapshot.entries()) {
            entries.add(new DraftEntry(entry.itemId(), entry.label(), entry.weight(), entry.enabled()));
        }
        if (poolToggle != null) {
            poolToggle.m_168892_(poolEnabled);
        }
        dirty = !snapshot().equals(history.get(0));
        refreshRows();
        refreshHistoryButtons();
        updateFooter();
    }

    private void undo() {
        // Undo and redo are blocked while a save is pending, and undo cannot go past the baseline
        // at index 0.
        if (historyIndex <= 0 || savePending) {
            return;
        }
        historyIndex--;
        restoreSnapshot(history.get(historyIndex));
    }

    private void redo() {
        if (historyIndex >= history.size() - 1 || savePending) {
            return;
        }
        historyIndex++;
        restoreSnapshot(history.get(historyIndex));
    }

    private void refreshHistoryButtons() {
        if (undoButton != null) {
            // Button activity mirrors the guards in undo and redo so a disabled button and an
            // ignored call agree.
            undoButton.f_93623_ = historyIndex > 0 && !savePending;
        }
        if (redoButton != null) {
            redoButton.f_93623_ = historyIndex >= 0 && historyIndex < history.size() - 1 && !savePending;
        }
    }

    /**
     * Does not clear dirty; that waits for onOperationResult with the saved message, and
     * savePending blocks repeat sends until then.
     */
    private void save() {
        if (!canSave() || savePending) {
            return;
        }
        savePending = true;
        SaveCuriousPoolPacket.send(key, selectedVariant, poolEnabled, packetEntries());
        operationStatus = Component.m_237115_("petrabbit.message.curious_pool.saving");
        operationStatusColor = 0xA0A0A0;
    }

    private List<CuriousPoolDetailPacket.EntryData> packetEntries() {
        List<CuriousPoolDetailPacket.EntryData> packetEntries = new ArrayList<>();
        for (DraftEntry entry : entries) {
            packetEntries.add(new CuriousPoolDetailPacket.EntryData(
                entry.itemId, entry.label, entry.weight, entry.enabled));
        }
        return packetEntries;
    }

    /**
     * Sends the current draft into the same variant slot of the target pool, after the same total
     * check as saving.
     */
    void copyTo(CuriousPoolManager.PoolKey target) {
        if (!canSave()) {
            onOperationResult(false, "petrabbit.message.curious_pool.invalid_total");
            return;
        }
        CopyCuriousPoolPacket.send(key, selectedVariant, target, selectedVariant,
            poolEnabled, packetEntries());
    }

    private int enabledEntryCount() {
        int count = 0;
        for (DraftEntry entry : entries) {
            if (entry.enabled) {
                count++;
            }
        }
        return count;
    }

    private int enabledTotal() {
        int total = 0;
        for (DraftEntry entry : entries) {
            if (entry.enabled) {
                total += entry.weight;
            }
        }
        return total;
    }

    /**
     * A disabled pool can always be saved; an enabled one needs at least one entry and enabled
     * weights totalling exactly 10000, for example 3333 + 3333 + 3334.
     */
    boolean canSave() {
        return !poolEnabled || (!entries.isEmpty() && enabledTotal() == 10000);
    }

    /**
     * Also called every tick, so the save button follows dirty, savePending and canSave even
     * without a new edit.
     */
    private void updateFooter() {
        if (saveButton != null) {
            saveButton.f_93623_ = dirty && !savePending && canSave();
        }
    }

    /**
     * Any result ends the pending save. Only a success with the exact saved key resets dirty and
     * makes the current draft the single history state; other successes keep the history and the
     * dirty flag.
     */
    public void onOperationResult(boolean success, String messageKey) {
        operationStatus = Component.m_237115_(messageKey);
        operationStatusColor = success ? 0x55FF55 : 0xFF5555;
        savePending = false;
        if (success && messageKey.equals("petrabbit.message.curious_pool.saved")) {
            dirty = false;
            history.clear();
            history.add(snapshot());
            historyIndex = 0;
            updateFooter();
        }
        refreshHistoryButtons();
    }

    /**
     * The new pool is requested in the same variant slot as the one being edited.
     */
    private void requestBiomeSwitch(CuriousPoolOverviewPacket.SummaryData selected) {
        confirmDiscard(() -> {
            f_96541_.m_91152_(this);
            RequestCuriousPoolDetailPacket.send(selected.key(), selectedVariant);
        });
    }

    private void requestVariantSwitch(int variantSlot) {
        confirmDiscard(() -> {
            f_96541_.m_91152_(this);
            RequestCuriousPoolDetailPacket.send(key, variantSlot);
        });
    }

    private void requestOverview() {
        // Closing by any route goes through the discard prompt; the bridge reopens the cached
        // overview.
        confirmDiscard(CuriousPoolClientBridge::openCachedOverview);
    }

    private void confirmReset() {
        // Both answers return to this screen, and only a confirmation sends the reset for this key
        // and variant.
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                f_96541_.m_91152_(this);
                ResetCuriousPoolPacket.send(key, selectedVariant);
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237115_("petrabbit.menu.curious_pool.reset_confirm_title"),
            Component.m_237115_("petrabbit.menu.curious_pool.reset_confirm_message"),
            Component.m_237115_("petrabbit.menu.curious_pool.reset_default"),
            Component.m_237115_("gui.cancel")));
    }

    private void confirmDelete() {
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            f_96541_.m_91152_(this);
            if (confirmed) {
                // The packet takes a list of keys; here it holds only this pool's key.
                DeleteCuriousPoolPacket.send(List.of(key), false);
            }
        }, Component.m_237115_("petrabbit.menu.curious_pool.delete_confirm_title"),
            Component.m_237110_("petrabbit.menu.curious_pool.delete_confirm_message", displayPoolName()),
            Component.m_237115_("petrabbit.menu.curious_pool.delete_pool").m_130940_(ChatFormatting.RED),
            Component.m_237115_("gui.cancel")));
    }

    /**
     * Custom pools carry their literal name, while others carry a translation key.
     */
    private String displayPoolName() {
        return customPool ? poolName : I18n.m_118938_(poolName);
    }

    /**
     * With no unsaved edits the action runs at once; otherwise it runs only after the player
     * confirms discarding, and cancelling returns to this screen.
     */
    private void confirmDiscard(Runnable action) {
        if (!dirty) {
            action.run();
            return;
        }
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                action.run();
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237115_("petrabbit.menu.curious_pool.unsaved_title"),
            Component.m_237115_("petrabbit.menu.curious_pool.unsaved_message"),
            Component.m_237115_("petrabbit.menu.curious_pool.discard"),
            Component.m_237115_("gui.cancel")));
    }

    @Override
    public void m_7379_() {
        requestOverview();
    }

    @Override
    public void m_86600_() {
        filterBox.m_94120_();
        updateFooter();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        hoveredStack = ItemStack.f_41583_;
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        drawWidgetOutline(graphics, biomeSelector, 0xFF707070);
        drawWidgetOutline(graphics, variantSelector, 0xFF707070);
        drawWidgetOutline(graphics, addVariantButton, 0xFF707070);
        drawWidgetOutline(graphics, deleteVariantButton, 0xFF707070);
        drawWidgetOutline(graphics, poolToggle, 0xFF707070);
        drawWidgetOutline(graphics, maintenanceButton, 0xFF707070);
        drawWidgetOutline(graphics, filterBox, filterBox != null && filterBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
        for (Button button : toolbarButtons) {
            drawWidgetOutline(graphics, button, 0xFF707070);
        }
        drawWidgetOutline(graphics, saveButton, 0xFF707070);
        drawWidgetOutline(graphics, luckyMappingButton, 0xFF707070);
        drawWidgetOutline(graphics, backButton, 0xFF707070);
        // The subtitle line at y 17 is drawn only in the fallback geometry.
        int titleY = configuredLayout ? activeEditorLayout.titleY() + layoutOffsetY : 7;
        graphics.m_280653_(f_96547_, Component.m_237110_(
            "petrabbit.menu.curious_pool.editor_heading", displayPoolName()
        ), f_96543_ / 2, titleY, 0xFFFFFF);
        if (!configuredLayout) {
            graphics.m_280653_(f_96547_, Component.m_237113_(displayPoolName()), f_96543_ / 2, 17, 0xA0A0A0);
        }

        // Column headers line up with the centred rows: the probability header sits 166 and the
        // state header 102 pixels left of the row's right edge.
        int leftX = f_96543_ / 2 - visibleListWidth / 2;
        graphics.m_280430_(f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.item_column"), leftX + 25, headerY, 0xA0A0A0);
        graphics.m_280430_(f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.probability_column"), leftX + visibleListWidth - 166, headerY, 0xA0A0A0);
        graphics.m_280430_(f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.state_column"), leftX + visibleListWidth - 102, headerY, 0xA0A0A0);
        if (visibleEntryCount == 0) {
            // An empty pool and a filter with no matches get different messages.
            Component message = entries.isEmpty()
                ? Component.m_237115_("petrabbit.menu.curious_pool.empty_pool")
                : Component.m_237115_("petrabbit.menu.curious_pool.no_results");
            graphics.m_280653_(f_96547_, message, f_96543_ / 2, headerY + 23, 0x808080);
        }

        int total = enabledTotal();
        // delta is the distance to 10000: a total of 9500 gives 500 and the short message, while
        // 10300 gives -300 and the over message with 300.
        int delta = 10000 - total;
        Component totalText;
        int totalColor;
        if (!poolEnabled) {
            totalText = Component.m_237110_("petrabbit.menu.curious_pool.total_disabled",
                CuriousPoolOverviewScreen.formatWeight(total));
            totalColor = 0xA0A0A0;
        } else if (delta == 0) {
            totalText = Component.m_237110_("petrabbit.menu.curious_pool.total_valid",
                CuriousPoolOverviewScreen.formatWeight(total), enabledEntryCount(), entries.size());
            totalColor = 0x55FF55;
        } else if (delta > 0) {
            totalText = Component.m_237110_("petrabbit.menu.curious_pool.total_short",
                CuriousPoolOverviewScreen.formatWeight(total), CuriousPoolOverviewScreen.formatWeight(delta));
            totalColor = 0xFF7777;
        } else {
            totalText = Component.m_237110_("petrabbit.menu.curious_pool.total_over",
                CuriousPoolOverviewScreen.formatWeight(total), CuriousPoolOverviewScreen.formatWeight(-delta));
            totalColor = 0xFF7777;
        }
        // The configured layouts place the total at their hint rectangle; the fallback puts it at
        // x 8, 45 pixels above the bottom.
        int footerX = configuredLayout ? activeEditorLayout.hint().x() + layoutOffsetX : 8;
        int footerY = configuredLayout ? activeEditorLayout.hint().y() + layoutOffsetY : f_96544_ - 45;
        graphics.m_280430_(f_96547_, totalText,
            footerX, footerY, totalColor);
        // The status is right-aligned 8 pixels from the right edge, 13 pixels above the total in
        // configured layouts.
        if (!operationStatus.getString().isEmpty()) {
            graphics.m_280430_(f_96547_, operationStatus,
                f_96543_ - f_96547_.m_92852_(operationStatus) - 8,
                configuredLayout ? footerY - 13 : f_96544_ - 45, operationStatusColor);
        }

        if (!hoveredStack.m_41619_()) {
            graphics.m_280153_(f_96547_, hoveredStack, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Row list whose rows have a fixed width, narrower than the list itself.
     */
    private final class EditorList extends ContainerObjectSelectionList<PoolItemRow> {
        private final int rowWidth;

        private EditorList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight, int rowWidth) {
            super(minecraft, width, height, top, bottom, itemHeight);
            this.rowWidth = rowWidth;
        }

        private void showEntries(List<DraftEntry> filtered) {
            // Clears all rows and adds one row per filtered entry; rows hold the live DraftEntry
            // objects, so row edits change entries directly.
            m_93516_();
            for (DraftEntry entry : filtered) {
                m_7085_(new PoolItemRow(entry));
            }
        }

        @Override
        public int m_5759_() {
            return rowWidth;
        }

        @Override
        protected int m_5756_() {
            // Keeps the scrollbar 6 pixels right of the rows but never closer than 6 pixels to
            // f_93388_.
            return Math.min(f_93388_ - 6, f_93388_ / 2 + m_5759_() / 2 + 6);
        }
    }

    private final class PoolItemRow extends ContainerObjectSelectionList.Entry<PoolItemRow> {
        private final DraftEntry entry;
        private final EditBox probabilityBox;
        private final CycleButton<Boolean> enabledButton;
        private final Button removeButton;
        private final int probabilityWidth;
        private final int enabledWidth;
        private final int removeWidth;
        private final int controlHeight;
        private final int controlGap;

        /**
         * Control sizes are fixed when the row is built, from compactLayout at that moment.
         */
        private PoolItemRow(DraftEntry entry) {
            this.entry = entry;
            probabilityWidth = compactLayout ? 44 : 54;
            enabledWidth = compactLayout ? 34 : 48;
            removeWidth = compactLayout ? 38 : 48;
            controlHeight = compactLayout ? 13 : 20;
            controlGap = compactLayout ? 3 : 4;
            probabilityBox = new EditBox(f_96547_, 0, 0, probabilityWidth, controlHeight,
                Component.m_237115_("petrabbit.menu.curious_pool.probability"));
            // Six characters fit the longest valid input, 100.00.
            probabilityBox.m_94199_(6);
            probabilityBox.m_94153_(CuriousPoolEditorScreen::validPercentInput);
            // The initial text is set before the responder is attached, so showing a row does not
            // record history.
            probabilityBox.m_94144_(formatInput(entry.weight));
            // Every keystroke writes the parsed weight into the draft entry and records history.
            probabilityBox.m_94151_(value -> {
                entry.weight = parseWeight(value);
                markDirty();
            });
            enabledButton = CycleButton.m_168916_(entry.enabled).m_168929_().m_168936_(0, 0, enabledWidth, controlHeight,
                Component.m_237119_(), (button, value) -> {
                entry.enabled = value;
                markDirty();
            });
            removeButton = Button.m_253074_(Component.m_237115_(
                "petrabbit.menu.curious_pool.remove"), button -> removeEntry(entry)
            ).m_252987_(0, 0, removeWidth, controlHeight).m_253136_();
        }

        @Override
        public void m_6311_(
            GuiGraphics graphics, int index, int y, int x, int rowWidth, int height,
            int mouseX, int mouseY, boolean hovered, float partialTick
        ) {
            // Hovered rows get a lighter fill, and the others alternate between two dark shades by
            // index.
            graphics.m_280509_(x, y + 1, x + rowWidth, y + height - 1,
                hovered ? 0x703A3A3A : (index % 2 == 0 ? 0x40101010 : 0x40202020));
            ItemStack stack = entry.stack();
            int iconY = compactLayout ? y : y + 6;
            graphics.m_280480_(stack, x + 3, iconY);
            // Non-compact controls need 54 + 10 + 48 + 4 + 48 = 164 pixels, so a 680-wide row
            // leaves 680 - 164 - 31 = 485 for text, clipped to no less than 20.
            int stateWidth = probabilityWidth + 10 + enabledWidth + controlGap + removeWidth;
            int textWidth = rowWidth - stateWidth - 31;
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(stack.m_41786_().getString(), Math.max(20, textWidth)),
                x + 25, y + (compactLayout ? 3 : 5), entry.enabled ? 0xFFFFFF : 0x808080);
            if (!compactLayout) {
                graphics.m_280488_(f_96547_, f_96547_.m_92834_(entry.itemId.toString(), Math.max(20, textWidth)),
                    x + 25, y + 16, 0x707070);
            }
            // Controls are placed right to left every frame, so they follow scrolling; the
            // 10-pixel gap after the probability box holds the percent sign.
            int removeX = x + rowWidth - removeWidth;
            int enabledX = removeX - controlGap - enabledWidth;
            int probabilityX = enabledX - 10 - probabilityWidth;
            // Controls are centred vertically but at least 1 pixel down: a 24-high row with
            // 20-high controls puts them 2 pixels down.
            int controlY = y + Math.max(1, (height - controlHeight) / 2);
            probabilityBox.m_252865_(probabilityX);
            probabilityBox.m_253211_(controlY);
            probabilityBox.m_88315_(graphics, mouseX, mouseY, partialTick);
            graphics.m_280488_(f_96547_, "%", probabilityX + probabilityWidth + 2,
                y + (compactLayout ? 3 : 10), 0xA0A0A0);
            enabledButton.m_252865_(enabledX);
            enabledButton.m_253211_(controlY);
            // The button is set from the entry every frame, so it follows undo, redo and the
            // enable-all and disable-all buttons.
            enabledButton.m_168892_(entry.enabled);
            enabledButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            removeButton.m_252865_(removeX);
            removeButton.m_253211_(controlY);
            removeButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            drawWidgetOutline(graphics, probabilityBox, probabilityBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
            drawWidgetOutline(graphics, enabledButton, 0xFF707070);
            drawWidgetOutline(graphics, removeButton, 0xFF707070);
            // The hover area starts at the icon's left edge, and a hit hands the stack to the
            // screen for its tooltip.
            if (mouseX >= x + 3 && mouseX < x + 21 && mouseY >= iconY && mouseY < iconY + 16) {
                hoveredStack = stack;
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of(probabilityBox, enabledButton, removeButton);
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(probabilityBox, enabledButton, removeButton);
        }
    }

    // Weights are stored in hundredths of a percent.
    private static String formatInput(int weight) {
        // Shows the weight as a plain percentage: 3333 becomes 33.33, 2500 becomes 25 and 10000
        // becomes 100.
        return BigDecimal.valueOf(weight, 2).stripTrailingZeros().toPlainString();
    }

    /**
     * Turns percentage text into hundredths with half-up rounding: 33.33 gives 3333 and 12.345
     * gives 1235. Blank text and text BigDecimal rejects, such as a lone dot, give 0.
     */
    private static int parseWeight(String value) {
        if (value == null || value.isBlank()) {
            return 0;
        }
        try {
            return new BigDecimal(value).movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .intValue();
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /**
     * Used as the input filter: up to three integer digits and an optional point with up to two
     * decimals. Empty text and a lone dot pass so typing can start, and anything above 100, such
     * as 100.5, is rejected.
     */
    private static boolean validPercentInput(String value) {
        if (!value.matches("\\d{0,3}(\\.\\d{0,2})?")) {
            return false;
        }
        if (value.isBlank() || value.equals(".")) {
            return true;
        }
        try {
            return new BigDecimal(value).compareTo(BigDecimal.valueOf(100L)) <= 0;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    private static void drawWidgetOutline(GuiGraphics graphics, AbstractWidget widget, int color) {
        // Skips null or hidden widgets and draws a 1-pixel border on the inside of the widget's
        // bounds.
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
     * Records give value equality, which recordHistory and restoreSnapshot use to compare states.
     */
    private record EditorSnapshot(boolean poolEnabled, List<EntrySnapshot> entries) {
    }

    private record EntrySnapshot(ResourceLocation itemId, String label, int weight, boolean enabled) {
    }

    /**
     * Mutable draft of one pool entry; weight and enabled are changed in place by its row, and a
     * null label is stored as an empty string.
     */
    private static final class DraftEntry {
        private final ResourceLocation itemId;
        private final String label;
        private int weight;
        private boolean enabled;

        private DraftEntry(ResourceLocation itemId, String label, int weight, boolean enabled) {
            this.itemId = itemId;
            this.label = label == null ? "" : label;
            this.weight = weight;
            this.enabled = enabled;
        }

        private ItemStack stack() {
            // An item id missing from the registry yields ItemStack.f_41583_, so filtering and
            // drawing still work for such entries.
            return BuiltInRegistries.f_257033_.m_6612_(itemId)
                .map(ItemStack::new)
                .orElse(ItemStack.f_41583_);
        }
    }
}
