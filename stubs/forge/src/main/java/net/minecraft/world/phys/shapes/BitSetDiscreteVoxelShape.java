// Stand-in for Minecraft's BitSetDiscreteVoxelShape (Mojang name), written from the mod's callers.
package net.minecraft.world.phys.shapes;

import java.util.BitSet;

public final class BitSetDiscreteVoxelShape extends DiscreteVoxelShape {
	private final BitSet storage = new BitSet();

	public BitSetDiscreteVoxelShape(int xSize, int ySize, int zSize) {
		super(xSize, ySize, zSize);
	}

	@Override
	public boolean m_6696_(int x, int y, int z) { return storage.get((x * f_82782_ + y) * f_82783_ + z); }

	/**
	 * Sets only the bit; Minecraft also widens the filled bounds.
	 */
	@Override
	public void m_142703_(int x, int y, int z) { storage.set((x * f_82782_ + y) * f_82783_ + z); }
}
