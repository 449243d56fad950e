// Stand-in for Minecraft's BlockTags (intermediary net.minecraft.class_3481), written from the mod's callers.
package net.minecraft;

/**
 * Holds only four of Minecraft's block tags.
 */
public final class class_3481 {
	public static final class_6862<class_2248> field_15466 = of("sand");
	public static final class_6862<class_2248> field_36265 = of("rabbits_spawnable_on");
	public static final class_6862<class_2248> field_20341 = of("crops");
	public static final class_6862<class_2248> field_15462 = of("saplings");

	private class_3481() {}

	private static class_6862<class_2248> of(String id) {
		return class_6862.method_40092(class_7924.field_41254, new class_2960("minecraft", id));
	}
}
