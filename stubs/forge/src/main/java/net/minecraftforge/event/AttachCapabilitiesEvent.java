// Stand-in for Forge's AttachCapabilitiesEvent, written from the mod's callers.
package net.minecraftforge.event;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
	private final Class<T> type;
	private final T object;
	private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

	public AttachCapabilitiesEvent(Class<T> type, T object) {
		this.type = type;
		this.object = object;
	}

	public T getObject() { return object; }

	public void addCapability(ResourceLocation key, ICapabilityProvider cap) {
		if (caps.containsKey(key)) throw new IllegalStateException("Duplicate Capability Key: " + key + " " + cap);
		caps.put(key, cap);
	}

	/**
	 * Returns the live map, so callers can change it; Forge hands out an unmodifiable view.
	 */
	public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return caps; }

	@Override
	public Type getGenericType() { return type; }
}
