// Stand-in for Minecraft's Stat (Mojang name), written from the mod's callers.
package net.minecraft.stats;

public class Stat<T> {
	private final StatType<T> type;
	private final T value;

	Stat(StatType<T> type, T value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() { return type + ":" + value; }
}
