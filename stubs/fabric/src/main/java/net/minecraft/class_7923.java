// Stand-in for Minecraft's Registries (intermediary net.minecraft.class_7923), written from the mod's callers.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254, new class_2960("minecraft", "air"));
	public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, new class_2960("minecraft", "air"));
	public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_7924.field_41266, new class_2960("minecraft", "pig"));
	public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_7924.field_41255, null);
	public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_7924.field_41207, null);
	public static final class_2378<class_1761> field_44687 = new class_2378<>(class_7924.field_44688, null);

	private class_7923() {}
}
