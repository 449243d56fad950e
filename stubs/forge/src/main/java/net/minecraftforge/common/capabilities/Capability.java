// Stand-in for Forge's Capability, written from the mod's callers.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
	private final String name;
	private boolean registered;

	Capability(String name) {
		this.name = name;
	}

	@Override
	public String toString() { return "Capability[" + name + "]"; }

	public boolean isRegistered() { return registered; }

	void markRegistered() { registered = true; }
}
