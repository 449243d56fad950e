// Stand-in for Minecraft's MobEffect (Mojang name), written from the mod's callers.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class MobEffect {
	private static final Map<String, MobEffect> BY_ID = new HashMap<>();
	private final String id;
	private Attribute attribute;
	private UUID modifierId;
	private double amountPerLevel;
	private AttributeModifier.Operation operation;

	MobEffect(String id) {
		this.id = id;
		BY_ID.put(id, this);
	}

	/** An effect that changes an attribute by amountPerLevel × (amplifier + 1) while it lasts. */
	MobEffect withModifier(Attribute attribute, String uuid, double amountPerLevel, AttributeModifier.Operation operation) {
		this.attribute = attribute;
		this.modifierId = UUID.fromString(uuid);
		this.amountPerLevel = amountPerLevel;
		this.operation = operation;
		return this;
	}

	static MobEffect byId(String id) { return BY_ID.get(id); }

	public boolean m_8093_() { return this == MobEffects.f_19601_ || this == MobEffects.f_19618_; }

	public void m_6385_(LivingEntity entity, int amplifier) {
		AttributeInstance instance = attribute == null ? null : entity.m_21051_(attribute);
		if (instance != null) {
			instance.m_22120_(modifierId);
			instance.m_22125_(new AttributeModifier(modifierId, id, amountPerLevel * (amplifier + 1), operation));
		}
		if (this == MobEffects.f_19617_) entity.m_7911_(Math.max(entity.m_6103_(), 4 * (amplifier + 1)));
	}

	public void m_6386_(LivingEntity entity, int amplifier) {
		AttributeInstance instance = attribute == null ? null : entity.m_21051_(attribute);
		if (instance != null) instance.m_22120_(modifierId);
		if (this == MobEffects.f_19617_) entity.m_7911_(entity.m_6103_() - 4 * (amplifier + 1));
	}

	/** The per-tick part: regeneration heals on its beat, instant health and saturation act once. */
	void applyTick(LivingEntity entity, int amplifier, int duration) {
		if (this == MobEffects.f_19605_ && duration % Math.max(1, 50 >> amplifier) == 0) entity.m_5634_(1.0F);
		// Heals every entity; Minecraft's instant health instead hurts undead entities with magic
		// damage of 6 << amplifier.
		if (this == MobEffects.f_19601_) entity.m_5634_(4 << amplifier);
		if (this == MobEffects.f_19618_ && entity instanceof Player player) player.m_36324_().m_38707_(amplifier + 1, 1.0F);
	}

	@Override
	public String toString() { return id; }
}
