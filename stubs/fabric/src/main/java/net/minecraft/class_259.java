// Stand-in for Minecraft's VoxelShapes (intermediary net.minecraft.class_259), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
	private static final class_265 EMPTY = new class_265(List.of());
	private static final class_265 FULL = method_1081(0, 0, 0, 1, 1, 1);

	private class_259() {}

	public interface class_260 {
		void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
	}

	public static class_265 method_1073() { return EMPTY; }

	public static class_265 method_1077() { return FULL; }

	public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
		// Reversed bounds give the empty shape here; Minecraft throws IllegalArgumentException
		// when a min value is above its max.
		if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
		return new class_265(List.of(new double[] {x1, y1, z1, x2, y2, z2}));
	}

	public static class_265 method_1084(class_265 a, class_265 b) {
		List<double[]> boxes = new ArrayList<>(a.boxes);
		boxes.addAll(b.boxes);
		return new class_265(List.copyOf(boxes));
	}

	public static class_265 method_17786(class_265 first, class_265... others) {
		class_265 out = first;
		for (class_265 s : others) out = method_1084(out, s);
		return out;
	}
}
