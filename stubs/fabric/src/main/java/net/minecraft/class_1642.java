// Stand-in for Minecraft's ZombieEntity (intermediary net.minecraft.class_1642), written from the mod's callers.
package net.minecraft;

public class class_1642 extends class_1588 {
	public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
		super(type, world);
	}

	public static class_5132.class_5133 method_26940() {
		// No reinforcement-spawn attribute is added, unlike Minecraft's zombie.
		return method_26918().method_26868(class_5134.field_23717, 35.0).method_26868(class_5134.field_23719, 0.23)
				.method_26868(class_5134.field_23721, 3.0).method_26868(class_5134.field_23724, 2.0);
	}

	protected boolean method_7216() { return true; }

	protected boolean method_7209() { return true; }
}
