// Stand-in for Jade's IJadeProvider, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.class_2960;

public interface IJadeProvider {
	class_2960 getUid();
}
