// Stand-in for Minecraft's Style (intermediary net.minecraft.class_2583), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class));
	private final Set<class_124> formattings;

	private class_2583(Set<class_124> formattings) {
		this.formattings = formattings;
	}

	/**
	 * Only collects formattings in a set; Minecraft's Style turns each into a color or a flag such
	 * as bold.
	 */
	public class_2583 method_10977(class_124 f) {
		Set<class_124> s = formattings.isEmpty() ? EnumSet.noneOf(class_124.class) : EnumSet.copyOf(formattings);
		s.add(f);
		return new class_2583(s);
	}

	@Override
	public String toString() { return "Style" + formattings; }
}
