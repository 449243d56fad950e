// Stand-in for Minecraft's LevelReader (Mojang name), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
	Holder<Biome> m_204166_(BlockPos pos);

	/** Light here: the sky light less the given darkening (there are no light-giving blocks). */
	int m_45524_(BlockPos pos, int darkening);

	boolean m_46805_(BlockPos pos);

	DimensionType m_6042_();

	int m_6924_(Heightmap.Types type, int x, int z);

	default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

	default int m_141937_() { return -64; }

	default int m_151558_() { return 320; }
}
