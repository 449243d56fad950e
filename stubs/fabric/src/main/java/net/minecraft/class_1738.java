// Stand-in for Minecraft's ArmorItem (intermediary net.minecraft.class_1738), written from the mod's callers.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Armor gives one armor modifier and no toughness, and using it does not equip it, unlike
 * Minecraft's ArmorItem.
 */
public class class_1738 extends class_1792 {
	private final class_1304 slot;
	private final int protection;

	public class_1738(class_1304 slot, int protection, class_1792.class_1793 settings) {
		super(settings);
		this.slot = slot;
		this.protection = protection;
	}

	public class_1304 method_7685() { return slot; }

	@Override
	public Multimap<class_1320, class_1322> method_7844(class_1304 slot) {
		if (slot != this.slot) {
			return ImmutableMultimap.of();
		}
		UUID id = UUID.nameUUIDFromBytes(("armor " + slot.name()).getBytes(StandardCharsets.UTF_8));
		return ImmutableMultimap.of(class_5134.field_23724, new class_1322(id, "Armor modifier", protection, class_1322.class_1323.field_6328));
	}
}
