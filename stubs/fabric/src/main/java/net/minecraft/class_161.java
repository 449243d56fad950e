// Stand-in for Minecraft's Advancement (intermediary net.minecraft.class_161), written from the mod's callers.
package net.minecraft;

import java.util.Set;

public class class_161 {
	private final class_2960 id;
	private final Set<String> criteria;

	public class_161(class_2960 id, Set<String> criteria) {
		this.id = id;
		this.criteria = criteria;
	}

	public Set<String> criteria() { return criteria; }

	@Override
	public String toString() { return "Advancement[" + id + "]"; }
}
