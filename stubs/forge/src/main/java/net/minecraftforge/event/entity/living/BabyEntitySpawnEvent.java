// Stand-in for Forge's BabyEntitySpawnEvent, written from the mod's callers.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
	private final Mob parentA;
	private final Mob parentB;
	private AgeableMob child;

	public BabyEntitySpawnEvent(Mob parentA, Mob parentB, AgeableMob child) {
		this.parentA = parentA;
		this.parentB = parentB;
		this.child = child;
	}

	public Mob getParentA() { return parentA; }

	public Mob getParentB() { return parentB; }

	public AgeableMob getChild() { return child; }

	public void setChild(AgeableMob child) { this.child = child; }

	@Override
	public boolean isCancelable() { return true; }
}
