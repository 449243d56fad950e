// Stand-in for Minecraft's ItemTags (intermediary net.minecraft.class_3489), written from the mod's callers.
package net.minecraft;

public final class class_3489 {
	public static final class_6862<class_1792> field_42615 = class_6862.method_40092(class_7924.field_41197, new class_2960("minecraft", "shovels"));

	private class_3489() {}
}
