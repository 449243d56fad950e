// Stand-in for Minecraft's MeleeAttackGoal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
	protected final PathfinderMob mob;
	private final double speed;
	private final boolean followUnseen;
	private int repath, cooldown;

	public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
		this.mob = mob;
		this.speed = speed;
		this.followUnseen = followUnseen;
		m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = mob.m_5448_();
		// No path check here. The game also needs a path to the target before starting, and stops
		// chasing players in creative or spectator mode.
		return target != null && target.m_6084_();
	}

	@Override
	public boolean m_8045_() { return m_8036_() && (followUnseen || !mob.m_21573_().m_26571_()); }

	@Override
	public void m_8056_() {
		mob.m_21573_().m_5624_(mob.m_5448_(), speed);
		repath = 0;
	}

	@Override
	public void m_8041_() { mob.m_21573_().m_26573_(); }

	/** Chases the target, re-aiming every 10 ticks, and hits it when in reach, once every 20 ticks. */
	@Override
	public void m_8037_() {
		LivingEntity target = mob.m_5448_();
		if (target == null) return;
		mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		if (--repath <= 0) {
			// The repath delay is a fixed 10 ticks here; the game uses a random 4 to 10 ticks,
			// longer at range.
			repath = 10;
			mob.m_21573_().m_5624_(target, speed);
		}
		if (cooldown > 0) cooldown--;
		double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
		if (cooldown <= 0 && mob.m_20280_(target) <= reach) {
			cooldown = 20;
			mob.m_7327_(target);
		}
	}
}
