// Stand-in for Minecraft's Direction (Mojang name), written from the mod's callers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
	DOWN(0, -1, 0, "down"), UP(0, 1, 0, "up"), NORTH(0, 0, -1, "north"), SOUTH(0, 0, 1, "south"), WEST(-1, 0, 0, "west"), EAST(1, 0, 0, "east");

	private final BlockPos normal;
	private final String name;

	Direction(int x, int y, int z, String name) {
		this.normal = new BlockPos(x, y, z);
		this.name = name;
	}

	public int m_122411_() { return ordinal(); }

	public int m_122416_() { return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; }; }

	/**
	 * Negative input wraps with floorMod, so -1 gives EAST, while the game takes the absolute
	 * remainder and gives WEST.
	 */
	public static Direction m_122407_(int i) { return List.of(SOUTH, WEST, NORTH, EAST).get(Math.floorMod(i, 4)); }

	public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5)); }

	public BlockPos m_122436_() { return normal; }

	public int m_122429_() { return normal.m_123341_(); }

	public int m_122430_() { return normal.m_123342_(); }

	public int m_122431_() { return normal.m_123343_(); }

	public Direction m_122424_() { return values()[ordinal() ^ 1]; }

	public Direction m_122427_() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }; }

	public Direction m_122428_() { return m_122427_().m_122424_(); }

	public Axis m_122434_() { return normal.m_123341_() != 0 ? Axis.X : normal.m_123342_() != 0 ? Axis.Y : Axis.Z; }

	public float m_122435_() { return (m_122416_() & 3) * 90.0F; }

	public String m_122433_() { return name; }

	public static Direction m_122402_(String name) {
		for (Direction d : values()) if (d.name.equals(name)) return d;
		return null;
	}

	public static Direction m_122366_(double x, double y, double z) {
		Direction best = NORTH;
		double max = -Double.MAX_VALUE;
		for (Direction d : values()) {
			double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
			if (dot > max) {
				max = dot;
				best = d;
			}
		}
		return best;
	}

	public static Direction m_122372_(float x, float y, float z) { return m_122366_(x, y, z); }

	@Override
	public String toString() { return name; }

	public enum Axis {
		X, Y, Z;

		public boolean m_122479_() { return this != Y; }
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL;

		@Override
		public Iterator<Direction> iterator() {
			return List.of(NORTH, EAST, SOUTH, WEST).iterator();
		}
	}
}
