// Stand-in for Minecraft's LookControl (intermediary net.minecraft.class_1333), written from the mod's callers.
package net.minecraft;

public class class_1333 {
	private final class_1308 mob;
	private double x, y, z;
	private float maxYawChange, maxPitchChange;
	private boolean active;

	public class_1333(class_1308 entity) {
		this.mob = entity;
	}

	/**
	 * The yaw limit is fixed at 10 here, whereas Minecraft asks the mob for its own limit.
	 */
	public void method_20248(double x, double y, double z) { method_6230(x, y, z, 10.0F, (float) mob.method_5986()); }

	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
		method_6230(entity.method_23317(), entity.method_33571().field_1351, entity.method_23321(), maxYawChange, maxPitchChange);
	}

	public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.maxYawChange = maxYawChange;
		this.maxPitchChange = maxPitchChange;
		this.active = true;
	}

	/** Turns the head toward the looked-at point, at most the given angles per tick. */
	public void method_6231() {
		// With nothing to look at, the head simply stays put here; Minecraft turns it back toward
		// the body and keeps it within the mob's head-turn limit.
		if (!active) return;
		active = false;
		double dx = x - mob.method_23317(), dy = y - mob.method_33571().field_1351, dz = z - mob.method_23321();
		float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
		mob.method_5847(turn(mob.method_5791(), yaw, maxYawChange));
		mob.method_36457(turn(mob.method_36455(), pitch, maxPitchChange));
	}

	private static float turn(float from, float to, float max) {
		float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
		return from + Math.max(-max, Math.min(max, delta));
	}
}
