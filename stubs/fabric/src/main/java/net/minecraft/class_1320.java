// Stand-in for Minecraft's EntityAttribute (intermediary net.minecraft.class_1320), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1320 {
	private static final Map<String, class_1320> BY_ID = new HashMap<>();
	private final String id;
	private final double fallback, min, max;

	public class_1320(String id, double fallback, double min, double max) {
		this.id = id;
		this.fallback = fallback;
		this.min = min;
		this.max = max;
		BY_ID.put(id, this);
	}

	public String id() { return id; }

	public static class_1320 byId(String id) { return BY_ID.get(id); }

	public double method_6169() { return fallback; }

	/**
	 * Clamps every attribute, NaN to min; in Minecraft only the clamped subclass clamps.
	 */
	public double method_6165(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

	@Override
	public String toString() { return id; }
}
