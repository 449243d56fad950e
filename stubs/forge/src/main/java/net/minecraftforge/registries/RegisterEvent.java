// Stand-in for Forge's RegisterEvent, written from the mod's callers.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
	private final Registry<?> registry;

	public RegisterEvent(Registry<?> registry) {
		this.registry = registry;
	}

	public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.m_123023_(); }

	@SuppressWarnings("unchecked")
	public <T> T register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, T value) {
		// Forge's version takes a supplier and returns nothing, while this one returns the value.
		if (key != getRegistryKey()) return null;
		return ((Registry<T>) registry).register(id, value);
	}
}
