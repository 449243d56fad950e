// Stand-in for Minecraft's EscapeDangerGoal (intermediary net.minecraft.class_1374), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;

public class class_1374 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1374(class_1314 mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	/** Runs to a random spot up to five blocks away after being hurt or while burning. */
	@Override
	public boolean method_6264() {
		if (mob.method_6065() == null && !mob.method_5809()) return false;
		class_5819 r = mob.method_6051();
		return mob.method_5942().method_6337(mob.method_23317() + r.method_43048(11) - 5, mob.method_23318(), mob.method_23321() + r.method_43048(11) - 5, speed);
	}

	@Override
	public boolean method_6266() { return !mob.method_5942().method_6357(); }
}
