// Stand-in for Minecraft's Cat (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cat extends TamableAnimal {
	public Cat(EntityType<? extends Cat> type, Level level) {
		super(type, level);
	}

	@Override
	public Cat m_142606_(ServerLevel level, AgeableMob partner) { return (Cat) m_6095_().m_20615_(level); }
}
