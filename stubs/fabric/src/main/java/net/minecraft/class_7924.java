// Stand-in for Minecraft's RegistryKeys (intermediary net.minecraft.class_7924), written from the mod's callers.
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_2248>> field_41254 = key("block");
	public static final class_5321<class_2378<class_1792>> field_41197 = key("item");
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = key("entity_type");
	public static final class_5321<class_2378<class_2591<?>>> field_41255 = key("block_entity_type");
	public static final class_5321<class_2378<class_3917<?>>> field_41207 = key("menu");
	public static final class_5321<class_2378<class_1761>> field_44688 = key("creative_mode_tab");
	public static final class_5321<class_2378<class_1937>> field_41223 = key("dimension");
	public static final class_5321<class_2378<class_1959>> field_41236 = key("worldgen/biome");
	public static final class_5321<class_2378<class_6796>> field_41245 = key("worldgen/placed_feature");
	public static final class_5321<class_2378<class_8110>> field_42534 = key("damage_type");

	private class_7924() {}

	private static <T> class_5321<class_2378<T>> key(String id) {
		return class_5321.method_29180(new class_2960("minecraft", id));
	}
}
