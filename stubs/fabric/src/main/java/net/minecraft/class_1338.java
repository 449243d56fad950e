// Stand-in for Minecraft's FleeEntityGoal (intermediary net.minecraft.class_1338), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;

public class class_1338<T extends class_1309> extends class_1352 {
	private final class_1314 mob;
	private final Class<T> fleeFromType;
	private final float distance;
	private final double slowSpeed, fastSpeed;
	private T fleeFrom;

	public class_1338(class_1314 mob, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) {
		this.mob = mob;
		this.fleeFromType = fleeFromType;
		this.distance = distance;
		this.slowSpeed = slowSpeed;
		this.fastSpeed = fastSpeed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	/** Finds the nearest entity to flee from and a spot 16 blocks straight away from it. */
	@Override
	public boolean method_6264() {
		fleeFrom = null;
		double best = Double.MAX_VALUE;
		// Line of sight is not required and creative or spectator players are not excluded here,
		// unlike Minecraft.
		for (T e : mob.method_37908().method_8390(fleeFromType, mob.method_5829().method_1009(distance, 3.0, distance), e -> e != mob && e.method_5805())) {
			double d = mob.method_5858(e);
			if (d <= distance * distance && d < best) {
				best = d;
				fleeFrom = e;
			}
		}
		if (fleeFrom == null) return false;
		// Minecraft picks a random reachable spot and rejects one closer to the threat; here the
		// point is fixed and never checked against the threat.
		class_243 away = mob.method_19538().method_1020(fleeFrom.method_19538()).method_1029();
		if (away.equals(class_243.field_1353)) away = new class_243(1, 0, 0);
		class_243 to = mob.method_19538().method_1019(away.method_1021(16.0));
		return mob.method_5942().method_6337(to.field_1352, to.field_1351, to.field_1350, slowSpeed);
	}

	@Override
	public boolean method_6266() { return !mob.method_5942().method_6357(); }

	@Override
	public void method_6270() { fleeFrom = null; }

	@Override
	public void method_6268() {
		if (fleeFrom != null) mob.method_5942().method_6344(mob.method_5858(fleeFrom) < 49.0 ? fastSpeed : slowSpeed);
	}
}
