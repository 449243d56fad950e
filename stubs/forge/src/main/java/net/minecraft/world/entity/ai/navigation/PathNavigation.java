// Stand-in for Minecraft's PathNavigation (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
	private final Mob mob;
	private final Level level;
	private Path path;
	private double speed, lastX, lastZ;
	private int stuckTicks;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
		this.level = level;
	}

	private boolean solid(BlockPos pos) { return !level.m_8055_(pos).m_60812_(level, pos).m_83281_(); }

	/** A straight-line path toward the target: it climbs single steps, stops before a wall two high or a drop deeper than three. */
	public Path m_7864_(BlockPos target, int accuracy) {
		// Minecraft searches for a route around obstacles with its pathfinder; this stub only
		// samples the straight line, two points per block of distance.
		double x = mob.m_20185_(), z = mob.m_20189_();
		double tx = target.m_123341_() + 0.5, tz = target.m_123343_() + 0.5;
		int steps = (int) Math.ceil(Math.sqrt((tx - x) * (tx - x) + (tz - z) * (tz - z)) * 2);
		int y = (int) Math.floor(mob.m_20186_());
		List<BlockPos> nodes = new ArrayList<>();
		BlockPos last = mob.m_20183_();
		for (int i = 1; i <= steps; i++) {
			double px = x + (tx - x) * i / steps, pz = z + (tz - z) * i / steps;
			int ny = y;
			if (solid(BlockPos.m_274561_(px, ny, pz))) ny++;
			if (solid(BlockPos.m_274561_(px, ny, pz)) || mob.m_20206_() > 1 && solid(BlockPos.m_274561_(px, ny + 1, pz))) break;
			while (ny > y - 4 && !solid(BlockPos.m_274561_(px, ny - 1, pz))) ny--;
			if (!solid(BlockPos.m_274561_(px, ny - 1, pz)) && !mob.m_20069_()) break;
			y = ny;
			BlockPos pos = BlockPos.m_274561_(px, y, pz);
			if (!pos.equals(last)) nodes.add(pos);
			last = pos;
		}
		int d = Math.max(Math.abs(last.m_123341_() - target.m_123341_()), Math.max(Math.abs(last.m_123342_() - target.m_123342_()), Math.abs(last.m_123343_() - target.m_123343_())));
		return new Path(nodes, target, d <= Math.max(accuracy, 1));
	}

	public Path m_26524_(double x, double y, double z, int accuracy) { return m_7864_(BlockPos.m_274561_(x, y, z), accuracy); }

	public Path m_6570_(Entity entity, int accuracy) { return m_7864_(entity.m_20183_(), accuracy); }

	public boolean m_26536_(Path path, double speed) {
		this.path = path == null || path.m_77398_() == 0 ? null : path;
		if (this.path == null) return false;
		this.speed = speed;
		stuckTicks = 0;
		return true;
	}

	public boolean m_26519_(double x, double y, double z, double speed) { return m_26536_(m_26524_(x, y, z, 1), speed); }

	public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); }

	public void m_26517_(double speed) { this.speed = speed; }

	public void m_26573_() { path = null; }

	public boolean m_26571_() { return path == null; }

	public BlockPos m_26567_() { return path == null ? null : path.m_77406_(); }

	/** Moves the mob straight toward the next node at speed × its movement speed, hopping up single steps. */
	public void m_7638_() {
		if (path == null) return;
		BlockPos next = path.m_77400_();
		double dx = next.m_123341_() + 0.5 - mob.m_20185_(), dz = next.m_123343_() + 0.5 - mob.m_20189_();
		double dist = Math.sqrt(dx * dx + dz * dz);
		if (dist < 0.4) {
			path.m_77374_();
			if (path.m_77392_()) path = null;
			return;
		}
		double step = Math.min(dist, speed * mob.m_21133_(Attributes.f_22279_));
		float yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		mob.m_146922_(yRot);
		mob.f_20883_ = yRot;
		mob.m_5616_(yRot);
		if (mob.m_20096_() && solid(BlockPos.m_274561_(mob.m_20185_() + dx / dist * 0.6, mob.m_20186_(), mob.m_20189_() + dz / dist * 0.6))) mob.m_6862_(true);
		// The velocity is set directly, whereas Minecraft's navigation gives the next node to the
		// mob's move control, which then turns and walks.
		mob.m_20334_(dx / dist * step, mob.m_20184_().f_82480_, dz / dist * step);
		if (Math.abs(mob.m_20185_() - lastX) + Math.abs(mob.m_20189_() - lastZ) > 1.0E-3) {
			lastX = mob.m_20185_();
			lastZ = mob.m_20189_();
			stuckTicks = 0;
		} else if (++stuckTicks > 60) {
			path = null;
		}
	}
}
