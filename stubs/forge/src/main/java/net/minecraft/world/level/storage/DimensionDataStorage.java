// Stand-in for Minecraft's DimensionDataStorage (Mojang name), written from the mod's callers.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data: "<id>.dat" files in its data folder, read through each type's load function. */
public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final File dataFolder;

	public DimensionDataStorage(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String id) {
		SavedData data = cache.get(id);
		if (data == null) {
			File file = new File(dataFolder, id + ".dat");
			// A missing file is not cached here, so each call looks for it again; Minecraft caches
			// the miss.
			if (!file.exists()) return null;
			try {
				data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
			} catch (IOException e) {
				// A read error is thrown here, while Minecraft logs it and treats the data as
				// absent.
				throw new UncheckedIOException(e);
			}
			cache.put(id, data);
		}
		return (T) data;
	}

	public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
		T data = m_164858_(load, id);
		if (data == null) {
			data = create.get();
			m_164855_(id, data);
		}
		return data;
	}

	public void m_164855_(String id, SavedData data) { cache.put(id, data); }

	public void m_78151_() { cache.forEach((id, data) -> data.m_77757_(new File(dataFolder, id + ".dat"))); }
}
