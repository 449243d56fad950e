// Stand-in for Minecraft's GoalSelector (intermediary net.minecraft.class_1355), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class class_1355 {
	private final Set<class_4135> goals = new LinkedHashSet<>();
	private final Map<class_1352.class_4134, class_4135> controls = new EnumMap<>(class_1352.class_4134.class);

	public void method_6277(int priority, class_1352 goal) { goals.add(new class_4135(priority, goal)); }

	public void method_35113(Predicate<class_1352> predicate) {
		for (class_4135 g : new ArrayList<>(goals)) {
			if (!predicate.test(g.method_19058())) continue;
			g.method_6270();
			goals.remove(g);
		}
	}

	public Set<class_4135> method_35115() { return goals; }

	/** Stops goals that should not continue, starts the best startable goals whose controls are free or held by weaker goals, then ticks the running ones. */
	public void method_6275() {
		for (class_4135 g : goals) if (g.method_19056() && !g.method_6266()) g.method_6270();
		controls.values().removeIf(g -> !g.method_19056());
		List<class_4135> order = new ArrayList<>(goals);
		// Goals are tried lowest priority number first here, while Minecraft tries them in the
		// order they were added; this stub also has no disabled controls.
		order.sort(Comparator.comparingInt(class_4135::method_19057));
		for (class_4135 g : order) {
			if (g.method_19056() || !free(g) || !g.method_6264()) continue;
			for (class_1352.class_4134 control : g.method_6271()) {
				class_4135 old = controls.put(control, g);
				if (old != null && old != g) {
					old.method_6270();
					controls.values().removeIf(o -> o == old);
				}
			}
			g.method_6269();
		}
		for (class_4135 g : goals) if (g.method_19056()) g.method_6268();
	}

	private boolean free(class_4135 g) {
		for (class_1352.class_4134 control : g.method_6271()) {
			class_4135 holder = controls.get(control);
			if (holder != null && !holder.method_19055(g)) return false;
		}
		return true;
	}
}
