// Stand-in for Minecraft's AvoidEntityGoal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
	private final PathfinderMob mob;
	private final Class<T> avoidClass;
	private final float maxDist;
	private final double walkSpeedModifier;
	private final double sprintSpeedModifier;
	private T toAvoid;
	private Path path;

	public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
		this.mob = mob;
		this.avoidClass = avoidClass;
		this.maxDist = maxDist;
		this.walkSpeedModifier = walkSpeedModifier;
		this.sprintSpeedModifier = sprintSpeedModifier;
		m_7021_(EnumSet.of(Flag.MOVE));
	}

	/** Starts when a living entity of the class is within range: the flight target is 8 blocks straight away from it. */
	@Override
	public boolean m_8036_() {
		toAvoid = null;
		double best = maxDist * maxDist;
		// No line-of-sight test here; the game's targeting conditions only flee from entities the
		// mob can see.
		for (T other : mob.m_9236_().m_45976_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0, maxDist))) {
			if (other != mob && other.m_6084_() && mob.m_20280_(other) < best) {
				best = mob.m_20280_(other);
				toAvoid = other;
			}
		}
		if (toAvoid == null) return false;
		Vec3 away = mob.m_20182_().m_82546_(toAvoid.m_20182_());
		away = away.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : away.m_82541_();
		// The flight point is fixed, 8 blocks straight away. The game picks a random spot up to 16
		// blocks away, on the side away from the threat.
		Vec3 to = mob.m_20182_().m_82549_(away.m_82490_(8.0));
		if (toAvoid.m_20238_(to) < toAvoid.m_20280_(mob)) return false;
		path = mob.m_21573_().m_26524_(to.f_82479_, to.f_82480_, to.f_82481_, 1);
		return path != null;
	}

	@Override
	public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

	@Override
	public void m_8056_() { mob.m_21573_().m_26536_(path, walkSpeedModifier); }

	@Override
	public void m_8041_() { toAvoid = null; }

	@Override
	public void m_8037_() { mob.m_21573_().m_26517_(mob.m_20280_(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier); }
}
