// Stand-in for Minecraft's Projectile (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
	private UUID ownerId;
	private Entity owner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void m_5602_(Entity owner) {
		this.owner = owner;
		this.ownerId = owner == null ? null : owner.m_20148_();
	}

	public Entity m_19749_() {
		// A cached owner is returned here even after it has been removed, whereas the real class
		// looks it up again by UUID in that case.
		if (owner == null && ownerId != null && m_9236_() instanceof ServerLevel level) owner = level.m_8791_(ownerId);
		return owner;
	}

	/** Sets the velocity toward the direction at the given speed, spread by the inaccuracy, and faces it. */
	public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
		m_20256_(v);
		m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
		m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_))));
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (ownerId != null) tag.m_128362_("Owner", ownerId);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
		owner = null;
	}
}
