// Stand-in for Minecraft's DamageSources (Mojang name), written from the mod's callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	/**
	 * Builds a new source on each call; Minecraft hands back one cached instance for entity-less
	 * sources such as fall.
	 */
	public DamageSource m_268989_() { return new DamageSource(DamageTypes.f_268671_, null, null); }

	public DamageSource m_269387_() { return new DamageSource(DamageTypes.f_268468_, null, null); }

	public DamageSource m_269425_() { return new DamageSource(DamageTypes.f_268731_, null, null); }

	public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.f_268464_, mob, mob); }

	public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.f_268566_, player, player); }

	public DamageSource m_269418_(Entity arrow, Entity owner) { return new DamageSource(DamageTypes.f_268739_, arrow, owner); }
}
