// Stand-in for Minecraft's BiomeSource (Mojang name), written from the mod's callers.
package net.minecraft.world.level.biome;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Holder;

/** Names the biomes a dimension can have, asked afresh each time (a host may set more). */
public class BiomeSource {
	private final Supplier<Set<Holder<Biome>>> possibleBiomes;

	public BiomeSource(Supplier<Set<Holder<Biome>>> possibleBiomes) {
		this.possibleBiomes = possibleBiomes;
	}

	public Set<Holder<Biome>> m_207840_() { return possibleBiomes.get(); }
}
