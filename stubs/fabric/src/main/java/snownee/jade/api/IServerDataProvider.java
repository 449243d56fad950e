// Stand-in for Jade's IServerDataProvider, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.class_2487;

public interface IServerDataProvider<T> extends IJadeProvider {
	void appendServerData(class_2487 data, T accessor);
}
