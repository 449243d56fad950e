/*
 * Shows a searchable, filterable list of pool summaries so the user can pick one target, then
 * passes that pick to a callback and returns to the parent screen. The public constructor sets up
 * copying: the source pool is left out, every other summary is accepted, and the chosen key goes
 * to the parent editor's copyTo. Widget setup builds a search box, a dimension cycle button, the
 * target list and confirm/cancel buttons. Each change to the query or the dimension filter reruns
 * refreshTargets, which rebuilds the rows from the stored summaries. The selected summary is
 * shared state: a row button sets it and enables confirm, rows read it to highlight themselves,
 * and confirm hands it on.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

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

public final class CuriousPoolCopyScreen extends Screen {
	/**
	 * Rows draw the name at top+6, the details at top+20 and the 20-high button at top+9, so all
	 * of it fits within this height.
	 */
	private static final int ROW_HEIGHT = 37;
	/**
	 * Upper limit on row width; on narrow windows the list uses its width minus 24 instead.
	 */
	private static final int LIST_WIDTH = 620;

	private final Screen parent;
	private final CuriousPoolManager.PoolKey source;
	private final List<CuriousPoolOverviewPacket.SummaryData> summaries;
	private final Component contextLabel;
	private final Component confirmLabel;
	private final String selectedLabelKey;
	/**
	 * When false, summaries whose key equals source are dropped, so a pool cannot be picked as its
	 * own target.
	 */
	private final boolean allowSource;
	private final Predicate<CuriousPoolOverviewPacket.SummaryData> targetFilter;
	/**
	 * Receives the confirmed summary before the screen switches back to parent.
	 */
	private final Consumer<CuriousPoolOverviewPacket.SummaryData> selectionHandler;
	private EditBox searchBox;
	private TargetList targetList;
	private Button dimensionButton;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Null until a row button is pressed; while null, confirm stays inactive and confirmSelection
	 * returns early.
	 */
	private CuriousPoolOverviewPacket.SummaryData selected;
	/**
	 * Starts at ALL and advances one step per press of the dimension button.
	 */
	private DimensionFilter dimensionFilter = DimensionFilter.ALL;

	public CuriousPoolCopyScreen(
			final CuriousPoolEditorScreen parent,
			final CuriousPoolManager.PoolKey source,
			final String sourceName,
			final List<CuriousPoolOverviewPacket.SummaryData> summaries) {
		// Copy setup: allowSource is false, the target filter accepts everything, and the handler
		// forwards the chosen key to parent.copyTo.
		this(
				Component.m_237115_("petrabbit.menu.curious_pool.copy_title"),
				parent,
				source,
				summaries,
				Component.m_237110_("petrabbit.menu.curious_pool.copy_source", sourceName),
				Component.m_237115_("petrabbit.menu.curious_pool.confirm_copy"),
				"petrabbit.menu.curious_pool.copy_selected",
				false,
				summary -> true,
				summary -> parent.copyTo(summary.key()));
	}

	private CuriousPoolCopyScreen(
			final Component title,
			final Screen parent,
			final CuriousPoolManager.PoolKey source,
			final List<CuriousPoolOverviewPacket.SummaryData> summaries,
			final Component contextLabel,
			final Component confirmLabel,
			final String selectedLabelKey,
			final boolean allowSource,
			final Predicate<CuriousPoolOverviewPacket.SummaryData> targetFilter,
			final Consumer<CuriousPoolOverviewPacket.SummaryData> selectionHandler) {
		super(title);
		this.parent = parent;
		this.source = source;
		// List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list don't
		// change the targets offered.
		this.summaries = List.copyOf(summaries);
		this.contextLabel = contextLabel;
		this.confirmLabel = confirmLabel;
		this.selectedLabelKey = selectedLabelKey;
		this.allowSource = allowSource;
		this.targetFilter = targetFilter;
		this.selectionHandler = selectionHandler;
	}

	@Override
	protected void m_7856_() {
		final int center = this.f_96543_ / 2;
		// Controls are at most 480 wide and keep a 14-pixel margin per side on narrow windows; for
		// width 400 this gives 372 wide, starting at x 200 - 186 = 14.
		final int controlsWidth = Math.min(480, this.f_96543_ - 28);
		final int controlsX = center - controlsWidth / 2;
		final int filterWidth = 104;
		// The search box takes the controls width minus the 104-wide filter button and a 6-pixel
		// gap, so 370 when the controls are 480 wide.
		this.searchBox = this.m_142416_(new EditBox(
				this.f_96547_,
				controlsX,
				31,
				controlsWidth - filterWidth - 6,
				20,
				Component.m_237115_("petrabbit.menu.curious_pool.search_targets")));
		this.searchBox.m_257771_(Component.m_237115_("petrabbit.menu.curious_pool.search_targets"));
		// Every text change refilters the list at once.
		this.searchBox.m_94151_(query -> this.refreshTargets());
		// Each press moves to the next filter, relabels the button with it and refilters.
		this.dimensionButton = this.m_142416_(Button.m_253074_(this.dimensionFilter.label(), button -> {
					this.dimensionFilter = this.dimensionFilter.next();
					this.dimensionButton.m_93666_(this.dimensionFilter.label());
					this.refreshTargets();
				})
				.m_252987_(controlsX + controlsWidth - filterWidth, 31, filterWidth, 20)
				.m_253136_());
		// The list runs from y 58 down to 48 pixels above the bottom, which leaves room for the
		// selection label at height-40 and the buttons at height-26.
		this.targetList = this.m_142416_(new TargetList(this.f_96541_, this.f_96543_, this.f_96544_, 58, this.f_96544_ - 48, ROW_HEIGHT));
		this.confirmButton = this.m_142416_(Button.m_253074_(this.confirmLabel, button -> this.confirmSelection())
				.m_252987_(center - 124, this.f_96544_ - 26, 120, 20)
				.m_253136_());
		// Confirm stays inactive until select enables it.
		this.confirmButton.f_93623_ = false;
		this.cancelButton = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
				.m_252987_(center + 4, this.f_96544_ - 26, 120, 20)
				.m_253136_());
		// The guard in refreshTargets skips earlier calls, so this is the call that fills the list
		// once it exists.
		this.refreshTargets();
		this.m_264313_(this.searchBox);
	}

	private void refreshTargets() {
		// The search box responder fires during init before the list exists.
		if (this.targetList == null || this.searchBox == null) {
			return;
		}
		final List<CuriousPoolOverviewPacket.SummaryData> filtered = new ArrayList<>();
		for (final CuriousPoolOverviewPacket.SummaryData summary : this.summaries) {
			// A summary is kept only if all four tests pass: the source rule, the target filter,
			// the dimension filter, and the query matched against pool name, raw name, biome name,
			// biome id and dimension id.
			if ((this.allowSource || !summary.key().equals(this.source))
					&& this.targetFilter.test(summary)
					&& this.dimensionFilter.matches(summary)
					&& CuriousItemSearch.matches(
							this.searchBox.m_94155_(),
							CuriousPoolOverviewScreen.poolName(summary),
							summary.name(),
							CuriousPoolOverviewScreen.biomeName(summary),
							summary.biome().toString(),
							summary.dimension().toString())) {
				filtered.add(summary);
			}
		}
		// The selection is not cleared here, so a pick that the new filter hides stays shown in
		// the label and can still be confirmed.
		this.targetList.setTargets(filtered);
	}

	private void select(final CuriousPoolOverviewPacket.SummaryData summary) {
		this.selected = summary;
		this.confirmButton.f_93623_ = true;
	}

	private void confirmSelection() {
		if (this.selected == null) {
			return;
		}
		// The handler runs before the switch back, so its effects are already in place when the
		// parent is shown.
		this.selectionHandler.accept(this.selected);
		this.f_96541_.m_91152_(this.parent);
	}

	@Override
	public void m_7379_() {
		this.f_96541_.m_91152_(this.parent);
	}

	@Override
	public void m_86600_() {
		this.searchBox.m_94120_();
	}

	@Override
	public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
		this.m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		// Outlines are drawn after the widgets so they sit on top; the search box outline turns
		// white when m_93696_ is true and is grey otherwise.
		drawWidgetOutline(graphics, this.searchBox, this.searchBox != null && this.searchBox.m_93696_() ? 0xFFFFFFFF : 0xFF707070);
		drawWidgetOutline(graphics, this.dimensionButton, 0xFF707070);
		drawWidgetOutline(graphics, this.confirmButton, 0xFF707070);
		drawWidgetOutline(graphics, this.cancelButton, 0xFF707070);
		graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
		graphics.m_280653_(this.f_96547_, this.contextLabel, this.f_96543_ / 2, 19, 0xA0A0A0);
		if (this.selected != null) {
			final Component target = Component.m_237110_(
					this.selectedLabelKey,
					CuriousPoolOverviewScreen.poolName(this.selected),
					CuriousPoolOverviewScreen.biomeName(this.selected));
			// The label is cut to the window width minus 16 and drawn just below the list's bottom
			// edge.
			graphics.m_280488_(this.f_96547_, this.f_96547_.m_92834_(target.getString(), this.f_96543_ - 16), 8, this.f_96544_ - 40, 0xA0A0A0);
		}
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	/**
	 * Draws a one-pixel border inside the widget bounds as four filled strips. It skips null
	 * widgets and those whose f_93624_ is false, so it is harmless before setup has created them.
	 */
	private static void drawWidgetOutline(final GuiGraphics graphics, final AbstractWidget widget, final int color) {
		if (widget == null || !widget.f_93624_) {
			return;
		}
		final int left = widget.m_252754_();
		final int top = widget.m_252907_();
		final int right = left + widget.m_5711_();
		final int bottom = top + widget.m_93694_();
		graphics.m_280509_(left, top, right, top + 1, color);
		graphics.m_280509_(left, bottom - 1, right, bottom, color);
		graphics.m_280509_(left, top, left + 1, bottom, color);
		graphics.m_280509_(right - 1, top, right, bottom, color);
	}

	private final class TargetList extends ContainerObjectSelectionList<TargetRow> {
		private TargetList(final Minecraft minecraft, final int width, final int height, final int top, final int bottom, final int itemHeight) {
			super(minecraft, width, height, top, bottom, itemHeight);
		}

		/**
		 * Clears the old rows and adds one new row per target, in the filtered order.
		 */
		private void setTargets(final List<CuriousPoolOverviewPacket.SummaryData> targets) {
			this.m_93516_();
			for (final CuriousPoolOverviewPacket.SummaryData target : targets) {
				this.m_7085_(new TargetRow(target));
			}
		}

		@Override
		public int m_5759_() {
			return Math.min(LIST_WIDTH, this.f_93388_ - 24);
		}

		@Override
		protected int m_5756_() {
			// Places the scrollbar 6 pixels right of the centred row area; for width 800 the row
			// width is 620, so the bar sits at 400 + 310 + 6 = 716.
			return this.f_93388_ / 2 + this.m_5759_() / 2 + 6;
		}
	}

	private final class TargetRow extends ContainerObjectSelectionList.Entry<TargetRow> {
		private final CuriousPoolOverviewPacket.SummaryData target;
		private final Button selectButton;

		private TargetRow(final CuriousPoolOverviewPacket.SummaryData target) {
			this.target = target;
			this.selectButton = Button.m_253074_(Component.m_237115_("petrabbit.menu.curious_pool.select"), button -> CuriousPoolCopyScreen.this.select(target))
					.m_252987_(0, 0, 54, 20)
					.m_253136_();
		}

		@Override
		public void m_6311_(final GuiGraphics graphics, final int index, final int top, final int left, final int rowWidth, final int rowHeight,
				final int mouseX, final int mouseY, final boolean hovered, final float partialTick) {
			// Keys are compared rather than objects, so the pick stays highlighted after
			// refreshTargets builds new rows.
			final boolean isSelected = CuriousPoolCopyScreen.this.selected != null
					&& CuriousPoolCopyScreen.this.selected.key().equals(this.target.key());
			// Selected rows are green and win over hover; other rows alternate two dark stripes by
			// index.
			final int background = isSelected ? 0x70406040 : hovered ? 0x703A3A3A : index % 2 == 0 ? 0x40101010 : 0x40202020;
			graphics.m_280509_(left, top + 1, left + rowWidth, top + rowHeight - 1, background);
			// Reserves 70 pixels on the right for the 54-wide select button and its margin.
			final int textWidth = rowWidth - 70;
			graphics.m_280488_(CuriousPoolCopyScreen.this.f_96547_, CuriousPoolCopyScreen.this.f_96547_.m_92834_(CuriousPoolOverviewScreen.poolName(this.target), textWidth), left + 6, top + 6, 0xFFFFFF);
			// Details list dimension, biome, enabled/total entry counts and the formatted enabled
			// weight, joined by middle dots, with a customized tag appended when set.
			String details = CuriousPoolOverviewScreen.dimensionName(this.target.dimension()) + " \u00b7 "
					+ CuriousPoolOverviewScreen.biomeName(this.target) + " \u00b7 "
					+ this.target.enabledCount() + "/" + this.target.entryCount() + " \u00b7 "
					+ CuriousPoolOverviewScreen.formatWeight(this.target.enabledWeight());
			if (this.target.customized()) {
				details += " \u00b7 " + Component.m_237115_("petrabbit.menu.curious_pool.customized").getString();
			}
			graphics.m_280488_(CuriousPoolCopyScreen.this.f_96547_, CuriousPoolCopyScreen.this.f_96547_.m_92834_(details, textWidth), left + 6, top + 20, 0x909090);
			this.selectButton.m_93666_(Component.m_237115_(isSelected ? "petrabbit.menu.curious_pool.selected" : "petrabbit.menu.curious_pool.select"));
			// The button is built at 0,0 and moved here each frame, because a row's position
			// changes as the list scrolls.
			this.selectButton.m_252865_(left + rowWidth - 54);
			this.selectButton.m_253211_(top + 9);
			this.selectButton.m_88315_(graphics, mouseX, mouseY, partialTick);
			drawWidgetOutline(graphics, this.selectButton, 0xFF707070);
		}

		@Override
		public List<? extends GuiEventListener> m_6702_() {
			// Returning the button here lets clicks inside the row reach it.
			return List.of(this.selectButton);
		}

		@Override
		public List<? extends NarratableEntry> m_142437_() {
			return List.of(this.selectButton);
		}
	}

	/**
	 * ALL has a null path and accepts every summary; each other value compares its path with the
	 * result of m_135815_ on the summary's dimension.
	 */
	private enum DimensionFilter {
		ALL("petrabbit.menu.curious_pool.dimension_all", null),
		OVERWORLD("petrabbit.menu.curious_pool.dimension_overworld", "overworld"),
		NETHER("petrabbit.menu.curious_pool.dimension_nether", "the_nether"),
		END("petrabbit.menu.curious_pool.dimension_end", "the_end");

		private final String translationKey;
		private final String dimensionPath;

		DimensionFilter(final String translationKey, final String dimensionPath) {
			this.translationKey = translationKey;
			this.dimensionPath = dimensionPath;
		}

		private Component label() {
			return Component.m_237115_(this.translationKey);
		}

		private boolean matches(final CuriousPoolOverviewPacket.SummaryData summary) {
			return this.dimensionPath == null || summary.dimension().m_135815_().equals(this.dimensionPath);
		}

		private DimensionFilter next() {
			final DimensionFilter[] values = values();
			// Wraps around, so END is followed by ALL.
			return values[(this.ordinal() + 1) % values.length];
		}
	}
}
