// Stand-in for Forge's ForgeCapabilities, written from the mod's callers.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
	public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(new CapabilityToken<>() {});

	static {
		ITEM_HANDLER.markRegistered();
	}
}
