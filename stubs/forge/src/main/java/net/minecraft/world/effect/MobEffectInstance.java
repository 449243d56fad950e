// Stand-in for Minecraft's MobEffectInstance (Mojang name), written from the mod's callers.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
	private final MobEffect effect;
	private int duration, amplifier;
	private boolean ambient, visible;

	public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
	}

	public MobEffect m_19544_() { return effect; }

	public int m_19564_() { return amplifier; }

	/** Takes the other instance's amplifier or duration where it is stronger; reports whether anything changed. */
	public boolean m_19558_(MobEffectInstance other) {
		boolean changed = false;
		// A weaker but longer other is dropped; Minecraft keeps it as a hidden effect that resumes
		// once this one runs out.
		if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
			amplifier = other.amplifier;
			duration = other.duration;
			changed = true;
		}
		if (other.ambient != ambient || other.visible != visible) {
			ambient = other.ambient;
			visible = other.visible;
			changed = true;
		}
		return changed;
	}

	/** One tick: runs the effect and counts down; false once it has run out. */
	public boolean m_19552_(LivingEntity entity) {
		// A duration of -1 ends at once here, while Minecraft treats -1 as infinite and never
		// counts it down.
		if (duration <= 0) return false;
		effect.applyTick(entity, amplifier, duration);
		return --duration > 0 && !effect.m_8093_();
	}

	public CompoundTag m_19555_(CompoundTag tag) {
		tag.m_128359_("id", effect.toString());
		tag.m_128405_("duration", duration);
		tag.m_128405_("amplifier", amplifier);
		tag.m_128379_("ambient", ambient);
		tag.m_128379_("show_particles", visible);
		return tag;
	}

	public static MobEffectInstance m_19560_(CompoundTag tag) {
		MobEffect effect = MobEffect.byId(tag.m_128461_("id"));
		return effect == null ? null : new MobEffectInstance(effect, tag.m_128451_("duration"), tag.m_128451_("amplifier"), tag.m_128471_("ambient"), tag.m_128471_("show_particles"));
	}

	@Override
	public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
