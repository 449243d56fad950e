// Stand-in for Minecraft's BlockPos (Mojang name), written from the mod's callers.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
	public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int m_123341_() { return x; }

	public int m_123342_() { return y; }

	public int m_123343_() { return z; }

	public static long m_121882_(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }

	public long m_121878_() { return m_121882_(x, y, z); }

	public static BlockPos m_122022_(long v) { return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38)); }

	public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

	public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }

	public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
		List<BlockPos> out = new ArrayList<>();
		// Steps x innermost, then z, with y outermost, and adds a new position for each step,
		// whereas the game reuses one mutable position and steps x, then y, with z outermost.
		for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
		return out;
	}

	public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
		return m_121976_(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
	}

	public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }

	public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }

	public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

	public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }

	public BlockPos m_7494_() { return m_6630_(1); }

	public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }

	public BlockPos m_7495_() { return m_6625_(1); }

	public BlockPos m_7949_() { return this; }

	public BlockPos immutable() { return m_7949_(); }

	public double m_123331_(BlockPos o) { return m_203198_(o.x, o.y, o.z); }

	public double m_203198_(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

	@Override
	public int hashCode() { return (y + z * 31) * 31 + x; }

	@Override
	public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos m_122178_(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public BlockPos m_7949_() { return new BlockPos(x, y, z); }
	}
}
