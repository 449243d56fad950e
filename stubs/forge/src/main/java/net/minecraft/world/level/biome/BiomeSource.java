// Stand-in for Minecraft's BiomeSource (Mojang name), written from the mod's callers.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;

public class BiomeSource {
	private final Set<Holder<Biome>> possibleBiomes;

	public BiomeSource(Set<Holder<Biome>> possibleBiomes) {
		this.possibleBiomes = Set.copyOf(possibleBiomes);
	}

	public Set<Holder<Biome>> m_207840_() { return possibleBiomes; }
}
