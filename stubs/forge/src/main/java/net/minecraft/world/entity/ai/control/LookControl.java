// Stand-in for Minecraft's LookControl (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
	private final Mob mob;
	private double x, y, z;
	private float maxYRot, maxXRot;
	private boolean active;

	public LookControl(Mob mob) { this.mob = mob; }

	public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, mob.m_8132_()); }

	public void m_24960_(Entity entity, float maxYRot, float maxXRot) { m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYRot, maxXRot); }

	public void m_24950_(double x, double y, double z, float maxYRot, float maxXRot) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.maxYRot = maxYRot;
		this.maxXRot = maxXRot;
		this.active = true;
	}

	/** Turns the head toward the looked-at point, at most the given angles per tick. */
	public void m_8128_() {
		// An idle look control leaves the head where it is; the game turns it back toward the
		// body.
		if (!active) return;
		active = false;
		double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
		float yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		float xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
		mob.m_5616_(turn(mob.m_6080_(), yRot, maxYRot));
		mob.m_146926_(turn(mob.m_146909_(), xRot, maxXRot));
	}

	private static float turn(float from, float to, float max) {
		float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
		return from + Math.max(-max, Math.min(max, delta));
	}
}
