// Stand-in for Minecraft's ItemScatterer (intermediary net.minecraft.class_1264), written from the mod's callers.
package net.minecraft;

public final class class_1264 {
	private class_1264() {
	}

	public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
		while (!stack.method_7960()) {
			class_1542 entity = new class_1542(world, x, y, z, stack.method_7971(world.field_9229.method_43048(21) + 10));
			world.method_8649(entity);
		}
	}
}
