// Stand-in for Minecraft's ParticleTypes (intermediary net.minecraft.class_2398), written from the mod's callers.
package net.minecraft;

public final class class_2398 {
	public static final class_2396<class_2388> field_11217 = new class_2396<>(new class_2960("minecraft", "block"));
	public static final class_2396<class_2390> field_11212 = new class_2396<>(new class_2960("minecraft", "dust"));
	public static final class_2400 field_11201 = simple("field_11201");
	public static final class_2400 field_11207 = simple("field_11207");
	public static final class_2400 field_11220 = simple("field_11220");
	public static final class_2400 field_11221 = simple("field_11221");
	public static final class_2400 field_11251 = simple("field_11251");

	private class_2398() {}

	/**
	 * These types take their field names as ids under the minecraft namespace, not Minecraft's own
	 * particle ids.
	 */
	private static class_2400 simple(String id) {
		return new class_2400(new class_2960("minecraft", id));
	}
}
