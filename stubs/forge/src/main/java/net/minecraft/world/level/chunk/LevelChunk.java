// Stand-in for Minecraft's LevelChunk (Mojang name), written from the mod's callers.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A 16x16 column of its level; the blocks themselves live in the level. */
public class LevelChunk extends ChunkAccess {
	private final Level level;

	public LevelChunk(Level level, ChunkPos pos) {
		super(pos);
		this.level = level;
	}

	public Level m_62953_() { return level; }

	@Override
	public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

	@Override
	public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }

	@Override
	public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }
}
