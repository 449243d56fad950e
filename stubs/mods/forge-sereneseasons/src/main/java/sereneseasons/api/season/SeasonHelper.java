// Stand-in for Serene Seasons' SeasonHelper (its season API), written from the Forge part's callers.
package sereneseasons.api.season;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.level.Level;

public final class SeasonHelper {
	private static final Map<Level, State> STATES = new WeakHashMap<>();

	public enum Season { SPRING, SUMMER, AUTUMN, WINTER }

	/** A level's season, set with /season set. */
	public static final class State {
		private Season season = Season.SPRING;

		public Season getSeason() { return season; }

		public void setSeason(Season season) { this.season = season; }
	}

	public static synchronized State getSeasonState(Level level) {
		return STATES.computeIfAbsent(level, l -> new State());
	}
}
