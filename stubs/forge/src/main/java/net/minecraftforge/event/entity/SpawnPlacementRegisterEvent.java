// Stand-in for Forge's SpawnPlacementRegisterEvent, written from the mod's callers.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
	public record Entry(SpawnPlacements.Type placement, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate) {
	}

	private final Map<EntityType<?>, Entry> entries = new LinkedHashMap<>();

	public Map<EntityType<?>, Entry> entries() { return entries; }

	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placement, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation op) {
		Entry old = entries.get(type);
		SpawnPlacements.SpawnPredicate<T> merged = predicate;
		if (old != null && op != Operation.REPLACE) {
			SpawnPlacements.SpawnPredicate<T> prev = (SpawnPlacements.SpawnPredicate) old.predicate;
			merged = op == Operation.OR
					? (t, l, s, p, r) -> prev.test(t, l, s, p, r) || predicate.test(t, l, s, p, r)
					: (t, l, s, p, r) -> prev.test(t, l, s, p, r) && predicate.test(t, l, s, p, r);
		}
		entries.put(type, new Entry(placement, heightmap, merged));
	}

	public enum Operation {
		OR, AND, REPLACE
	}
}
