// Stand-in for Minecraft's Property (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/**
 * Properties compare by identity in this stub, while Minecraft's compare by name, value class and
 * allowed values.
 */
public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;
	private final List<T> values;

	protected Property(String name, Class<T> clazz, List<T> values) {
		this.name = name;
		this.clazz = clazz;
		this.values = List.copyOf(values);
	}

	public String m_61708_() { return name; }

	public Class<T> m_61709_() { return clazz; }

	public Collection<T> m_6908_() { return values; }

	public String m_6940_(T value) { return String.valueOf(value).toLowerCase(java.util.Locale.ROOT); }

	@Override
	public String toString() { return name; }
}
