// Stand-in for Minecraft's Scoreboard (Mojang name), written from the mod's callers.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** The server's teams; entities find theirs by scoreboard name (a player's name, else the UUID). */
public class Scoreboard {
	public static final Scoreboard INSTANCE = new Scoreboard();
	private final Map<String, PlayerTeam> teams = new HashMap<>();
	private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

	public PlayerTeam m_83492_(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }

	public boolean m_6546_(String player, PlayerTeam team) {
		PlayerTeam old = teamsByPlayer.put(player, team);
		if (old != null) old.m_6809_().remove(player);
		return team.m_6809_().add(player);
	}

	public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); }
}
