// Stand-in for Minecraft's CropBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop on farmland that ages 0..7 by random ticks in light, or faster with bone meal. */
public class CropBlock extends BushBlock implements BonemealableBlock {
	public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

	public CropBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(f_49792_.m_61090_().m_61124_(m_7959_(), 0));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52244_); }

	/**
	 * Farmland is the only soil, as in the game, but survival uses BushBlock's check alone, with
	 * no light rule as the game's crop has.
	 */
	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) { return state.m_60713_(Blocks.f_50093_); }

	public IntegerProperty m_7959_() { return f_52244_; }

	public int m_7419_() { return 7; }

	protected int m_52305_(BlockState state) { return state.m_61143_(m_7959_()); }

	public BlockState m_52289_(int age) { return m_49966_().m_61124_(m_7959_(), age); }

	public boolean m_52307_(BlockState state) { return m_52305_(state) >= m_7419_(); }

	protected ItemLike m_6404_() { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("wheat_seeds")); }

	@Override
	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(m_6404_()); }

	@Override
	public boolean m_6724_(BlockState state) { return !m_52307_(state); }

	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Grows with a fixed one-in-five chance per tick at light 9 or more, whereas the game
		// scales the chance by farmland moisture and nearby crops.
		if (!m_52307_(state) && level.m_45524_(pos, 0) >= 9 && random.m_188503_(5) == 0) level.m_7731_(pos, m_52289_(m_52305_(state) + 1), 2);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return !m_52307_(state); }

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		level.m_7731_(pos, m_52289_(Math.min(m_7419_(), m_52305_(state) + 2 + random.m_188503_(4))), 2);
	}
}
