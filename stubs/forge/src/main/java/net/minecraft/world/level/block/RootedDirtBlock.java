// Stand-in for Minecraft's RootedDirtBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Bone meal grows hanging roots under it while the space below is free. */
public class RootedDirtBlock extends Block implements BonemealableBlock {
	public RootedDirtBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return level.m_8055_(pos.m_7495_()).m_60795_(); }

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) { level.m_7731_(pos.m_7495_(), Blocks.f_152548_.m_49966_(), 3); }
}
