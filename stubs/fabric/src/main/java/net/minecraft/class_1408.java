// Stand-in for Minecraft's EntityNavigation (intermediary net.minecraft.class_1408), written from the mod's callers.
package net.minecraft;

public class class_1408 {
	private final class_1308 mob;
	private class_11 path;
	private double speed;
	private double lastX, lastZ;
	private int stuckTicks;

	/**
	 * The world argument is ignored here.
	 */
	public class_1408(class_1308 mob, class_1937 world) {
		this.mob = mob;
	}

	/** A straight path toward the target: it stops before a wall two blocks high or a cliff deeper than three. */
	public class_11 method_6348(class_2338 target, int distance) {
		double x = mob.method_23317(), z = mob.method_23321();
		double tx = target.method_10263() + 0.5, tz = target.method_10260() + 0.5;
		double len = Math.sqrt((tx - x) * (tx - x) + (tz - z) * (tz - z));
		int steps = (int) Math.ceil(len * 2);
		int y = mob.method_31478();
		class_2338 end = mob.method_24515();
		for (int i = 1; i <= steps; i++) {
			double px = x + (tx - x) * i / steps, pz = z + (tz - z) * i / steps;
			int ny = y;
			if (mob.solidAt(px, ny, pz)) ny++;
			if (mob.solidAt(px, ny, pz) || mob.solidAt(px, ny + 1, pz) && mob.method_17682() > 1) break;
			while (ny > y - 4 && !mob.solidAt(px, ny - 1, pz)) ny--;
			if (!mob.solidAt(px, ny - 1, pz)) break;
			y = ny;
			end = class_2338.method_49637(px, y, pz);
		}
		int dx = end.method_10263() - target.method_10263(), dy = end.method_10264() - target.method_10264(), dz = end.method_10260() - target.method_10260();
		return new class_11(end, target, Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) <= Math.max(distance, 1));
	}

	public boolean method_6334(class_11 path, double speed) {
		if (path == null) {
			this.path = null;
			return false;
		}
		this.path = path;
		this.speed = speed;
		stuckTicks = 0;
		return true;
	}

	public boolean method_6337(double x, double y, double z, double speed) {
		return method_6334(method_6348(class_2338.method_49637(x, y, z), 1), speed);
	}

	public boolean method_6335(class_1297 entity, double speed) {
		return method_6334(method_6348(entity.method_24515(), 1), speed);
	}

	public void method_6344(double speed) { this.speed = speed; }

	public void method_6340() { path = null; }

	public boolean method_6357() { return path == null; }

	public class_2338 method_6355() { return path == null ? null : path.method_48(); }

	/** Moves the mob straight toward the path's end at speed × its movement speed, hopping up single steps. */
	public void method_6360() {
		if (path == null) return;
		class_2338 end = path.end();
		double dx = end.method_10263() + 0.5 - mob.method_23317(), dz = end.method_10260() + 0.5 - mob.method_23321();
		double dist = Math.sqrt(dx * dx + dz * dz);
		if (dist < 0.25) {
			path = null;
			return;
		}
		double step = Math.min(dist, speed * mob.method_26825(class_5134.field_23719));
		double mx = dx / dist * step, mz = dz / dist * step;
		float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		mob.method_36456(yaw);
		mob.field_6283 = yaw;
		mob.method_5847(yaw);
		double x = mob.method_23317(), y = mob.method_23318(), z = mob.method_23321();
		if (mob.solidAt(x + mx, y, z + mz) && mob.method_24828() && !mob.solidAt(x + mx, y + 1, z + mz)) mob.method_6043();
		// The mob is moved directly here, unlike Minecraft, where navigation steers the mob
		// through its move control.
		mob.moveBy(mx, 0, mz);
		if (Math.abs(mob.method_23317() - lastX) + Math.abs(mob.method_23321() - lastZ) > 1.0E-3) {
			lastX = mob.method_23317();
			lastZ = mob.method_23321();
			stuckTicks = 0;
		} else if (++stuckTicks > 60) {
			path = null;
		}
	}
}
