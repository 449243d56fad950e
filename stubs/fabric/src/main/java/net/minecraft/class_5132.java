// Stand-in for Minecraft's DefaultAttributeContainer (intermediary net.minecraft.class_5132), written from the mod's callers.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
	private final Map<class_1320, Double> values;

	private class_5132(Map<class_1320, Double> values) {
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
	}

	public static class_5133 method_26861() { return new class_5133(); }

	/** The attributes this container holds, with their base values. */
	public Map<class_1320, Double> values() { return values; }

	public static class class_5133 {
		private final Map<class_1320, Double> values = new LinkedHashMap<>();

		public class_5133 method_26867(class_1320 attribute) { return method_26868(attribute, attribute.method_6169()); }

		public class_5133 method_26868(class_1320 attribute, double value) {
			values.put(attribute, value);
			return this;
		}

		public class_5132 method_26866() { return new class_5132(values); }
	}
}
