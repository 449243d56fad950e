// Stand-in for Minecraft's SavedData (Mojang name), written from the mod's callers.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
	private boolean dirty;

	public abstract CompoundTag m_7176_(CompoundTag tag);

	public void m_77762_() { m_77760_(true); }

	public void m_77760_(boolean dirty) { this.dirty = dirty; }

	public boolean m_77764_() { return dirty; }

	/** Writes {"data": save(...)} to the file, if changed. */
	public void m_77757_(File file) {
		if (!dirty) return;
		CompoundTag root = new CompoundTag();
		root.m_128365_("data", m_7176_(new CompoundTag()));
		try {
			file.getParentFile().mkdirs();
			NbtIo.m_128944_(root, file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		dirty = false;
	}
}
