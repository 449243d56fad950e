// Stand-in for Minecraft's MeleeAttackGoal (intermediary net.minecraft.class_1366), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
	private final class_1314 mob;
	private final double speed;
	private int repathDelay, cooldown;

	/**
	 * pauseWhenMobIdle is ignored here; in Minecraft it decides whether the goal keeps running
	 * once navigation goes idle.
	 */
	public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
		this.mob = mob;
		this.speed = speed;
		method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		class_1309 target = mob.method_5968();
		return target != null && target.method_5805();
	}

	@Override
	public void method_6269() {
		repathDelay = 0;
		cooldown = 0;
	}

	@Override
	public void method_6270() { mob.method_5942().method_6340(); }

	@Override
	public void method_6268() {
		class_1309 target = mob.method_5968();
		if (target == null) return;
		mob.method_5988().method_6226(target, 30.0F, 30.0F);
		if (--repathDelay <= 0) {
			mob.method_5942().method_6335(target, speed);
			repathDelay = 10;
		}
		if (cooldown > 0) cooldown--;
		double reach = mob.method_17681() * 2.0F * mob.method_17681() * 2.0F + target.method_17681();
		if (cooldown <= 0 && mob.method_5858(target) <= reach) {
			cooldown = 20;
			mob.method_6121(target);
		}
	}
}
