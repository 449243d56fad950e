// Stand-in for Minecraft's Shapes (Mojang name), written from the mod's callers.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
	private static final VoxelShape EMPTY = union(List.of());
	private static final VoxelShape BLOCK = m_83048_(0, 0, 0, 1, 1, 1);

	private Shapes() {
	}

	public static VoxelShape m_83040_() { return EMPTY; }

	public static VoxelShape m_83144_() { return BLOCK; }

	/**
	 * This stub makes no check of the bounds, unlike Minecraft, which throws
	 * IllegalArgumentException when a minimum exceeds its maximum.
	 */
	public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return m_83064_(new AABB(x1, y1, z1, x2, y2, z2));
	}

	public static VoxelShape m_83064_(AABB box) { return union(List.of(box)); }

	public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { return m_83124_(a, b); }

	public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
		List<AABB> boxes = new ArrayList<>(first.m_83299_());
		for (VoxelShape s : others) boxes.addAll(s.m_83299_());
		return union(boxes);
	}

	/** How far the box can move along the axis by d before one of the shapes stops it. */
	public static double m_193135_(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double d) {
		// A move smaller than 1.0E-7 comes back unchanged in this stub, unlike Minecraft, which
		// returns zero for it and stops checking further shapes.
		for (VoxelShape shape : shapes) for (AABB b : shape.m_83299_()) d = clip(box, b, axis.ordinal(), d);
		return d;
	}

	private static double clip(AABB box, AABB b, int axis, double d) {
		double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
		double[] blo = {b.f_82288_, b.f_82289_, b.f_82290_}, bhi = {b.f_82291_, b.f_82292_, b.f_82293_};
		for (int a = 0; a < 3; a++) if (a != axis && (bhi[a] <= lo[a] + 1.0E-7 || blo[a] >= hi[a] - 1.0E-7)) return d;
		if (d > 0 && blo[axis] >= hi[axis] - 1.0E-7) return Math.min(d, blo[axis] - hi[axis]);
		if (d < 0 && bhi[axis] <= lo[axis] + 1.0E-7) return Math.max(d, bhi[axis] - lo[axis]);
		return d;
	}

	/** The union of the boxes, on a grid made of their distinct coordinates. */
	static VoxelShape union(List<AABB> boxes) {
		List<AABB> real = boxes.stream().filter(b -> b.f_82291_ > b.f_82288_ && b.f_82292_ > b.f_82289_ && b.f_82293_ > b.f_82290_).toList();
		double[] xs = coords(real, 0), ys = coords(real, 1), zs = coords(real, 2);
		BitSetDiscreteVoxelShape grid = new BitSetDiscreteVoxelShape(Math.max(0, xs.length - 1), Math.max(0, ys.length - 1), Math.max(0, zs.length - 1));
		for (AABB b : real) {
			for (int x = Arrays.binarySearch(xs, b.f_82288_); x < Arrays.binarySearch(xs, b.f_82291_); x++)
				for (int y = Arrays.binarySearch(ys, b.f_82289_); y < Arrays.binarySearch(ys, b.f_82292_); y++)
					for (int z = Arrays.binarySearch(zs, b.f_82290_); z < Arrays.binarySearch(zs, b.f_82293_); z++) grid.m_142703_(x, y, z);
		}
		return new ArrayVoxelShape(grid, xs, ys, zs);
	}

	private static double[] coords(List<AABB> boxes, int axis) {
		return boxes.stream().flatMapToDouble(b -> axis == 0 ? java.util.stream.DoubleStream.of(b.f_82288_, b.f_82291_)
				: axis == 1 ? java.util.stream.DoubleStream.of(b.f_82289_, b.f_82292_) : java.util.stream.DoubleStream.of(b.f_82290_, b.f_82293_))
				.distinct().sorted().toArray();
	}

	public interface DoubleLineConsumer {
		void m_83161_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
	}
}
