// Stand-in for Minecraft's BlockView (intermediary net.minecraft.class_1922), written from the mod's callers.
package net.minecraft;

public interface class_1922 {
	class_2680 method_8320(class_2338 pos);

	class_2586 method_8321(class_2338 pos);

	default class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

	/** Walks the voxels the segment crosses and returns the first hit on a block shape. */
	default class_3965 method_17742(class_3959 c) {
		class_243 s = c.method_17750(), e = c.method_17747();
		double[] from = {s.field_1352, s.field_1351, s.field_1350}, d = {e.field_1352 - from[0], e.field_1351 - from[1], e.field_1350 - from[2]};
		int[] cell = new int[3], end = new int[3], step = new int[3];
		double[] delta = new double[3], next = new double[3];
		for (int a = 0; a < 3; a++) {
			cell[a] = (int) Math.floor(from[a]);
			end[a] = (int) Math.floor(from[a] + d[a]);
			step[a] = (int) Math.signum(d[a]);
			delta[a] = step[a] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[a]);
			next[a] = step[a] == 0 ? Double.MAX_VALUE : (step[a] > 0 ? cell[a] + 1 - from[a] : from[a] - cell[a]) * delta[a];
		}
		// The walk here stops after 4096 cells and tests only the context's block shape, while the
		// game's raycast has no cap and also tests each cell's fluid shape, keeping the nearer
		// hit.
		for (int i = 0; i < 4096; i++) {
			class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
			class_3965 hit = c.method_17748(method_8320(pos), this, pos).method_1092(s, e, pos);
			if (hit != null) return hit;
			if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) break;
			int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
			if (next[a] > 1) break;
			cell[a] += step[a];
			next[a] += delta[a];
		}
		int a = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
		class_2350 side = a == 0 ? (d[0] > 0 ? class_2350.field_11039 : class_2350.field_11034) : a == 1 ? (d[1] > 0 ? class_2350.field_11033 : class_2350.field_11036) : (d[2] > 0 ? class_2350.field_11043 : class_2350.field_11035);
		return class_3965.method_17778(e, side, class_2338.method_49638(e));
	}
}
