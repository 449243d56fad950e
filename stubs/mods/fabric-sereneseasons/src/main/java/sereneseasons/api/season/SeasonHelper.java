// Stand-in for Serene Seasons' SeasonHelper (its season API), written from the Fabric part's callers.
package sereneseasons.api.season;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1937;

public final class SeasonHelper {
	private static final Map<class_1937, State> STATES = new WeakHashMap<>();

	public enum Season { SPRING, SUMMER, AUTUMN, WINTER }

	/** A world's season, set with /season set. */
	public static final class State {
		private Season season = Season.SPRING;

		public Season getSeason() { return season; }

		public void setSeason(Season season) { this.season = season; }
	}

	public static synchronized State getSeasonState(class_1937 world) {
		return STATES.computeIfAbsent(world, w -> new State());
	}
}
