// Stand-in for Minecraft's MappedRegistry (Mojang name), written from the mod's callers.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

	public <V extends T> V register(ResourceLocation id, V value) {
		// The registry is never frozen, so additions work at any time, unlike the game's
		// registries.
		if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
		byId.put(id, value);
		byKey.put(ResourceKey.m_135785_(key, id), value);
		ids.put(value, id);
		return value;
	}

	public ResourceLocation m_7981_(T value) { return ids.get(value); }

	public T m_7745_(ResourceLocation id) { return byId.get(id); }

	public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

	public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() { return Collections.unmodifiableSet(byKey.entrySet()); }

	public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
		T value = byKey.get(k);
		if (value == null) throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + k);
		// A new holder is made on each call, while the game keeps one reference holder per entry.
		return new Holder.Reference<>(k, value);
	}

	public Iterator<T> iterator() { return byId.values().iterator(); }
}
