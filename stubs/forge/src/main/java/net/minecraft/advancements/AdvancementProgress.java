// Stand-in for Minecraft's AdvancementProgress (Mojang name), written from the mod's callers.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks granted criteria; with no requirement groups, m_8193_ gives true here, unlike Minecraft,
 * which gives false.
 */
public class AdvancementProgress {
	private final Advancement advancement;
	private final Set<String> obtained = new HashSet<>();

	public AdvancementProgress(Advancement advancement) {
		this.advancement = advancement;
	}

	public boolean m_8196_(String criterion) { return advancement.criteria().contains(criterion) && obtained.add(criterion); }

	public boolean m_8193_() {
		for (List<String> group : advancement.m_138329_()) if (group.stream().noneMatch(obtained::contains)) return false;
		return true;
	}
}
