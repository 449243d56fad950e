// Stand-in for Minecraft's VoxelShape (intermediary net.minecraft.class_265), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_265 {
	/** Boxes in block units, each {minX, minY, minZ, maxX, maxY, maxZ}. */
	final List<double[]> boxes;

	class_265(List<double[]> boxes) { this.boxes = boxes; }

	public boolean method_1110() { return boxes.isEmpty(); }

	public void method_1089(class_259.class_260 consumer) {
		for (double[] b : boxes) consumer.consume(b[0], b[1], b[2], b[3], b[4], b[5]);
	}

	public List<class_238> method_1090() {
		List<class_238> out = new ArrayList<>();
		method_1089((x1, y1, z1, x2, y2, z2) -> out.add(new class_238(x1, y1, z1, x2, y2, z2)));
		return out;
	}

	/** Nearest hit of the segment on this shape placed at pos, or null. */
	public class_3965 method_1092(class_243 from, class_243 to, class_2338 pos) {
		double[] o = {from.field_1352 - pos.method_10263(), from.field_1351 - pos.method_10264(), from.field_1350 - pos.method_10260()};
		// A segment of zero length can still hit a box here; Minecraft returns null when the
		// segment's squared length is below 1.0E-7.
		double[] d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
		double best = Double.MAX_VALUE;
		int bestAxis = -1;
		for (double[] b : boxes) {
			double t0 = 0, t1 = 1;
			int axis = -1;
			for (int a = 0; a < 3 && t0 <= t1; a++) {
				if (d[a] == 0) {
					if (o[a] < b[a] || o[a] > b[a + 3]) t0 = 2;
					continue;
				}
				double lo = (b[a] - o[a]) / d[a], hi = (b[a + 3] - o[a]) / d[a];
				if (lo > hi) {
					double t = lo;
					lo = hi;
					hi = t;
				}
				if (lo > t0) {
					t0 = lo;
					axis = a;
				}
				t1 = Math.min(t1, hi);
			}
			if (t0 <= t1 && t0 < best) {
				best = t0;
				bestAxis = axis;
			}
		}
		if (best == Double.MAX_VALUE) return null;
		class_243 hit = new class_243(from.field_1352 + d[0] * best, from.field_1351 + d[1] * best, from.field_1350 + d[2] * best);
		// A start inside a box always gets this one side; Minecraft takes the side opposite the
		// segment's direction.
		if (bestAxis < 0) return new class_3965(hit, class_2350.field_11036, pos, true);
		boolean up = d[bestAxis] < 0;
		class_2350 side = bestAxis == 0 ? (up ? class_2350.field_11034 : class_2350.field_11039)
				: bestAxis == 1 ? (up ? class_2350.field_11036 : class_2350.field_11033) : (up ? class_2350.field_11035 : class_2350.field_11043);
		return new class_3965(hit, side, pos, false);
	}
}
