// Stand-in for Jade's IJadeProvider, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
	ResourceLocation getUid();
}
