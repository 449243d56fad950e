// Stand-in for Minecraft's StateManager (intermediary net.minecraft.class_2689), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
	private final List<S> states;

	private class_2689(List<S> states) {
		this.states = Collections.unmodifiableList(states);
	}

	public List<S> method_11662() { return states; }

	public S method_11664() { return states.get(0); }

	/** Makes one state from its owner, its property values and the table of all its sibling states. */
	public interface class_2691<O, S> {
		S create(O owner, Map<class_2769<?>, Comparable<?>> values, Map<Map<class_2769<?>, Comparable<?>>, S> all);
	}

	public static class class_2690<O, S> {
		private final O owner;
		private final List<class_2769<?>> properties = new ArrayList<>();

		public class_2690(O owner) { this.owner = owner; }

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			properties.addAll(List.of(added));
			return this;
		}

		/** Builds one state for every combination of the properties' values. */
		public class_2689<O, S> method_11668(class_2691<O, S> factory) {
			List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
			combos.add(new LinkedHashMap<>());
			for (class_2769<?> p : properties) {
				List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
				for (Map<class_2769<?>, Comparable<?>> combo : combos) {
					for (Comparable<?> v : p.method_11898()) {
						Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
						m.put(p, v);
						next.add(m);
					}
				}
				combos = next;
			}
			Map<Map<class_2769<?>, Comparable<?>>, S> all = new HashMap<>();
			List<S> states = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combo : combos) {
				S s = factory.create(owner, Collections.unmodifiableMap(combo), all);
				all.put(combo, s);
				states.add(s);
			}
			return new class_2689<>(states);
		}
	}
}
