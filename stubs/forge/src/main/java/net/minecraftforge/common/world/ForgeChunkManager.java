// Stand-in for Forge's ForgeChunkManager, written from the mod's callers.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

public class ForgeChunkManager {
	private static final int VIEW_DISTANCE = 10;
	private static final Map<String, LoadingValidationCallback> CALLBACKS = new HashMap<>();
	private static final Map<ServerLevel, Map<String, Map<UUID, Set<Long>>>> TICKETS = new HashMap<>();

	public interface LoadingValidationCallback {
		void validateTickets(ServerLevel level, TicketHelper ticketHelper);
	}

	public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) { CALLBACKS.put(modId, callback); }

	private static Map<UUID, Set<Long>> tickets(ServerLevel level, String modId) {
		return TICKETS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(modId, m -> new HashMap<>());
	}

	/**
	 * Unlike Forge, the ticking flag is ignored, and adding only records the chunk in memory
	 * without loading it.
	 */
	public static synchronized boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
		long pos = (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
		Map<UUID, Set<Long>> byOwner = tickets(level, modId);
		if (add) return byOwner.computeIfAbsent(owner, o -> new HashSet<>()).add(pos);
		Set<Long> chunks = byOwner.get(owner);
		boolean removed = chunks != null && chunks.remove(pos);
		if (chunks != null && chunks.isEmpty()) byOwner.remove(owner);
		// Host: a chunk that no ticket and no player within view distance holds any more unloads.
		boolean held = TICKETS.getOrDefault(level, Map.of()).values().stream().flatMap(m -> m.values().stream()).anyMatch(s -> s.contains(pos));
		boolean seen = level.m_6907_().stream().anyMatch(p -> Math.abs(p.m_146902_().f_45578_ - chunkX) <= VIEW_DISTANCE && Math.abs(p.m_146902_().f_45579_ - chunkZ) <= VIEW_DISTANCE);
		if (removed && !held && !seen) level.unloadChunk(chunkX, chunkZ);
		return removed;
	}

	public static synchronized void reinstatePersistentChunks(ServerLevel level) {
		// Each helper sees only the tickets added in memory since startup; Forge hands back the
		// tickets saved with the world.
		CALLBACKS.forEach((modId, callback) -> callback.validateTickets(level, new TicketHelper(tickets(level, modId))));
	}

	public static class TicketHelper {
		private final Map<UUID, Set<Long>> entityTickets;

		TicketHelper(Map<UUID, Set<Long>> entityTickets) {
			this.entityTickets = entityTickets;
		}

		public Map<UUID, Set<Long>> getEntityTickets() { return Map.copyOf(entityTickets); }

		public void removeAllTickets(UUID owner) { entityTickets.remove(owner); }
	}
}
