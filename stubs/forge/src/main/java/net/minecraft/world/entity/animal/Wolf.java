// Stand-in for Minecraft's Wolf (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
	private UUID angerTarget;

	public Wolf(EntityType<? extends Wolf> type, Level level) {
		super(type, level);
	}

	@Override
	public UUID m_6120_() { return angerTarget; }

	@Override
	public void m_6703_(LivingEntity attacker) {
		super.m_6703_(attacker);
		angerTarget = attacker == null ? null : attacker.m_20148_();
	}

	/**
	 * The pup gets no owner, unlike Minecraft, which gives it a tamed parent's owner.
	 */
	@Override
	public Wolf m_142606_(ServerLevel level, AgeableMob partner) { return (Wolf) m_6095_().m_20615_(level); }
}
