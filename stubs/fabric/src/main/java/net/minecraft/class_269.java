// Stand-in for Minecraft's Scoreboard (intermediary net.minecraft.class_269), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_269 {
	/** The one scoreboard of this game (the integrated server's, shared with its client). */
	public static final class_269 INSTANCE = new class_269();
	private final Map<String, class_268> teams = new HashMap<>();
	private final Map<String, class_268> teamsByScoreHolder = new HashMap<>();

	public class_268 method_1171(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
		class_268 team = new class_268(name);
		teams.put(name, team);
		return team;
	}

	/** Puts a score holder (a player's name or an entity's UUID string) on the team. */
	public boolean method_1172(String scoreHolder, class_268 team) {
		teamsByScoreHolder.put(scoreHolder, team);
		return true;
	}

	public class_268 method_1164(String scoreHolder) { return teamsByScoreHolder.get(scoreHolder); }
}
