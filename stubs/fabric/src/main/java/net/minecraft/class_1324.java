// Stand-in for Minecraft's EntityAttributeInstance (intermediary net.minecraft.class_1324), written from the mod's callers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_1324 {
	private final class_1320 attribute;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
	private final Consumer<class_1324> onUpdate;
	private double baseValue;

	public class_1324(class_1320 attribute, double baseValue, Consumer<class_1324> onUpdate) {
		this.attribute = attribute;
		this.baseValue = baseValue;
		this.onUpdate = onUpdate;
	}

	public class_1320 method_6198() { return attribute; }

	public double method_6201() { return baseValue; }

	/**
	 * Always calls onUpdate; Minecraft skips the update when the base value is unchanged.
	 */
	public void method_6192(double value) {
		baseValue = value;
		onUpdate.accept(this);
	}

	public class_1322 method_6199(UUID id) { return modifiers.get(id); }

	public void method_26835(class_1322 modifier) {
		if (modifiers.putIfAbsent(modifier.method_6189(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		onUpdate.accept(this);
	}

	public void method_6200(UUID id) {
		if (modifiers.remove(id) != null) onUpdate.accept(this);
	}

	public double method_6194() {
		double value = baseValue;
		for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6328) value += m.method_6186();
		double total = value;
		for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6330) total += value * m.method_6186();
		for (class_1322 m : modifiers.values()) if (m.method_6182() == class_1322.class_1323.field_6331) total *= 1.0 + m.method_6186();
		return attribute.method_6165(total);
	}
}
