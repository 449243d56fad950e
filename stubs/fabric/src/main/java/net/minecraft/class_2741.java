// Stand-in for Minecraft's Properties (intermediary net.minecraft.class_2741), written from the mod's callers.
package net.minecraft;

public final class class_2741 {
	public static final class_2754<class_2350> field_12481 = class_2754.method_11851("facing", class_2350.class,
			class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	public static final class_2758 field_12550 = class_2758.method_11867("age", 0, 7);
	public static final class_2758 field_17586 = class_2758.method_11867("level", 0, 8);

	private class_2741() {}
}
