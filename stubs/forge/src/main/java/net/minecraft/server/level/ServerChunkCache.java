// Stand-in for Minecraft's ServerChunkCache (Mojang name), written from the mod's callers.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;

public class ServerChunkCache {
	private final ServerLevel level;

	public ServerChunkCache(ServerLevel level) {
		this.level = level;
	}

	public boolean m_5563_(int x, int z) { return level.m_46805_(new BlockPos(x << 4, 0, z << 4)); }

	/**
	 * The status argument is ignored here, so any loaded chunk comes back; Minecraft returns the
	 * chunk only once it has reached that status.
	 */
	public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) { return load || m_5563_(x, z) ? level.m_6325_(x, z) : null; }
}
