// Stand-in for Forge's RegisterCapabilitiesEvent, written from the mod's callers.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
	public <T> void register(Class<T> type) { CapabilityManager.INSTANCE.byName(type.getName()).markRegistered(); }
}
