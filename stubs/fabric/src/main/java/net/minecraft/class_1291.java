// Stand-in for Minecraft's StatusEffect (intermediary net.minecraft.class_1291), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1291 {
	private static final Map<String, class_1291> BY_ID = new HashMap<>();
	private final String id;
	private class_1320 attribute;
	private UUID modifierId;
	private double amountPerLevel;

	/**
	 * Registers by string id in a static map, not in Minecraft's status effect registry.
	 */
	class_1291(String id) {
		this.id = id;
		BY_ID.put(id, this);
	}

	/** An effect that changes an attribute by amountPerLevel × (amplifier + 1), multiplying the total. */
	class_1291 withModifier(class_1320 attribute, String uuid, double amountPerLevel) {
		this.attribute = attribute;
		this.modifierId = UUID.fromString(uuid);
		this.amountPerLevel = amountPerLevel;
		return this;
	}

	public String id() { return id; }

	public static class_1291 byId(String id) { return BY_ID.get(id); }

	void onApplied(class_1309 entity, int amplifier) {
		if (attribute != null && entity.method_5996(attribute) != null) {
			entity.method_5996(attribute).method_6200(modifierId);
			entity.method_5996(attribute).method_26835(new class_1322(modifierId, id, amountPerLevel * (amplifier + 1), class_1322.class_1323.field_6331));
		}
		if (this == class_1294.field_5915) entity.method_6025(4 << amplifier);
		if (this == class_1294.field_5898) entity.method_6073(Math.max(entity.method_6067(), 4 * (amplifier + 1)));
	}

	void onRemoved(class_1309 entity, int amplifier) {
		if (attribute != null && entity.method_5996(attribute) != null) entity.method_5996(attribute).method_6200(modifierId);
		if (this == class_1294.field_5898) entity.method_6073(entity.method_6067() - 4 * (amplifier + 1));
	}

	/** The per-tick part of the effect, run while it lasts. */
	void applyUpdate(class_1309 entity, int amplifier, int duration) {
		// Only regeneration acts per tick here; in Minecraft, poison and wither deal damage per
		// tick too.
		if (this == class_1294.field_5924 && duration % Math.max(1, 50 >> amplifier) == 0) entity.method_6025(1.0F);
	}

	@Override
	public String toString() { return id; }
}
