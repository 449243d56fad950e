// Stand-in for Minecraft's StatusEffectInstance (intermediary net.minecraft.class_1293), written from the mod's callers.
package net.minecraft;

public class class_1293 {
	private final class_1291 type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;

	public class_1293(class_1291 type, int duration) { this(type, duration, 0); }

	public class_1293(class_1291 type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

	public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.showParticles = showParticles;
	}

	public class_1291 method_5579() { return type; }

	public int method_5578() { return amplifier; }

	/** Takes the other instance's level or duration where it is stronger; reports whether anything changed. */
	public boolean method_5590(class_1293 other) {
		boolean changed = false;
		if (other.amplifier > amplifier) {
			amplifier = other.amplifier;
			duration = other.duration;
			changed = true;
		} else if (other.amplifier == amplifier && other.duration > duration) {
			duration = other.duration;
			changed = true;
		}
		// Copies ambient whenever it differs; Minecraft only lets a non-ambient upgrade clear
		// ambient, and keeps a weaker, longer effect hidden beneath, which is dropped here.
		if (changed || other.ambient != ambient || other.showParticles != showParticles) {
			ambient = other.ambient;
			showParticles = other.showParticles;
			changed = true;
		}
		return changed;
	}

	/** One tick: runs the effect and counts down; false once it has run out. */
	public boolean method_5585(class_1309 entity) {
		if (duration <= 0) return false;
		type.applyUpdate(entity, amplifier, duration);
		return --duration > 0;
	}

	public class_2487 method_5582(class_2487 nbt) {
		nbt.method_10582("id", type.id());
		nbt.method_10569("duration", duration);
		nbt.method_10569("amplifier", amplifier);
		nbt.method_10556("ambient", ambient);
		nbt.method_10556("show_particles", showParticles);
		return nbt;
	}

	public static class_1293 method_5583(class_2487 nbt) {
		class_1291 type = class_1291.byId(nbt.method_10558("id"));
		return type == null ? null : new class_1293(type, nbt.method_10550("duration"), nbt.method_10550("amplifier"), nbt.method_10577("ambient"), nbt.method_10577("show_particles"));
	}

	@Override
	public String toString() { return type + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
