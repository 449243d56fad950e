// Stand-in for Minecraft's Team (Mojang name), written from the mod's callers.
package net.minecraft.world.scores;

public abstract class Team {
	public abstract String m_5758_();

	public abstract boolean m_6260_();

	public boolean m_83536_(Team other) { return other == this; }
}
