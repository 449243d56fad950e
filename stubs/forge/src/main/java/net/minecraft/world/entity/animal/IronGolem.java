// Stand-in for Minecraft's IronGolem (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob implements NeutralMob {
	private boolean playerCreated;
	private UUID angerTarget;

	public IronGolem(EntityType<? extends IronGolem> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder m_28883_() {
		return m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.25).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0);
	}

	public void m_28887_(boolean playerCreated) { this.playerCreated = playerCreated; }

	@Override
	public UUID m_6120_() { return angerTarget; }

	@Override
	public void m_6703_(LivingEntity attacker) {
		super.m_6703_(attacker);
		angerTarget = attacker == null ? null : attacker.m_20148_();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Only PlayerCreated is written; Minecraft's golem also saves its anger time and anger
		// target here.
		tag.m_128379_("PlayerCreated", playerCreated);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		playerCreated = tag.m_128471_("PlayerCreated");
	}
}
