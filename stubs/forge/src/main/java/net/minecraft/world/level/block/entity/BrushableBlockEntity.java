// Stand-in for Minecraft's BrushableBlockEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Ten brushes (at least 10 ticks apart) uncover its item, which drops, and the block turns plain. */
public class BrushableBlockEntity extends BlockEntity {
	static final BlockEntityType<BrushableBlockEntity> TYPE = Registry.m_122961_(BuiltInRegistries.f_257049_, "brushable_block",
			BlockEntityType.Builder.m_155273_(BrushableBlockEntity::new, Blocks.f_271439_, Blocks.f_276445_).m_58966_(null));
	private ItemStack item = ItemStack.f_41583_;
	private int brushCount;
	private long coolDownEndsAtTick;

	public BrushableBlockEntity(BlockPos pos, BlockState state) {
		super(TYPE, pos, state);
	}

	public boolean m_276923_(long gameTime, Player player, Direction side) {
		if (gameTime < coolDownEndsAtTick || f_58857_ == null || f_58857_.f_46443_) return false;
		coolDownEndsAtTick = gameTime + 10;
		// The count only rises here, and no loot table is rolled, whereas the game sets a dusted
		// property and lowers the count once brushing stops.
		if (++brushCount < 10) {
			m_6596_();
			return false;
		}
		if (!item.m_41619_()) {
			BlockPos up = f_58858_.m_121945_(side);
			f_58857_.m_7967_(new ItemEntity(f_58857_, up.m_123341_() + 0.5, up.m_123342_() + 0.5, up.m_123343_() + 0.5, item));
			item = ItemStack.f_41583_;
		}
		if (m_58900_().m_60734_() instanceof BrushableBlock block) f_58857_.m_7731_(f_58858_, block.m_276882_().m_49966_(), 3);
		return true;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		item = tag.m_128425_("item", 10) ? ItemStack.m_41712_(tag.m_128469_("item")) : ItemStack.f_41583_;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (!item.m_41619_()) tag.m_128365_("item", item.m_41739_(new CompoundTag()));
	}
}
