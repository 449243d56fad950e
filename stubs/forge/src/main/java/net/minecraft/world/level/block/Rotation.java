// Stand-in for Minecraft's Rotation (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	public Direction m_55954_(Direction dir) {
		if (dir.m_122434_() == Direction.Axis.Y) return dir;
		return switch (this) {
			case CLOCKWISE_90 -> dir.m_122427_();
			case CLOCKWISE_180 -> dir.m_122424_();
			case COUNTERCLOCKWISE_90 -> dir.m_122428_();
			default -> dir;
		};
	}
}
