// Stand-in for Minecraft's ComposterBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Compostable items raise LEVEL by chance up to 7; 20 ticks later it is 8 (ready) and using it gives bone meal. */
public class ComposterBlock extends Block {
	public static final IntegerProperty f_51913_ = BlockStateProperties.f_61418_;
	/**
	 * Starts empty and nothing here fills it, whereas the game fills this map with its compostable
	 * items and chances at bootstrap.
	 */
	public static final Map<ItemLike, Float> f_51914_ = new HashMap<>();

	public ComposterBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_51913_); }

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
		if (state.m_61143_(f_51913_) == 7) level.m_186460_(pos, state.m_60734_(), 20);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		int fill = state.m_61143_(f_51913_);
		ItemStack stack = player.m_21120_(hand);
		Float chance = f_51914_.get(stack.m_41720_());
		if (fill < 8 && chance != null) {
			if (fill < 7 && !level.f_46443_) {
				if (fill == 0 && chance > 0 || level.f_46441_.m_188500_() < chance) {
					level.m_7731_(pos, state.m_61124_(f_51913_, fill + 1), 3);
					level.m_5594_(null, pos, fill + 1 == 7 ? SoundEvents.f_11765_ : SoundEvents.f_11764_, SoundSource.BLOCKS, 1.0F, 1.0F);
				}
				if (!player.m_150110_().f_35937_) stack.m_41774_(1);
			}
			return InteractionResult.m_19078_(level.f_46443_);
		}
		if (fill == 8) {
			if (!level.f_46443_) {
				// Drops the bone meal at the exact centre above the block and plays no sound,
				// whereas the game scatters it slightly and plays an emptying sound.
				level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, new ItemStack(Items.f_42499_)));
				level.m_7731_(pos, state.m_61124_(f_51913_, 0), 3);
			}
			return InteractionResult.m_19078_(level.f_46443_);
		}
		return InteractionResult.PASS;
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (state.m_61143_(f_51913_) == 7) {
			level.m_7731_(pos, state.m_61124_(f_51913_, 8), 3);
			level.m_5594_(null, pos, SoundEvents.f_11765_, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}
}
