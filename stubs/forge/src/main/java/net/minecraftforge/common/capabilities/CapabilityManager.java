// Stand-in for Forge's CapabilityManager, written from the mod's callers.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CapabilityManager {
	INSTANCE;

	private final Map<String, Capability<?>> caps = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	<T> Capability<T> byName(String name) { return (Capability<T>) caps.computeIfAbsent(name, Capability::new); }

	public static <T> Capability<T> get(CapabilityToken<T> token) { return INSTANCE.byName(token.getType()); }
}
