// Stand-in for Minecraft's Advancement (Mojang name), written from the mod's callers.
package net.minecraft.advancements;

import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
	private final ResourceLocation id;
	private final Set<String> criteria;
	private final List<List<String>> requirements;

	public Advancement(ResourceLocation id, Set<String> criteria, List<List<String>> requirements) {
		this.id = id;
		this.criteria = criteria;
		this.requirements = requirements;
	}

	/**
	 * Only criterion names are kept here, where the game maps each name to its criterion.
	 */
	public Set<String> criteria() { return criteria; }

	public List<List<String>> m_138329_() { return requirements; }

	@Override
	public String toString() { return "Advancement{" + id + "}"; }
}
