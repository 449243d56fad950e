// Stand-in for Minecraft's AttributeSupplier (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
	private final Map<Attribute, Double> values;

	private AttributeSupplier(Map<Attribute, Double> values) { this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

	public static Builder m_22244_() { return new Builder(); }

	/** The attributes this supplier holds, with their base values. */
	public Map<Attribute, Double> values() { return values; }

	public static class Builder {
		private final Map<Attribute, Double> values = new LinkedHashMap<>();

		public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }

		public Builder m_22268_(Attribute attribute, double value) {
			values.put(attribute, value);
			return this;
		}

		public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
	}
}
