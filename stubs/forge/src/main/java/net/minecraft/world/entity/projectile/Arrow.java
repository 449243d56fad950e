// Stand-in for Minecraft's Arrow (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
	private double baseDamage = 2.0;
	private boolean inGround;
	private int life;

	public Arrow(EntityType<? extends Arrow> type, Level level) {
		super(type, level);
	}

	public Arrow(Level level, LivingEntity shooter) {
		this(EntityType.f_20548_, level);
		m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
		m_5602_(shooter);
	}

	@Override
	protected void m_8097_() {
	}

	public void m_36781_(double damage) { baseDamage = damage; }

	/** Flies with gravity until it hits a block (then rests there for a minute) or an entity (damage by speed × base damage). */
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (inGround) {
			if (++life >= 1200) m_146870_();
			return;
		}
		Vec3 from = m_20182_(), v = m_20184_(), to = from.m_82549_(v);
		HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
		if (!m_9236_().f_46443_) {
			for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82369_(v).m_82400_(1.0), e -> e.m_6084_() && (e != m_19749_() || f_19797_ > 5))) {
				if (!e.m_20191_().m_82400_(0.3).m_82371_(from, to).isPresent()) continue;
				e.m_6469_(m_269291_().m_269418_(this, m_19749_()), (float) Math.ceil(v.m_82553_() * baseDamage));
				m_146870_();
				return;
			}
		}
		m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
		if (block.m_6662_() != HitResult.Type.MISS) {
			inGround = true;
			m_20256_(Vec3.f_82478_);
		} else {
			m_20256_(v.m_82490_(m_20069_() ? 0.6 : 0.99).m_82520_(0, -0.05, 0));
		}
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128347_("damage", baseDamage);
		// Unlike the real arrow, the in-ground tick count is not saved here, so a reloaded arrow
		// waits the full 1200 ticks again.
		tag.m_128379_("inGround", inGround);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// A tag without "damage" gives 0 here, whereas the real arrow keeps its 2.0 default.
		baseDamage = tag.m_128459_("damage");
		inGround = tag.m_128471_("inGround");
	}
}
