// Stand-in for Minecraft's VoxelShape (Mojang name), written from the mod's callers.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape is the boxes {@link #m_83299_} lists, in block-local coordinates. */
public abstract class VoxelShape {
	protected final DiscreteVoxelShape f_83211_;

	protected VoxelShape(DiscreteVoxelShape shape) {
		this.f_83211_ = shape;
	}

	public abstract List<AABB> m_83299_();

	public boolean m_83281_() { return m_83299_().isEmpty(); }

	public void m_83286_(Shapes.DoubleLineConsumer consumer) {
		for (AABB b : m_83299_()) consumer.m_83161_(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_);
	}

	public abstract VoxelShape m_83216_(double x, double y, double z);

	/** Shapes are kept merged already. */
	public VoxelShape m_83296_() { return this; }

	public AABB m_83215_() {
		List<AABB> boxes = m_83299_();
		if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
		AABB r = boxes.get(0);
		for (AABB b : boxes) {
			r = new AABB(Math.min(r.f_82288_, b.f_82288_), Math.min(r.f_82289_, b.f_82289_), Math.min(r.f_82290_, b.f_82290_),
					Math.max(r.f_82291_, b.f_82291_), Math.max(r.f_82292_, b.f_82292_), Math.max(r.f_82293_, b.f_82293_));
		}
		return r;
	}

	public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
		// Unlike Minecraft, this stub gives no null for a near-zero segment and no inside hit when
		// the start lies in the shape; every case goes to the box clip.
		return m_83281_() ? null : AABB.m_82342_(m_83299_(), from, to, pos);
	}
}
