// Stand-in for Minecraft's WolfEntity (intermediary net.minecraft.class_1493), written from the mod's callers.
package net.minecraft;

public class class_1493 extends class_1321 {
	public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public class_1493 method_5613(class_3218 world, class_1296 mate) {
		return method_5864().method_5883(world) instanceof class_1493 child ? child : null;
	}
}
