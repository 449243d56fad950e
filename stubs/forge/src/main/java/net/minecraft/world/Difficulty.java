// Stand-in for Minecraft's Difficulty (Mojang name), written from the mod's callers.
package net.minecraft.world;

public enum Difficulty {
	PEACEFUL, EASY, NORMAL, HARD;

	public int m_19028_() { return ordinal(); }
}
