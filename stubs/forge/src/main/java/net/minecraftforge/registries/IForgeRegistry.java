// Stand-in for Forge's IForgeRegistry, written from the mod's callers.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
	Registry<V> vanilla();

	default V getValue(ResourceLocation id) { return vanilla().m_7745_(id); }

	default ResourceLocation getKey(V value) { return vanilla().m_7981_(value); }
}
