// Stand-in for Minecraft's RangedAttackMob (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
	void m_6504_(LivingEntity target, float power);
}
