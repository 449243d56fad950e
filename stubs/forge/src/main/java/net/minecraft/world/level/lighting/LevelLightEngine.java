// Stand-in for Minecraft's LevelLightEngine (Mojang name), written from the mod's callers.
package net.minecraft.world.level.lighting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

/** Light is worked out on demand by the level; this keeps the positions whose light was asked to be rechecked. */
public class LevelLightEngine {
	public final List<BlockPos> checked = new ArrayList<>();

	public void m_7174_(BlockPos pos) { checked.add(pos.m_7949_()); }
}
