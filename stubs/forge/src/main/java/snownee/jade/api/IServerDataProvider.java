// Stand-in for Jade's IServerDataProvider, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
	void appendServerData(CompoundTag data, T accessor);
}
