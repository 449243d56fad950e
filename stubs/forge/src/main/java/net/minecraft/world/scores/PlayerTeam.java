// Stand-in for Minecraft's PlayerTeam (Mojang name), written from the mod's callers.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam extends Team {
	private final String name;
	private final Set<String> players = new HashSet<>();
	private boolean allowFriendlyFire = true;

	public PlayerTeam(String name) { this.name = name; }

	@Override
	public String m_5758_() { return name; }

	@Override
	public boolean m_6260_() { return allowFriendlyFire; }

	/**
	 * Minecraft also notifies the scoreboard of the change; this stub does not.
	 */
	public void m_83355_(boolean allow) { allowFriendlyFire = allow; }

	public Set<String> m_6809_() { return players; }
}
