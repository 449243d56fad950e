// Stand-in for Minecraft's DiscreteVoxelShape (Mojang name), written from the mod's callers.
package net.minecraft.world.phys.shapes;

public abstract class DiscreteVoxelShape {
	protected final int f_82781_;
	protected final int f_82782_;
	protected final int f_82783_;

	protected DiscreteVoxelShape(int xSize, int ySize, int zSize) {
		this.f_82781_ = xSize;
		this.f_82782_ = ySize;
		this.f_82783_ = zSize;
	}

	public abstract boolean m_6696_(int x, int y, int z);

	public abstract void m_142703_(int x, int y, int z);

	/** Each filled region as cell-index bounds (max exclusive); with merge, neighbouring cells are joined greedily. */
	public void m_82832_(IntLineConsumer consumer, boolean merge) {
		boolean[] used = new boolean[f_82781_ * f_82782_ * f_82783_];
		for (int x = 0; x < f_82781_; x++) for (int y = 0; y < f_82782_; y++) for (int z = 0; z < f_82783_; z++) {
			if (used[idx(x, y, z)] || !m_6696_(x, y, z)) continue;
			int z2 = z + 1, y2 = y + 1, x2 = x + 1;
			if (merge) {
				while (z2 < f_82783_ && free(used, x, x + 1, y, y + 1, z2, z2 + 1)) z2++;
				while (y2 < f_82782_ && free(used, x, x + 1, y2, y2 + 1, z, z2)) y2++;
				while (x2 < f_82781_ && free(used, x2, x2 + 1, y, y2, z, z2)) x2++;
			}
			for (int i = x; i < x2; i++) for (int j = y; j < y2; j++) for (int k = z; k < z2; k++) used[idx(i, j, k)] = true;
			consumer.m_82858_(x, y, z, x2, y2, z2);
		}
	}

	/** The twelve edges of every box {@link #m_82832_} reports. */
	public void m_82819_(IntLineConsumer consumer, boolean merge) {
		// Each box gives its own twelve edges, so a line that two boxes share, or one lying inside
		// a flat face, comes out here. Minecraft's shapes find their edges by walking the grid
		// instead, and leave such lines out.
		m_82832_((x1, y1, z1, x2, y2, z2) -> {
			for (int a = 0; a < 2; a++) for (int b = 0; b < 2; b++) {
				int ya = a == 0 ? y1 : y2, zb = b == 0 ? z1 : z2, xa = a == 0 ? x1 : x2;
				consumer.m_82858_(x1, ya, zb, x2, ya, zb);
				consumer.m_82858_(xa, y1, zb, xa, y2, zb);
				consumer.m_82858_(xa, b == 0 ? y1 : y2, z1, xa, b == 0 ? y1 : y2, z2);
			}
		}, merge);
	}

	private int idx(int x, int y, int z) { return (x * f_82782_ + y) * f_82783_ + z; }

	private boolean free(boolean[] used, int x1, int x2, int y1, int y2, int z1, int z2) {
		for (int i = x1; i < x2; i++) for (int j = y1; j < y2; j++) for (int k = z1; k < z2; k++) {
			if (used[idx(i, j, k)] || !m_6696_(i, j, k)) return false;
		}
		return true;
	}

	public interface IntLineConsumer {
		void m_82858_(int x1, int y1, int z1, int x2, int y2, int z2);
	}
}
