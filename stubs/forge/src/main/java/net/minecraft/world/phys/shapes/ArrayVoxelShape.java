// Stand-in for Minecraft's ArrayVoxelShape (Mojang name), written from the mod's callers.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

/** Filled cells of a grid whose cell borders lie at the given coordinates. */
public class ArrayVoxelShape extends VoxelShape {
	private final double[] xs;
	private final double[] ys;
	private final double[] zs;
	private List<AABB> boxes;

	public ArrayVoxelShape(DiscreteVoxelShape shape, double[] xs, double[] ys, double[] zs) {
		super(shape);
		this.xs = xs;
		this.ys = ys;
		this.zs = zs;
	}

	@Override
	public List<AABB> m_83299_() {
		if (boxes == null) {
			List<AABB> out = new ArrayList<>();
			f_83211_.m_82832_((x1, y1, z1, x2, y2, z2) -> out.add(new AABB(xs[x1], ys[y1], zs[z1], xs[x2], ys[y2], zs[z2])), true);
			boxes = List.copyOf(out);
		}
		return new ArrayList<>(boxes);
	}

	@Override
	public VoxelShape m_83216_(double x, double y, double z) {
		return new ArrayVoxelShape(f_83211_, shift(xs, x), shift(ys, y), shift(zs, z));
	}

	private static double[] shift(double[] a, double d) {
		double[] r = a.clone();
		for (int i = 0; i < r.length; i++) r[i] += d;
		return r;
	}
}
