// Stand-in for Minecraft's WorldBorder (Mojang name), written from the mod's callers.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The default border: 59999968 blocks wide around the origin. */
public class WorldBorder {
	private static final double HALF = 2.9999984E7;

	public boolean m_61937_(BlockPos pos) {
		return pos.m_123341_() + 1 > -HALF && pos.m_123341_() < HALF && pos.m_123343_() + 1 > -HALF && pos.m_123343_() < HALF;
	}
}
