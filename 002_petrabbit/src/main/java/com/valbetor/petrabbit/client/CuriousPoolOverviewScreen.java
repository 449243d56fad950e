/*
 * Client-side screen that groups curious pool summaries from the server into rows, filters them by
 * search text and dimension, and sends toggle, detail, delete and fallback packets back.
 * replaceSummaries folds the summaries into GroupState objects, and refreshGroups filters those
 * into PoolList rows; each GroupRow draws buttons owned by its GroupState. A toggle marks its
 * group pending until onToggleResult reports back with the affected keys. syncSummaries rebuilds
 * all groups from fresh data. The fallback flag is flipped locally and sent at once, with no reply
 * handled here.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;
import com.valbetor.petrabbit.network.DeleteCuriousPoolPacket;
import com.valbetor.petrabbit.network.RequestCuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.SetCuriousPoolFallbackPacket;
import com.valbetor.petrabbit.network.ToggleCuriousPoolPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CuriousPoolOverviewScreen extends Screen {
    private static final int LIST_WIDTH = 660;
    private static final int ROW_HEIGHT = 38;

    /**
     * Holds every group in the order its first summary arrived. The list widget shows only the
     * filtered subset, but the footer counts are computed from this full list.
     */
    private final List<GroupState> groups = new ArrayList<>();
    private PoolList poolList;
    private EditBox searchBox;
    private Button dimensionButton;
    private Button newPoolButton;
    private Button doneButton;
    private DimensionFilter dimensionFilter = DimensionFilter.ALL;
    /**
     * The status line is drawn only while this text's string is non-empty; it changes when a
     * toggle starts and when its result arrives.
     */
    private Component operationStatus = Component.m_237119_();
    /**
     * Neutral grey while a toggle is in flight; onToggleResult switches it to green on success or
     * red on failure.
     */
    private int operationStatusColor = 0xA0A0A0;
    private boolean fallbackEnabled;
    private Button fallbackButton;

    /**
     * Callers without a fallback value get a screen that starts with fallback on.
     */
    public CuriousPoolOverviewScreen(List<CuriousPoolOverviewPacket.SummaryData> summaries) {
        this(summaries, true);
    }

    public CuriousPoolOverviewScreen(List<CuriousPoolOverviewPacket.SummaryData> summaries, boolean fallbackEnabled) {
        super(Component.m_237115_("petrabbit.menu.curious_pool.overview_title"));
        this.fallbackEnabled = fallbackEnabled;
        replaceSummaries(summaries);
    }

    /**
     * Groups are rebuilt from scratch, so pending flags and cached buttons of old groups are
     * dropped. The rows only pick up the new groups once refreshGroups runs, which syncSummaries
     * does and the constructor cannot do before init.
     */
    private void replaceSummaries(List<CuriousPoolOverviewPacket.SummaryData> summaries) {
        groups.clear();
        Map<String, GroupState> grouped = new LinkedHashMap<>();
        for (CuriousPoolOverviewPacket.SummaryData summary : summaries) {
            // Custom pools stay separate, all default pools share one group, the rest group by dimension and name
            String id = summary.customPool()
                    ? summary.key().toString()
                    : summary.defaultPool() ? "default" : summary.dimension() + "|" + summary.name();
            // Group name, dimension and flags come from the first summary with a given id; later
            // ones only add pools. Two non-custom, non-default summaries with dimension
            // minecraft:overworld and name "x" share the id "minecraft:overworld|x" and become one
            // group of two pools. The single default group takes its dimension from its first
            // default summary, which decides how the dimension filter treats it.
            grouped.computeIfAbsent(
                    id,
                    ignored -> new GroupState(summary.name(), summary.dimension(), summary.customPool(), summary.defaultPool())
            ).pools.add(summary);
        }
        groups.addAll(grouped.values());
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // The control strip is at most 480 wide and keeps 14 px margins on narrower screens. For a
        // 400-wide screen it is 372 wide from left 14; the search box gets 372-104-82-12 = 174,
        // then a 6 px gap before the dimension button at left+180 and another before the new pool
        // button at left+290.
        int controlsWidth = Math.min(480, this.f_96543_ - 28);
        int left = centerX - controlsWidth / 2;
        int dimensionWidth = 104;
        int newPoolWidth = 82;
        this.searchBox = this.m_142416_(new EditBox(
                this.f_96547_,
                left,
                27,
                controlsWidth - dimensionWidth - newPoolWidth - 12,
                20,
                Component.m_237115_("petrabbit.menu.curious_pool.search_pools")
        ));
        this.searchBox.m_257771_(Component.m_237115_("petrabbit.menu.curious_pool.search_pools"));
        // Every text change reruns the filter, so the list follows typing without a submit step.
        this.searchBox.m_94151_(value -> this.refreshGroups());

        this.dimensionButton = this.m_142416_(Button.m_253074_(
                this.dimensionFilter.label(),
                button -> {
                    // Each press advances the filter through ALL, OVERWORLD, NETHER, END and back
                    // to ALL, then relabels the button and re-filters.
                    this.dimensionFilter = this.dimensionFilter.next();
                    this.dimensionButton.m_93666_(this.dimensionFilter.label());
                    this.refreshGroups();
                }
        ).m_252987_(left + controlsWidth - dimensionWidth - newPoolWidth - 6, 27, dimensionWidth, 20).m_253136_());
        this.newPoolButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("petrabbit.menu.curious_pool.new_pool"),
                button -> this.f_96541_.m_91152_(new CuriousPoolCreateScreen())
        ).m_252987_(left + controlsWidth - newPoolWidth, 27, newPoolWidth, 20).m_253136_());

        // The list spans from y 62 to 48 above the bottom, leaving room for the column headers
        // drawn at y 52 and the footer text at height-40.
        this.poolList = this.m_142416_(new PoolList(this.f_96541_, this.f_96543_, this.f_96544_, 62, this.f_96544_ - 48, ROW_HEIGHT));
        // Must run after poolList and searchBox exist, because refreshGroups returns early while
        // either is null.
        this.refreshGroups();

        this.doneButton = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> this.m_7379_())
                .m_252987_(centerX - 75, this.f_96544_ - 26, 150, 20)
                .m_253136_());

        // The flag is flipped and shown before the server answers. A later syncSummaries call that
        // passes a fallback value overwrites it.
        this.fallbackButton = this.m_142416_(Button.m_253074_(Component.m_237119_(), button -> {
            this.fallbackEnabled = !this.fallbackEnabled;
            this.refreshFallbackButton();
            SetCuriousPoolFallbackPacket.send(this.fallbackEnabled);
        }).m_252987_(this.f_96543_ - 48, 3, 40, 20).m_253136_());
        refreshFallbackButton();

        // Starts with keyboard focus in the search box.
        this.m_264313_(this.searchBox);
    }

    private void refreshFallbackButton() {
        // syncSummaries with a fallback value may arrive before init has created the button, so
        // the flag is stored and the label is set later by init.
        if (fallbackButton == null) return;
        fallbackButton.m_93666_(
                Component.m_237115_(fallbackEnabled
                        ? "petrabbit.menu.curious_pool.fallback_on"
                        : "petrabbit.menu.curious_pool.fallback_off"));
    }

    private void refreshGroups() {
        if (this.poolList == null || this.searchBox == null) {
            return;
        }
        // A group passes when its dimension fits the current filter and the query matches its
        // display name, raw name, dimension name or the combined biome text.
        String query = this.searchBox.m_94155_();
        List<GroupState> filtered = new ArrayList<>();
        for (GroupState group : this.groups) {
            if (!this.dimensionFilter.matches(group.dimension)) {
                continue;
            }
            if (CuriousItemSearch.matches(query, group.displayName(), group.name,
                    dimensionName(group.dimension), group.biomeSearchText())) {
                filtered.add(group);
            }
        }
        this.poolList.setGroups(filtered);
    }

    private void requestToggle(GroupState group, boolean enabled) {
        // Repeated clicks are ignored until onToggleResult clears pending; refreshButtons also
        // updates the row's button flags from the pending state.
        if (group.pending) return;
        group.pending = true;
        group.refreshButtons();
        this.operationStatus = Component.m_237115_("petrabbit.message.curious_pool.updating");
        this.operationStatusColor = 0xA0A0A0;
        // Sends every pool key in the group with one target state, so the whole group is switched
        // together.
        ToggleCuriousPoolPacket.send(group.keys(), enabled);
    }

    /**
     * Every group holding any of the reported keys leaves pending, even on failure, but only a
     * success changes its pools' enabled flags. The key argument is used as the translation key
     * for the status text. If the groups were rebuilt in between, the new groups were never
     * pending and only the status text changes visibly.
     */
    public void onToggleResult(List<CuriousPoolManager.PoolKey> keys, boolean success, boolean enabled, String key) {
        for (GroupState group : groups) {
            if (!group.containsAny(keys)) continue;
            if (success) group.setEnabled(keys, enabled);
            group.pending = false;
            group.refreshButtons();
        }
        this.operationStatus = Component.m_237115_(key);
        this.operationStatusColor = success ? 0x55FF55 : 0xFF5555;
    }

    public void syncSummaries(List<CuriousPoolOverviewPacket.SummaryData> summaries) {
        replaceSummaries(summaries);
        refreshGroups();
    }

    public void syncSummaries(List<CuriousPoolOverviewPacket.SummaryData> summaries, boolean fallbackEnabled) {
        // The flag is stored before the rebuild so the button label and the rows update together.
        this.fallbackEnabled = fallbackEnabled;
        refreshFallbackButton();
        syncSummaries(summaries);
    }

    @Override
    public void m_86600_() {
        this.searchBox.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the widgets through super, then outlines and text on
        // top so they are not covered.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        drawWidgetOutline(graphics, this.searchBox, this.searchBox != null && this.searchBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
        drawWidgetOutline(graphics, this.dimensionButton, 0xFF707070);
        drawWidgetOutline(graphics, this.newPoolButton, 0xFF707070);
        drawWidgetOutline(graphics, this.fallbackButton, 0xFF707070);
        drawWidgetOutline(graphics, this.doneButton, 0xFF707070);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 9, 0xFFFFFF);
        Component fallbackLabel = Component.m_237115_("petrabbit.menu.curious_pool.fallback_short");
        int fallbackWidth = this.f_96547_.m_92852_(fallbackLabel);
        // Right-aligns the short fallback label 7 px left of the fallback button, which sits 48 px
        // from the right edge.
        graphics.m_280430_(this.f_96547_, fallbackLabel, this.f_96543_ - 48 - fallbackWidth - 7, 9, 0xD0D0D0);
        // Repeats the PoolList row width so the headers line up with the rows: the category header
        // sits at the +28 name offset, and the actions header sits 152 px from the right, matching
        // the row's button area.
        int left = this.f_96543_ / 2 - Math.min(LIST_WIDTH, this.f_96543_ - 24) / 2;
        graphics.m_280430_(this.f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.category_column"), left + 28, 52, 0xA0A0A0);
        graphics.m_280430_(this.f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.coverage_column"), left + 170, 52, 0xA0A0A0);
        graphics.m_280430_(this.f_96547_, Component.m_237115_("petrabbit.menu.curious_pool.actions_column"),
                left + Math.min(LIST_WIDTH, this.f_96543_ - 24) - 152, 52, 0xA0A0A0);

        // Counts groups whose pools are all enabled, over all groups rather than only the visible
        // ones. A group with mixed states is not counted.
        int enabled = 0;
        for (GroupState group : groups) {
            if (group.allEnabled()) {
                enabled++;
            }
        }
        Component summary = Component.m_237110_(
                "petrabbit.menu.curious_pool.overview_summary", groups.size(), enabled);
        graphics.m_280430_(this.f_96547_, summary, 8, this.f_96544_ - 40, 0xA0A0A0);
        if (!operationStatus.getString().isEmpty()) {
            int width = this.f_96547_.m_92852_(operationStatus);
            graphics.m_280430_(this.f_96547_, operationStatus, this.f_96543_ - width - 8, this.f_96544_ - 40, operationStatusColor);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private final class PoolList extends ContainerObjectSelectionList<GroupRow> {
        private PoolList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        /**
         * Clears the rows and adds one row per filtered group. The buttons live on GroupState and
         * are created once, so re-filtering reuses them instead of making new ones.
         */
        private void setGroups(List<GroupState> filteredGroups) {
            this.m_93516_();
            for (GroupState group : filteredGroups) {
                this.m_7085_(new GroupRow(group));
            }
        }

        @Override
        public int m_5759_() {
            // Rows are at most 660 wide with a 12 px margin per side; a 500-wide screen gives 476.
            return Math.min(LIST_WIDTH, this.f_93388_ - 24);
        }

        @Override
        protected int m_5756_() {
            // Places this position 6 px past the right edge of the centred rows.
            return this.f_93388_ / 2 + m_5759_() / 2 + 6;
        }
    }

    private final class GroupRow extends ContainerObjectSelectionList.Entry<GroupRow> {
        private final GroupState group;

        private GroupRow(GroupState group) {
            this.group = group;
            group.ensureButtons();
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Rows alternate between two translucent shades by index, and hovering replaces both
            // with a lighter fill plus top and bottom lines.
            int background = hovering ? 0x703A3A3A : index % 2 == 0 ? 0x40101010 : 0x40202020;
            graphics.m_280509_(left, top + 1, left + width, top + height - 1, background);
            if (hovering) {
                graphics.m_280509_(left, top + 1, left + width, top + 2, 0xFF808080);
                graphics.m_280509_(left, top + height - 2, left + width, top + height - 1, 0xFF808080);
            }

            graphics.m_280480_(dimensionIcon(group.dimension), left + 5, top + 10);
            int buttonAreaWidth = 152;
            // Leaves 152 px for buttons and 34 for the icon and margins, with a floor of 50; a
            // 660-wide row gives 474 px for text, and both text lines are cut to that width.
            int textWidth = Math.max(50, width - buttonAreaWidth - 34);
            graphics.m_280488_(CuriousPoolOverviewScreen.this.f_96547_,
                    CuriousPoolOverviewScreen.this.f_96547_.m_92834_(group.displayName(), textWidth),
                    left + 28, top + 6, 0xFFFFFF);
            String detail = group.detailText();
            graphics.m_280488_(CuriousPoolOverviewScreen.this.f_96547_,
                    CuriousPoolOverviewScreen.this.f_96547_.m_92834_(detail, textWidth),
                    left + 28, top + 20, group.invalidCount() == 0 ? 0xA0A0A0 : 0xFF7777);

            // Buttons are repositioned every frame because the row's top changes as the list
            // scrolls. Toggle sits 148 from the right and is 48 wide, manage 96 from the right and
            // 44 wide, delete 44 from the right.
            group.toggleButton.m_252865_(left + width - 148);
            group.toggleButton.m_253211_(top + 9);
            group.toggleButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            drawWidgetOutline(graphics, group.toggleButton, 0xFF707070);

            group.manageButton.m_252865_(left + width - 96);
            group.manageButton.m_253211_(top + 9);
            group.manageButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            drawWidgetOutline(graphics, group.manageButton, 0xFF707070);

            // Default groups get no delete button. The children and narration lists below leave it
            // out in the same case, so a hidden button can never be clicked.
            if (group.canRemove()) {
                group.deleteButton.m_252865_(left + width - 44);
                group.deleteButton.m_253211_(top + 9);
                group.deleteButton.m_88315_(graphics, mouseX, mouseY, partialTick);
                drawWidgetOutline(graphics, group.deleteButton, 0xFF707070);
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // Must match what render draws, since this list decides which buttons get mouse and
            // keyboard input.
            return group.canRemove()
                    ? List.of(group.toggleButton, group.manageButton, group.deleteButton)
                    : List.of(group.toggleButton, group.manageButton);
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return group.canRemove()
                    ? List.of(group.toggleButton, group.manageButton, group.deleteButton)
                    : List.of(group.toggleButton, group.manageButton);
        }
    }

    private final class GroupState {
        private final String name;
        private final ResourceLocation dimension;
        private final boolean customPool;
        private final boolean defaultPool;
        /**
         * Entries may be replaced in place by setEnabled; the first entry's key is what the manage
         * button requests.
         */
        private final List<CuriousPoolOverviewPacket.SummaryData> pools = new ArrayList<>();
        private boolean pending;
        private Button toggleButton;
        private Button manageButton;
        private Button deleteButton;

        private GroupState(String name, ResourceLocation dimension, boolean customPool, boolean defaultPool) {
            this.name = name;
            this.dimension = dimension;
            this.customPool = customPool;
            this.defaultPool = defaultPool;
        }

        private void ensureButtons() {
            // Buttons are created once per group and survive re-filtering, since each new GroupRow
            // calls this again.
            if (this.toggleButton != null) return;
            this.toggleButton = Button.m_253074_(Component.m_237119_(),
                    button -> requestToggle(this, !allEnabled())).m_252987_(0, 0, 48, 20).m_253136_();
            this.manageButton = Button.m_253074_(
                    Component.m_237115_("petrabbit.menu.curious_pool.manage"),
                    button -> RequestCuriousPoolDetailPacket.send(this.pools.get(0).key())).m_252987_(0, 0, 44, 20).m_253136_();
            this.deleteButton = Button.m_253074_(
                    Component.m_237115_("petrabbit.menu.curious_pool.remove").m_130940_(ChatFormatting.RED),
                    button -> confirmDelete(this)).m_252987_(0, 0, 44, 20).m_253136_();
            refreshButtons();
        }

        private void refreshButtons() {
            if (this.toggleButton == null) return;
            int enabledCount = enabledCount();
            // The label shows all_off, all_on or mixed. An empty group shows all_off because its
            // count of 0 is checked first.
            String toggleKey = enabledCount == 0 ? "petrabbit.menu.curious_pool.all_off"
                    : enabledCount == this.pools.size() ? "petrabbit.menu.curious_pool.all_on"
                    : "petrabbit.menu.curious_pool.mixed";
            this.toggleButton.m_93666_(Component.m_237115_(toggleKey));
            // All three buttons take this flag from !pending, so no second toggle, detail request
            // or delete can start while a toggle is in flight.
            this.toggleButton.f_93623_ = !this.pending;
            this.manageButton.f_93623_ = !this.pending;
            this.deleteButton.f_93623_ = !this.pending;
        }

        private int enabledCount() {
            int enabled = 0;
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                if (pool.enabled()) enabled++;
            }
            return enabled;
        }

        private boolean allEnabled() {
            // An empty group never counts as all enabled, even though its enabled count equals its
            // size of zero.
            return !this.pools.isEmpty() && enabledCount() == this.pools.size();
        }

        private int customizedCount() {
            int count = 0;
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                if (pool.customized()) count++;
            }
            return count;
        }

        // A pool is invalid when its enabled weights do not add up to 10000
        private int invalidCount() {
            int count = 0;
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                if (pool.enabledWeight() != 10000) count++;
            }
            return count;
        }

        private String detailText() {
            // The MAX_VALUE starting points are reset to 0 for an empty group. Entry counts of 3
            // and 5 read "3-5", while pools that all hold 4 read "4"; variants work the same way.
            int minItems = Integer.MAX_VALUE;
            int maxItems = 0;
            int minVariants = Integer.MAX_VALUE;
            int maxVariants = 0;
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                minItems = Math.min(minItems, pool.entryCount());
                maxItems = Math.max(maxItems, pool.entryCount());
                minVariants = Math.min(minVariants, pool.variantCount());
                maxVariants = Math.max(maxVariants, pool.variantCount());
            }
            if (minItems == Integer.MAX_VALUE) minItems = 0;
            if (minVariants == Integer.MAX_VALUE) minVariants = 0;
            String items = minItems == maxItems ? Integer.toString(minItems) : minItems + "-" + maxItems;
            String variants = minVariants == maxVariants ? Integer.toString(minVariants) : minVariants + "-" + maxVariants;
            String detail = I18n.m_118938_("petrabbit.menu.curious_pool.group_details",
                    dimensionName(this.dimension), this.pools.size(), items, customizedCount());
            // Parts of the detail line are joined with two spaces. The invalid count is added only
            // when at least one pool is invalid.
            detail += "  " + I18n.m_118938_("petrabbit.menu.curious_pool.variant_count", variants);
            int invalid = invalidCount();
            if (invalid > 0) {
                detail += "  " + I18n.m_118938_("petrabbit.menu.curious_pool.invalid_count", invalid);
            }
            return detail;
        }

        private List<CuriousPoolManager.PoolKey> keys() {
            List<CuriousPoolManager.PoolKey> keys = new ArrayList<>(this.pools.size());
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                keys.add(pool.key());
            }
            return keys;
        }

        private boolean containsAny(List<CuriousPoolManager.PoolKey> keys) {
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                if (keys.contains(pool.key())) return true;
            }
            return false;
        }

        private void setEnabled(List<CuriousPoolManager.PoolKey> keys, boolean enabled) {
            for (int index = 0; index < this.pools.size(); index++) {
                CuriousPoolOverviewPacket.SummaryData pool = this.pools.get(index);
                if (keys.contains(pool.key())) {
                    // Only the enabled flag changes; every other field is copied from the old
                    // summary, so the counts and weights shown stay those last sent by the server.
                    this.pools.set(index, new CuriousPoolOverviewPacket.SummaryData(pool.dimension(), pool.biome(),
                            pool.name(), enabled, pool.entryCount(), pool.enabledCount(), pool.enabledWeight(),
                            pool.customized(), pool.customPool(), pool.suppressed(), pool.defaultPool(),
                            pool.variantCount()));
                }
            }
        }

        private String biomeSearchText() {
            StringBuilder text = new StringBuilder();
            for (CuriousPoolOverviewPacket.SummaryData pool : this.pools) {
                // Adds both the translated biome name and the raw biome id for each pool, so a
                // search can match either form.
                text.append(' ').append(CuriousPoolOverviewScreen.biomeName(pool))
                        .append(' ').append(pool.biome());
            }
            return text.toString();
        }

        private String displayName() {
            // Custom pool names are shown as typed, while other names are treated as translation
            // keys.
            return this.customPool ? this.name : I18n.m_118938_(this.name);
        }

        private boolean canRemove() {
            // Only the shared default group is protected from removal; custom and dimension-named
            // groups can be removed.
            return !this.defaultPool;
        }

        private boolean isSuppressed() {
            // A group counts as suppressed only when every pool in it is suppressed; an empty
            // group is not. This switches the confirm dialog to restore wording and goes out with
            // the delete packet.
            return !this.pools.isEmpty()
                    && this.pools.stream().allMatch(CuriousPoolOverviewPacket.SummaryData::suppressed);
        }
    }

    private enum DimensionFilter {
        ALL("petrabbit.menu.curious_pool.dimension_all", null),
        OVERWORLD("petrabbit.menu.curious_pool.dimension_overworld", "overworld"),
        NETHER("petrabbit.menu.curious_pool.dimension_nether", "the_nether"),
        END("petrabbit.menu.curious_pool.dimension_end", "the_end");

        private final String translationKey;
        private final String dimensionPath;

        DimensionFilter(String translationKey, String dimensionPath) {
            this.translationKey = translationKey;
            this.dimensionPath = dimensionPath;
        }

        private Component label() {
            return Component.m_237115_(this.translationKey);
        }

        private boolean matches(ResourceLocation dimension) {
            // Only the path is compared, so a dimension of any namespace with path the_nether
            // matches NETHER. ALL has no path and matches every dimension.
            return this.dimensionPath == null || dimension.m_135815_().equals(this.dimensionPath);
        }

        private DimensionFilter next() {
            DimensionFilter[] values = values();
            // Wraps from the last constant back to the first through the modulo.
            return values[(this.ordinal() + 1) % values.length];
        }
    }

    static String biomeName(CuriousPoolOverviewPacket.SummaryData summary) {
        // Builds biome.<namespace>.<path> and falls back to the raw biome id when no translation
        // exists.
        String translationKey = "biome." + summary.biome().m_135827_() + "." + summary.biome().m_135815_();
        return I18n.m_118936_(translationKey) ? I18n.m_118938_(translationKey) : summary.biome().toString();
    }

    static String poolName(CuriousPoolOverviewPacket.SummaryData summary) {
        return summary.customPool() ? summary.name() : I18n.m_118938_(summary.name());
    }

    static String dimensionName(ResourceLocation dimension) {
        // The three vanilla paths use the menu's own labels regardless of namespace. Others try
        // dimension.<namespace>.<path>, then fall back to the raw id.
        if (dimension.m_135815_().equals("overworld")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_overworld");
        }
        if (dimension.m_135815_().equals("the_nether")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_nether");
        }
        if (dimension.m_135815_().equals("the_end")) {
            return I18n.m_118938_("petrabbit.menu.curious_pool.dimension_end");
        }
        String key = "dimension." + dimension.m_135827_() + "." + dimension.m_135815_();
        return I18n.m_118936_(key) ? I18n.m_118938_(key) : dimension.toString();
    }

    private void confirmDelete(GroupState group) {
        // Both answers return to this same screen instance, so the current search and filter state
        // are kept.
        this.f_96541_.m_91152_(new ConfirmScreen(
                confirmed -> {
                    this.f_96541_.m_91152_(this);
                    if (confirmed) {
                        // Sends every pool key in the group along with the suppressed flag.
                        DeleteCuriousPoolPacket.send(group.pools.stream().map(
                                CuriousPoolOverviewPacket.SummaryData::key
                        ).toList(), group.isSuppressed());
                    }
                },
                Component.m_237115_("petrabbit.menu.curious_pool.delete_confirm_title"),
                Component.m_237110_(
                        group.isSuppressed()
                                ? "petrabbit.menu.curious_pool.restore_confirm_message"
                                : group.customPool
                                ? "petrabbit.menu.curious_pool.delete_confirm_message"
                                : "petrabbit.menu.curious_pool.remove_confirm_message",
                        group.displayName()
                ),
                Component.m_237115_(
                        group.isSuppressed() ? "petrabbit.menu.curious_pool.restore_pool"
                                : "petrabbit.menu.curious_pool.delete_pool")
                        .m_130940_(ChatFormatting.RED),
                Component.m_237115_("gui.cancel")));
    }

    private static ItemStack dimensionIcon(ResourceLocation dimension) {
        // Chooses the row icon by dimension path; every path other than the_nether and the_end,
        // including the overworld, gets the third item.
        if (dimension.m_135815_().equals("the_nether")) return new ItemStack(Items.f_42048_);
        if (dimension.m_135815_().equals("the_end")) return new ItemStack(Items.f_42102_);
        return new ItemStack(Items.f_42276_);
    }

    static String formatWeight(int weight) {
        // Treats the weight as hundredths of a percent: 1200 gives "12%", 1234 gives "12.34%",
        // 1205 pads to "12.05%", and 10000 gives "100%".
        return weight % 100 == 0 ? weight / 100 + "%" : weight / 100 + "." + (weight % 100 < 10 ? "0" : "") + weight % 100 + "%";
    }

    private static void drawWidgetOutline(GuiGraphics graphics, AbstractWidget widget, int color) {
        // Returns early for null widgets, and for widgets whose f_93624_ flag is false, so an
        // outline is only drawn around a widget that is itself drawn.
        if (widget == null || !widget.f_93624_) return;
        int left = widget.m_252754_();
        int top = widget.m_252907_();
        int right = left + widget.m_5711_();
        int bottom = top + widget.m_93694_();
        // Draws four one-pixel strips along the widget's top, bottom, left and right edges, all
        // inside its bounds.
        graphics.m_280509_(left, top, right, top + 1, color);
        graphics.m_280509_(left, bottom - 1, right, bottom, color);
        graphics.m_280509_(left, top, left + 1, bottom, color);
        graphics.m_280509_(right - 1, top, right, bottom, color);
    }
}
