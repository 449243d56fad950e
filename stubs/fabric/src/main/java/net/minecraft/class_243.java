// Stand-in for Minecraft's Vec3d (intermediary net.minecraft.class_243), written from the mod's callers.
package net.minecraft;

public class class_243 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352, field_1351, field_1350;

	public class_243(double x, double y, double z) {
		field_1352 = x;
		field_1351 = y;
		field_1350 = z;
	}

	public static class_243 method_24953(class_2382 p) {
		return new class_243(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5);
	}

	public static class_243 method_24954(class_2382 p) {
		return new class_243(p.method_10263(), p.method_10264(), p.method_10260());
	}

	public static class_243 method_24955(class_2382 p) {
		return new class_243(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); }

	public class_243 method_1020(class_243 o) { return method_1031(-o.field_1352, -o.field_1351, -o.field_1350); }

	public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }

	public double method_1033() { return Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350); }

	public class_243 method_1029() {
		double l = method_1033();
		return l < 1.0E-4 ? field_1353 : method_1021(1.0 / l);
	}

	public double method_1028(double x, double y, double z) {
		double dx = field_1352 - x, dy = field_1351 - y, dz = field_1350 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_1025(class_243 o) { return method_1028(o.field_1352, o.field_1351, o.field_1350); }

	@Override
	public boolean equals(Object o) {
		// Compares with ==, so 0.0 equals -0.0 and NaN never equals itself; Minecraft's Vec3d
		// compares with Double.compare, which gives the reverse in both cases.
		return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350;
	}

	@Override
	public int hashCode() { return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350); }

	@Override
	public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
