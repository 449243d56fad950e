// Stand-in for Minecraft's WanderAroundFarGoal (intermediary net.minecraft.class_1394), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1394(class_1314 mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405));
	}

	/** Now and then picks a random spot up to ten blocks away and walks there. */
	@Override
	public boolean method_6264() {
		class_5819 r = mob.method_6051();
		if (r.method_43048(120) != 0) return false;
		return mob.method_5942().method_6337(mob.method_23317() + r.method_43048(21) - 10, mob.method_23318(), mob.method_23321() + r.method_43048(21) - 10, speed);
	}

	@Override
	public boolean method_6266() { return !mob.method_5942().method_6357(); }

	@Override
	public void method_6270() { mob.method_5942().method_6340(); }
}
