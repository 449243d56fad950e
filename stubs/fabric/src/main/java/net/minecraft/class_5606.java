// Stand-in for Minecraft's ModelPartBuilder (intermediary net.minecraft.class_5606), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class class_5606 {
	final List<BiFunction<Integer, Integer, class_630.class_628>> cuboids = new ArrayList<>();
	private int u, v;

	public static class_5606 method_32108() {
		return new class_5606();
	}

	public class_5606 method_32101(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public class_5606 method_32097(float x, float y, float z, float sx, float sy, float sz) {
		return method_32098(x, y, z, sx, sy, sz, new class_5605(0));
	}

	public class_5606 method_32098(float x, float y, float z, float sx, float sy, float sz, class_5605 dilation) {
		int u0 = u, v0 = v;
		cuboids.add((w, h) -> new class_630.class_628(u0, v0, x, y, z, sx, sy, sz, dilation.radius, w, h));
		return this;
	}
}
