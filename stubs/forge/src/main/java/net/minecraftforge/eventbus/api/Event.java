// Stand-in for Forge's Event, written from the mod's callers.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/**
 * Cancelability comes from overriding isCancelable, not from Forge's Cancelable annotation.
 */
public class Event {
	private boolean canceled;

	public boolean isCancelable() { return false; }

	public boolean isCanceled() { return canceled; }

	public void setCanceled(boolean cancel) {
		if (!isCancelable()) throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
		canceled = cancel;
	}

	public Type getGenericType() { return null; }
}
