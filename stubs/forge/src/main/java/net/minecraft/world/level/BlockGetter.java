// Stand-in for Minecraft's BlockGetter (Mojang name), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * m_45547_ tests one shape per cell, as ClipContext gives it, while the game clips the block shape
 * and the fluid shape separately and keeps whichever hit is nearer to the start.
 */
public interface BlockGetter {
	BlockState m_8055_(BlockPos pos);

	BlockEntity m_7702_(BlockPos pos);

	default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

	/** Walks the blocks the segment passes through, in order, and returns the first shape it hits (a miss at the end if none). */
	default BlockHitResult m_45547_(ClipContext context) {
		Vec3 a = context.m_45702_(), b = context.m_45693_();
		double[] from = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
		int[] cell = new int[3], step = new int[3];
		double[] tMax = new double[3], tDelta = new double[3];
		for (int i = 0; i < 3; i++) {
			cell[i] = Mth.m_14107_(from[i]);
			step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
			tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
			tMax[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i]) * tDelta[i];
		}
		while (true) {
			BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
			BlockHitResult hit = context.m_45694_(m_8055_(pos), this, pos).m_83220_(a, b, pos);
			if (hit != null) return hit;
			int axis = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
			if (tMax[axis] > 1) break;
			cell[axis] += step[axis];
			tMax[axis] += tDelta[axis];
		}
		Vec3 dir = b.m_82546_(a);
		return BlockHitResult.m_82426_(b, Direction.m_122366_(dir.f_82479_, dir.f_82480_, dir.f_82481_).m_122424_(), BlockPos.m_274446_(b));
	}
}
