// Stand-in for Minecraft's ChunkGenerator (Mojang name), written from the mod's callers.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

/** No terrain is generated here; a generator only names the biomes of its dimension. */
public class ChunkGenerator {
	private final BiomeSource biomeSource;

	public ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
	}

	public BiomeSource m_62218_() { return biomeSource; }
}
