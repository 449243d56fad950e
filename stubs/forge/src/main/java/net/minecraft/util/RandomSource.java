// Stand-in for Minecraft's RandomSource (Mojang name), written from the mod's callers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	/**
	 * Minecraft's RandomSource has no such accessor; in this stub every draw below comes from this
	 * one java.util.Random.
	 */
	Random random();

	static RandomSource m_216335_(long seed) {
		Random r = new Random(seed);
		return () -> r;
	}

	static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

	default boolean m_188499_() { return random().nextBoolean(); }

	default double m_188500_() { return random().nextDouble(); }

	default float m_188501_() { return random().nextFloat(); }

	default int m_188503_(int bound) { return random().nextInt(bound); }

	default int nextInt(int bound) { return m_188503_(bound); }

	default double m_188583_() { return random().nextGaussian(); }
}
