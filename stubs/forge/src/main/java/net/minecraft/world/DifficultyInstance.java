// Stand-in for Minecraft's DifficultyInstance (Mojang name), written from the mod's callers.
package net.minecraft.world;

/** The regional difficulty: the base difficulty's value, growing a little with the world's age. */
public class DifficultyInstance {
	private final Difficulty base;
	private final float effectiveDifficulty;

	public DifficultyInstance(Difficulty base, long levelTime) {
		this.base = base;
		this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0 : base.m_19028_() * (0.75F + 0.25F * Math.min(1, Math.max(0, (levelTime - 72000) / 1440000F)));
	}

	public Difficulty m_19048_() { return base; }

	public float m_19056_() { return effectiveDifficulty; }
}
