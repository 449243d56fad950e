// Stand-in for Minecraft's AttributeInstance (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
	private final Attribute attribute;
	private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
	private final Map<UUID, Boolean> permanent = new LinkedHashMap<>();
	private final Consumer<AttributeInstance> onDirty;
	private double baseValue;

	public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
		this.attribute = attribute;
		this.baseValue = attribute.m_22082_();
		this.onDirty = onDirty;
	}

	public Attribute m_22099_() { return attribute; }

	public void m_22100_(double value) {
		// This fires the dirty callback even when the value is unchanged; the game skips an equal
		// value.
		baseValue = value;
		onDirty.accept(this);
	}

	public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

	private void add(AttributeModifier modifier, boolean keep) {
		if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		permanent.put(modifier.m_22209_(), keep);
		onDirty.accept(this);
	}

	public void m_22125_(AttributeModifier modifier) { add(modifier, false); }

	public void m_22118_(AttributeModifier modifier) { add(modifier, true); }

	public void m_22120_(UUID id) {
		permanent.remove(id);
		if (modifiers.remove(id) != null) onDirty.accept(this);
	}

	/** What a tracking client receives: the base value and every modifier, written into the client copy's instance. */
	public void assignTo(AttributeInstance copy) {
		copy.baseValue = baseValue;
		copy.modifiers.clear();
		copy.modifiers.putAll(modifiers);
		copy.permanent.clear();
		copy.permanent.putAll(permanent);
		copy.onDirty.accept(copy);
	}

	/** The base value plus additions, then multiplied by the base multipliers and the total multipliers, clamped to the attribute's range. */
	public double m_22135_() {
		// The value is recomputed on every call; the game caches it until a change marks it dirty.
		double value = baseValue;
		for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
		double total = value;
		for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * m.m_22218_();
		for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + m.m_22218_();
		return attribute.m_6740_(total);
	}

	public CompoundTag m_22136_() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("Name", attribute.m_22087_());
		tag.m_128347_("Base", baseValue);
		ListTag list = new ListTag();
		modifiers.values().forEach(m -> {
			if (permanent.get(m.m_22209_())) list.add(m.m_22219_());
		});
		tag.m_128365_("Modifiers", list);
		return tag;
	}

	public void m_22113_(CompoundTag tag) {
		baseValue = tag.m_128459_("Base");
		ListTag list = tag.m_128437_("Modifiers", 10);
		for (int i = 0; i < list.size(); i++) {
			AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
			modifiers.remove(m.m_22209_());
			add(m, true);
		}
		onDirty.accept(this);
	}
}
