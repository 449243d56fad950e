// Stand-in for Minecraft's MathHelper (intermediary net.minecraft.class_3532), written from the mod's callers.
package net.minecraft;

public final class class_3532 {
	private class_3532() {}

	/**
	 * Exact Math.sin, unlike Minecraft, which reads a precomputed sine table.
	 */
	public static float method_15374(float v) { return (float) Math.sin(v); }

	public static float method_15379(float v) { return Math.abs(v); }

	public static int method_15375(float v) { return (int) Math.floor(v); }

	public static int method_15357(double v) { return (int) Math.floor(v); }

	public static int method_15340(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

	public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}
