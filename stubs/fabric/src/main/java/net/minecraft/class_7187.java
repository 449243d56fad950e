// Stand-in for Minecraft's AnimationHelper (intermediary net.minecraft.class_7187), written from the mod's callers.
package net.minecraft;

import org.joml.Vector3f;

public final class class_7187 {
	private static final float DEG = (float) (Math.PI / 180);

	public static void method_41827(class_5597<?> model, class_7184 animation, long runningTime, float scale, Vector3f tmp) {
		// Minecraft wraps looping animations into their length, but this time is never wrapped.
		float time = runningTime / 1000F;
		animation.comp_599().forEach((name, transformations) -> {
			// Minecraft maps a bone named root to the root part, but this search checks only
			// descendants.
			class_630 part = find(model.method_32008(), name);
			if (part == null) return;
			for (class_7179 tr : transformations) {
				class_7186[] keys = tr.comp_595();
				int start = 0;
				while (start + 1 < keys.length && keys[start + 1].comp_600() <= time) start++;
				int end = Math.min(keys.length - 1, start + 1);
				float span = keys[end].comp_600() - keys[start].comp_600();
				float t = span > 0 ? Math.min(1, Math.max(0, (time - keys[start].comp_600()) / span)) : 0;
				keys[end].comp_602().apply(tmp, t, keys, start, end, scale);
				tr.comp_594().apply(part, tmp);
			}
		});
	}

	private static class_630 find(class_630 part, String name) {
		class_630 found = part.children.get(name);
		for (var it = part.children.values().iterator(); found == null && it.hasNext(); ) found = find(it.next(), name);
		return found;
	}

	public static Vector3f method_41823(float x, float y, float z) {
		return new Vector3f(x, -y, z);
	}

	public static Vector3f method_41829(float x, float y, float z) {
		return new Vector3f(x * DEG, y * DEG, z * DEG);
	}
}
