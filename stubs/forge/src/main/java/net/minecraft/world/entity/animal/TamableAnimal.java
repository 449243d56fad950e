// Stand-in for Minecraft's TamableAnimal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
	private UUID owner;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	@Override
	public UUID m_21805_() { return owner; }

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Only Owner is saved; Minecraft also writes the Sitting flag.
		if (owner != null) tag.m_128362_("Owner", owner);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
	}
}
