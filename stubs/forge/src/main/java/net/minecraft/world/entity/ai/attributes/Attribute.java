// Stand-in for Minecraft's Attribute (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class Attribute {
	private static final Map<String, Attribute> BY_ID = new HashMap<>();
	private final String id;
	private final double defaultValue, min, max;

	public Attribute(String id, double defaultValue, double min, double max) {
		this.id = id;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		BY_ID.put(id, this);
	}

	static Attribute byId(String id) { return BY_ID.get(id); }

	public String m_22087_() { return id; }

	public double m_22082_() { return defaultValue; }

	/**
	 * This clamps like the game's ranged attributes; the game's plain Attribute returns the value
	 * unchanged.
	 */
	public double m_6740_(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

	@Override
	public String toString() { return id; }
}
