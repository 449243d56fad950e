// Stand-in for Minecraft's RandomizableContainerBlockEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container whose contents a loot table fills on first open (its save keeps "LootTable" until then). */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
	protected ResourceLocation f_59605_;
	protected long f_59606_;

	protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public void m_59626_(ResourceLocation lootTable, long seed) {
		f_59605_ = lootTable;
		f_59606_ = seed;
	}

	/** Fills the slots in order, once, from the table at data/NS/loot_tables/PATH.json on the classpath. */
	public void m_59640_(Player player) {
		if (f_59605_ == null || f_58857_ == null || f_58857_.f_46443_) return;
		List<ItemStack> stacks = LootTable.roll(f_59605_, RandomSource.m_216335_(f_59606_), null);
		f_59605_ = null;
		if (stacks == null) return;
		for (int slot = 0; slot < stacks.size() && slot < m_6643_(); slot++) m_6836_(slot, stacks.get(slot));
		m_6596_();
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		f_59605_ = tag.m_128425_("LootTable", 8) ? new ResourceLocation(tag.m_128461_("LootTable")) : null;
		f_59606_ = tag.m_128454_("LootTableSeed");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (f_59605_ == null) return;
		tag.m_128359_("LootTable", f_59605_.toString());
		if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
	}
}
