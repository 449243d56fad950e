// Stand-in for Minecraft's Registry (Mojang name), written from the mod's callers.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> m_123023_();

	ResourceLocation m_7981_(T value);

	T m_7745_(ResourceLocation id);

	boolean m_7804_(ResourceLocation id);

	Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

	Holder.Reference<T> m_246971_(ResourceKey<T> key);

	<V extends T> V register(ResourceLocation id, V value);

	default ResourceLocation getKey(T value) { return m_7981_(value); }

	default Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }

	default Stream<T> m_123024_() { return m_6579_().stream().map(Map.Entry::getValue); }

	/**
	 * Registers directly on the registry, while the game's helper goes through a writable registry
	 * with a key and a stable lifecycle.
	 */
	static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { return registry.register(id, value); }

	static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) { return registry.register(new ResourceLocation(id), value); }
}
