// Stand-in for Minecraft's ProjectileAttackGoal (intermediary net.minecraft.class_1381), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;

public class class_1381 extends class_1352 {
	private final class_1308 mob;
	private final class_1603 owner;
	private final double speed;
	private final int interval;
	private final float range;
	private int cooldown = -1;

	public class_1381(class_1603 mob, double speed, int interval, float range) {
		this.owner = mob;
		this.mob = (class_1308) mob;
		this.speed = speed;
		this.interval = interval;
		this.range = range;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		class_1309 target = mob.method_5968();
		return target != null && target.method_5805();
	}

	@Override
	public void method_6270() {
		cooldown = -1;
		mob.method_5942().method_6340();
	}

	@Override
	public void method_6268() {
		class_1309 target = mob.method_5968();
		if (target == null) return;
		double dist = mob.method_5858(target);
		mob.method_5988().method_6226(target, 30.0F, 30.0F);
		// Chases and shoots without any line-of-sight check, unlike Minecraft, which fires only
		// after the target has been visible for some ticks.
		if (dist > range * range) mob.method_5942().method_6335(target, speed);
		else mob.method_5942().method_6340();
		if (--cooldown == 0 && dist <= range * range) {
			owner.method_7105(target, (float) Math.max(0.1, Math.min(1.0, Math.sqrt(dist) / range)));
			cooldown = interval;
		} else if (cooldown < 0) {
			cooldown = interval;
		}
	}
}
