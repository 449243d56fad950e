// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary net.minecraft.class_2985), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_2985 {
	private final Map<class_161, Set<String>> granted = new HashMap<>();

	public class_2985(MinecraftServer server, class_3222 owner) {
	}

	/** Grants one criterion; true when it was not granted before. */
	public boolean method_12878(class_161 advancement, String criterion) {
		if (!advancement.criteria().contains(criterion)) {
			return false;
		}
		return granted.computeIfAbsent(advancement, a -> new LinkedHashSet<>()).add(criterion);
	}

	/** The criteria granted so far for an advancement. */
	public Set<String> grantedCriteria(class_161 advancement) { return granted.getOrDefault(advancement, Set.of()); }
}
