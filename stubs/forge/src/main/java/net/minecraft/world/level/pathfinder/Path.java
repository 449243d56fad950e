// Stand-in for Minecraft's Path (Mojang name), written from the mod's callers.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** The block positions to walk through toward a target, and whether the last one reaches it. */
public class Path {
	private final List<BlockPos> nodes;
	private final BlockPos target;
	private final boolean reached;
	private int nextNodeIndex;

	public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
		this.nodes = List.copyOf(nodes);
		this.target = target;
		this.reached = reached;
	}

	public boolean m_77403_() { return reached; }

	public BlockPos m_77406_() { return target; }

	public int m_77398_() { return nodes.size(); }

	public boolean m_77392_() { return nextNodeIndex >= nodes.size(); }

	public void m_77374_() { nextNodeIndex++; }

	public BlockPos m_77400_() { return nodes.get(nextNodeIndex); }
}
