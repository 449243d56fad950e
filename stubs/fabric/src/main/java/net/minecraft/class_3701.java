// Stand-in for Minecraft's FoxEntity (intermediary net.minecraft.class_3701), written from the mod's callers.
package net.minecraft;

public class class_3701 extends class_1429 {
	public class_3701(class_1299<? extends class_3701> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public class_3701 method_5613(class_3218 world, class_1296 mate) {
		return method_5864().method_5883(world) instanceof class_3701 child ? child : null;
	}
}
