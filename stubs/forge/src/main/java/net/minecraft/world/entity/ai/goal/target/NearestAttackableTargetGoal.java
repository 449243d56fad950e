// Stand-in for Minecraft's NearestAttackableTargetGoal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
	private final Mob mob;
	private final Class<T> targetType;
	private final int randomInterval;
	private final boolean mustSee;
	private final Predicate<LivingEntity> selector;
	private LivingEntity target;

	/**
	 * The mustReach flag is ignored, unlike Minecraft, where a true value makes the goal reject
	 * targets the mob cannot find a path to.
	 */
	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
		this.mob = mob;
		this.targetType = targetType;
		this.randomInterval = randomInterval;
		this.mustSee = mustSee;
		this.selector = selector;
		m_7021_(EnumSet.of(Flag.TARGET));
	}

	private boolean valid(LivingEntity e) {
		return e != mob && e.m_6084_() && mob.m_6779_(e) && (selector == null || selector.test(e)) && (!mustSee || mob.m_142582_(e));
	}

	/** Every randomInterval ticks on average, picks the nearest valid entity of the type within the follow range. */
	@Override
	public boolean m_8036_() {
		if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
		double range = mob.m_21133_(Attributes.f_22277_);
		target = null;
		for (T e : mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82377_(range, 4.0, range))) {
			if (valid(e) && (target == null || mob.m_20280_(e) < mob.m_20280_(target))) target = e;
		}
		return target != null;
	}

	@Override
	public boolean m_8045_() {
		LivingEntity current = mob.m_5448_();
		double range = mob.m_21133_(Attributes.f_22277_);
		return current != null && current.m_6084_() && mob.m_6779_(current) && mob.m_20280_(current) <= range * range;
	}

	@Override
	public void m_8056_() { mob.m_6710_(target); }

	@Override
	public void m_8041_() {
		mob.m_6710_(null);
		target = null;
	}
}
