// Stand-in for Minecraft's GrassBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Bone meal grows grass on free grass blocks around it. */
public class GrassBlock extends Block implements BonemealableBlock {
	public GrassBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean clientSide) { return level.m_8055_(pos.m_7494_()).m_60795_(); }

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		// Tries 16 spots up to two blocks sideways and one vertically and places only grass,
		// whereas the game's walk reaches farther and also places flowers.
		for (int i = 0; i < 16; i++) {
			BlockPos ground = pos.m_7918_(random.m_188503_(5) - 2, random.m_188503_(3) - 1, random.m_188503_(5) - 2);
			if (level.m_8055_(ground).m_60713_(this) && level.m_46859_(ground.m_7494_())) level.m_7731_(ground.m_7494_(), Blocks.f_50034_.m_49966_(), 3);
		}
	}
}
