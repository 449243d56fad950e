// Stand-in for Minecraft's GoalSelector (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
	private final Set<WrappedGoal> goals = new LinkedHashSet<>();
	private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

	public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

	public void m_25363_(Goal goal) {
		for (WrappedGoal g : new ArrayList<>(goals)) {
			if (g.m_26015_() != goal) continue;
			g.m_8041_();
			locks.values().removeIf(l -> l == g);
			goals.remove(g);
		}
	}

	public Set<WrappedGoal> m_148105_() { return goals; }

	/** Stops goals that should not continue, starts startable goals by priority whose flags are free or held by weaker goals, then ticks the running ones. */
	public void m_25373_() {
		for (WrappedGoal g : goals) if (g.m_7620_() && !g.m_8045_()) g.m_8041_();
		locks.values().removeIf(g -> !g.m_7620_());
		List<WrappedGoal> order = new ArrayList<>(goals);
		order.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
		for (WrappedGoal g : order) {
			if (g.m_7620_() || !free(g) || !g.m_8036_()) continue;
			for (Goal.Flag flag : g.m_7684_()) {
				WrappedGoal old = locks.put(flag, g);
				if (old != null && old != g) {
					old.m_8041_();
					locks.values().removeIf(o -> o == old);
				}
			}
			g.m_8056_();
		}
		for (WrappedGoal g : new ArrayList<>(goals)) if (g.m_7620_()) g.m_8037_();
	}

	private boolean free(WrappedGoal g) {
		for (Goal.Flag flag : g.m_7684_()) {
			WrappedGoal holder = locks.get(flag);
			if (holder != null && !holder.m_26002_(g)) return false;
		}
		return true;
	}
}
