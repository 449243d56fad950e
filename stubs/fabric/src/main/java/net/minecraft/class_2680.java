// Stand-in for Minecraft's BlockState (intermediary net.minecraft.class_2680), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2680 {
	private final class_2248 block;
	private final Map<class_2769<?>, Comparable<?>> values;
	private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> siblings;

	public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values, Map<Map<class_2769<?>, Comparable<?>>, class_2680> siblings) {
		this.block = block;
		this.values = values;
		this.siblings = siblings;
	}

	public class_2248 method_26204() { return block; }

	public boolean method_27852(class_2248 other) { return block == other; }

	public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
		return property.method_11902().cast(v);
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
		if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
		Map<class_2769<?>, Comparable<?>> m = new HashMap<>(values);
		m.put(property, value);
		return siblings.get(m);
	}

	/** The value of the property of that name as a loot table's block-state condition writes it, or null. */
	String valueName(String property) {
		for (Map.Entry<class_2769<?>, Comparable<?>> e : values.entrySet()) {
			if (e.getKey().method_11899().equals(property)) return String.valueOf(e.getValue());
		}
		return null;
	}

	public boolean method_26215() { return block == class_2246.field_10124; }

	public boolean method_31709() { return block instanceof class_2237; }

	public boolean method_45474() { return block.field_23155.replaceable; }

	public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(block).method_40220(tag); }

	/**
	 * Always the empty fluid, even for a block holding water; Minecraft takes the fluid state from
	 * the block.
	 */
	public class_3610 method_26227() { return class_3610.EMPTY; }

	public boolean method_26184(class_4538 world, class_2338 pos) { return block.method_9558(this, world, pos); }

	public class_2680 method_26186(class_2470 rotation) { return block.method_9598(this, rotation); }

	public class_265 method_26218(class_1922 world, class_2338 pos) { return method_26172(world, pos, class_3726.method_16194()); }

	public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) { return block.method_9530(this, world, pos, context); }

	public class_265 method_26220(class_1922 world, class_2338 pos) { return method_26194(world, pos, class_3726.method_16194()); }

	public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) { return block.method_9549(this, world, pos, context); }

	public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) { return class_2248.method_9501(method_26220(world, pos), side); }

	@Override
	public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
