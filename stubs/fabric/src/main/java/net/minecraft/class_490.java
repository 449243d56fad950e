// Stand-in for Minecraft's InventoryScreen (intermediary net.minecraft.class_490), written from the mod's callers.
package net.minecraft;

public class class_490 {
	public static void method_2486(class_332 context, int x, int y, int size, float mouseX, float mouseY, class_1309 entity) {
		context.add("entity", entity, x - size, y - 2 * size, x + size, y, -1);
	}
}
