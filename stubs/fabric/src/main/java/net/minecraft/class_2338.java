// Stand-in for Minecraft's BlockPos (intermediary net.minecraft.class_2338), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static class_2338 method_49638(class_243 pos) {
		return method_49637(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public long method_10063() {
		return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | (long) method_10264() & 0xFFFL;
	}

	public static class_2338 method_10092(long packed) {
		return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	/**
	 * Builds a full list of new positions with x fastest, then z, then y; Minecraft iterates
	 * lazily, reusing one mutable position, with x fastest, then y, then z.
	 */
	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		List<class_2338> out = new ArrayList<>();
		for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++)
			for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++)
				for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++)
					out.add(new class_2338(x, y, z));
		return out;
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
	}

	public class_2338 method_10084() { return method_10069(0, 1, 0); }

	public class_2338 method_10086(int n) { return method_10069(0, n, 0); }

	public class_2338 method_10074() { return method_10069(0, -1, 0); }

	public class_2338 method_10093(class_2350 d) { return method_10079(d, 1); }

	public class_2338 method_10079(class_2350 d, int n) {
		return method_10069(d.method_10148() * n, d.method_10164() * n, d.method_10165() * n);
	}

	public class_2338 method_10062() { return this; }

	public class_243 method_46558() { return class_243.method_24953(this); }
}
