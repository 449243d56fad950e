// Stand-in for Minecraft's ChunkAccess (Mojang name), written from the mod's callers.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess implements BlockGetter {
	protected final ChunkPos f_187604_;
	private boolean unsaved;

	protected ChunkAccess(ChunkPos pos) {
		this.f_187604_ = pos;
	}

	public ChunkPos m_7697_() { return f_187604_; }

	public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }

	public boolean m_6344_() { return unsaved; }
}
