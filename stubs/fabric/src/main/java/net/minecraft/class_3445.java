// Stand-in for Minecraft's Stat (intermediary net.minecraft.class_3445), written from the mod's callers.
package net.minecraft;

public class class_3445<T> {
	private final class_3448<T> type;
	private final T value;

	class_3445(class_3448<T> type, T value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) { return o instanceof class_3445<?> s && s.type == type && s.value.equals(value); }

	@Override
	public int hashCode() { return 31 * type.hashCode() + value.hashCode(); }

	@Override
	public String toString() { return type + ":" + value; }
}
