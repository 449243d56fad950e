// Stand-in for Minecraft's Camera (intermediary net.minecraft.class_4184), written from the mod's callers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private final Quaternionf rotation = new Quaternionf();

	/**
	 * Only the eye position; Minecraft also applies third-person offsets.
	 */
	void update(class_1297 focused, float tickDelta) {
		pos = focused.method_5836(tickDelta);
		rotation.rotationYXZ((float) Math.toRadians(-focused.method_36454()), (float) Math.toRadians(focused.method_36455()), 0);
	}

	public class_243 method_19326() {
		return pos;
	}

	public Quaternionf method_23767() {
		return rotation;
	}
}
