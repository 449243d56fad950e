// Stand-in for Minecraft's Ocelot (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ocelot extends Animal {
	public Ocelot(EntityType<? extends Ocelot> type, Level level) {
		super(type, level);
	}

	@Override
	public Ocelot m_142606_(ServerLevel level, AgeableMob partner) { return (Ocelot) m_6095_().m_20615_(level); }
}
