// Stand-in for Minecraft's Mth (Mojang name), written from the mod's callers.
package net.minecraft.util;

public class Mth {
	public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

	public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

	public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

	/**
	 * Exact Math.sin here, unlike Minecraft's Mth, which looks the value up in a table and is
	 * slightly coarser.
	 */
	public static float m_14031_(float v) { return (float) Math.sin(v); }

	public static float m_14089_(float v) { return (float) Math.cos(v); }

	public static int m_14107_(double v) { return (int) Math.floor(v); }

	public static int m_14143_(float v) { return (int) Math.floor(v); }

	public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

	public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

	public static float m_14154_(float v) { return Math.abs(v); }

	public static float m_14177_(float deg) {
		float d = deg % 360.0F;
		if (d >= 180.0F) d -= 360.0F;
		if (d < -180.0F) d += 360.0F;
		return d;
	}
}
