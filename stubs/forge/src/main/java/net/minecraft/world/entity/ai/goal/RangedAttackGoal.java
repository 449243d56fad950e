// Stand-in for Minecraft's RangedAttackGoal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
	private final Mob mob;
	private final RangedAttackMob ranged;
	private final double speed;
	private final int interval;
	private final float radius;
	private int attackTime = -1;

	public RangedAttackGoal(RangedAttackMob ranged, double speed, int interval, float radius) {
		this.ranged = ranged;
		this.mob = (Mob) ranged;
		this.speed = speed;
		this.interval = interval;
		this.radius = radius;
		m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = mob.m_5448_();
		return target != null && target.m_6084_();
	}

	@Override
	public void m_8041_() { attackTime = -1; }

	/** Closes in until the target is seen within the radius, then shoots every interval ticks. */
	@Override
	public void m_8037_() {
		LivingEntity target = mob.m_5448_();
		if (target == null) return;
		double dist = mob.m_20280_(target);
		boolean seen = mob.m_142582_(target);
		// The mob stops as soon as the target is seen; the game waits until it has seen the target
		// for 5 ticks.
		if (dist <= radius * radius && seen) mob.m_21573_().m_26573_();
		else mob.m_21573_().m_5624_(target, speed);
		mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		if (--attackTime == 0 && seen) {
			ranged.m_6504_(target, (float) Math.min(1.0, Math.max(0.1, Math.sqrt(dist) / radius)));
			// One fixed interval here; the game scales the delay with distance, between a minimum
			// and a maximum interval.
			attackTime = interval;
		} else if (attackTime < 0) {
			attackTime = interval;
		}
	}
}
