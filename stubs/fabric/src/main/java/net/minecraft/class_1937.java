// Stand-in for Minecraft's World (intermediary net.minecraft.class_1937), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
	public static final class_5321<class_1937> field_25179 = key("overworld");
	public static final class_5321<class_1937> field_25180 = key("the_nether");
	public static final class_5321<class_1937> field_25181 = key("the_end");

	/** What a world emitted: a particle effect, a sound event or a world-event id, where, and its count or data. */
	public record Emitted(Object what, double x, double y, double z, int data) {
	}

	protected final Map<Long, class_2680> blocks = new HashMap<>();
	protected final Map<Long, class_2586> blockEntities = new HashMap<>();
	protected final List<class_1297> entities = new ArrayList<>();
	protected final Map<Long, class_2818> chunks = new HashMap<>();
	private final Set<Long> generated = new HashSet<>();
	public final List<Emitted> particles = new ArrayList<>(), sounds = new ArrayList<>(), worldEvents = new ArrayList<>();
	/** Positions passed to method_8413, in order, for whoever syncs them. */
	public final List<class_2338> listenerUpdates = new ArrayList<>();
	public final class_5819 field_9229;
	public final boolean field_9236;
	private final class_5321<class_1937> key;
	private final class_2874 dimension;
	private final class_2784 border = new class_2784();
	private final class_6880<class_1959> defaultBiome;
	/** Biome of each chunk (by chunk-pos long) that a host set; others have the dimension's default. */
	public final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
	protected long time, timeOfDay;

	protected class_1937(class_5321<class_1937> key, boolean isClient, long seed) {
		this.key = key;
		this.field_9236 = isClient;
		this.field_9229 = class_5819.method_43049(seed);
		this.dimension = new class_2874(key.equals(field_25179));
		String biome = key.equals(field_25180) ? "nether_wastes" : key.equals(field_25181) ? "the_end" : "plains";
		this.defaultBiome = new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236, new class_2960("minecraft", biome)), new class_1959());
	}

	public MinecraftServer method_8503() { return null; }

	private static class_5321<class_1937> key(String path) {
		return class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", path));
	}

	public boolean method_8608() { return field_9236; }

	public class_5321<class_1937> method_27983() { return key; }

	public class_2874 method_8597() { return dimension; }

	public class_2784 method_8621() { return border; }

	public long method_8510() { return time; }

	/**
	 * Day depends only on time of day here, while the game uses ambient darkness, which weather
	 * also raises.
	 */
	public boolean method_8530() { return dimension.comp_642() && timeOfDay % 24000L < 13000L; }

	public boolean method_23886() { return dimension.comp_642() && !method_8530(); }

	/**
	 * Height limits are fixed for every dimension here, while the game takes them from the
	 * dimension type.
	 */
	public int method_31607() { return -64; }

	public int method_31600() { return 320; }

	public boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); }

	public boolean method_24794(class_2338 pos) { return !method_31606(pos) && border.method_11952(pos); }

	// ---- chunks ----

	/** Returns the chunk at these chunk coordinates, loading it (and telling the host) on first touch. */
	public class_2818 method_8497(int x, int z) {
		long k = new class_1923(x, z).method_8324();
		class_2818 chunk = chunks.get(k);
		if (chunk == null) {
			chunks.put(k, chunk = new class_2818(new class_1923(x, z)));
			// Loading lays this flat patch, where the game runs its chunk generator.
			if (!field_9236 && dimension.comp_642() && generated.add(k)) {
				// A flat overworld: dirt under grass, whose top face is at y = 64.
				for (int bx = x << 4; bx < (x << 4) + 16; bx++)
					for (int bz = z << 4; bz < (z << 4) + 16; bz++)
						for (int y = FLAT_TOP - 3; y <= FLAT_TOP; y++)
							blocks.put(new class_2338(bx, y, bz).method_10063(), (y == FLAT_TOP ? class_2246.field_10219 : class_2246.field_10566).method_9564());
			}
			onChunkLoaded(chunk);
		}
		return chunk;
	}

	protected void onChunkLoaded(class_2818 chunk) {
	}

	/** The top block of the flat overworld's ground. */
	public static final int FLAT_TOP = 63;

	public boolean method_22340(class_2338 pos) {
		return chunks.containsKey(new class_1923(pos).method_8324());
	}

	// ---- blocks ----

	@Override
	public class_2680 method_8320(class_2338 pos) {
		method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
		class_2680 state = blocks.get(pos.method_10063());
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	@Override
	public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); }

	public void method_8544(class_2338 pos) {
		class_2586 be = blockEntities.remove(pos.method_10063());
		if (be != null) be.method_11012();
	}

	public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return method_30092(pos, state, flags, 512); }

	/** Flags as in the game: 16 skips neighbour shape updates, 32 skips drops, 64 marks a move. */
	public boolean method_30092(class_2338 pos, class_2680 state, int flags, int depth) {
		if (method_31606(pos)) return false;
		class_2680 old = method_8320(pos);
		if (old == state) return false;
		pos = pos.method_10062();
		long k = pos.method_10063();
		if (state.method_26215()) blocks.remove(k);
		else blocks.put(k, state);
		boolean moved = (flags & 64) != 0, changed = old.method_26204() != state.method_26204();
		if (!field_9236) old.method_26204().method_9536(old, this, pos, state, moved);
		else if (changed && old.method_31709()) method_8544(pos);
		if (!field_9236) state.method_26204().method_9615(state, this, pos, old, moved);
		if (state.method_31709() && blocks.get(k) == state) {
			class_2586 be = method_8321(pos);
			if (be == null) {
				be = ((class_2237) state.method_26204()).method_10123(pos, state);
				if (be != null) {
					be.method_31662(this);
					blockEntities.put(k, be);
				}
			} else {
				be.method_31664(state);
			}
		}
		if ((flags & 2) != 0) method_8413(pos, old, state, flags);
		// Bit 1 is never read here, so neighbours get none of the neighbour-changed calls the game
		// makes, and only the shape updates below run.
		if ((flags & 16) == 0 && depth > 0) {
			for (class_2350 dir : class_2350.values()) {
				class_2338 np = pos.method_10093(dir);
				class_2680 ns = method_8320(np);
				if (ns.method_26215()) continue;
				class_2680 updated = ns.method_26204().method_9559(ns, dir.method_10153(), method_8320(pos), this, np, pos);
				if (updated == ns) continue;
				if (updated.method_26215()) method_8651(np, (flags & 32) == 0, null);
				else method_30092(np, updated, flags & ~32, depth - 1);
			}
		}
		return true;
	}

	public boolean method_8650(class_2338 pos, boolean move) {
		return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
	}

	public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) return false;
		method_20290(2001, pos, class_2248.method_9507(state));
		if (drop) class_2248.method_9511(state, this, pos, method_8321(pos), breaker, class_1799.field_8037);
		// The broken block always becomes air here, while the game leaves its fluid, so a
		// waterlogged block leaves water.
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
		listenerUpdates.add(pos.method_10062());
	}

	public int method_8624(class_2902.class_2903 type, int x, int z) {
		// Any stored block counts whatever the heightmap type, while in the game each type counts
		// only some blocks.
		for (int y = method_31600() - 1; y >= method_31607(); y--) {
			if (blocks.containsKey(new class_2338(x, y, z).method_10063())) return y + 1;
		}
		return method_31607();
	}

	/**
	 * Biomes are kept per chunk column here, while the game stores them per 4×4×4 cell.
	 */
	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) { return biomes.getOrDefault(new class_1923(pos).method_8324(), defaultBiome); }

	/** Sky light only: full where the sky is visible, none below a block. */
	@Override
	public int method_22339(class_2338 pos) {
		return dimension.comp_642() && pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260()) ? 15 : 0;
	}

	// ---- entities ----

	public boolean method_8649(class_1297 entity) {
		if (byUuid(entity.method_5667()) != null) return false;
		entities.add(entity);
		return true;
	}

	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> out = new ArrayList<>();
		for (class_1297 e : entities) {
			if (e != except && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
		}
		return out;
	}

	public List<class_1297> method_8335(class_1297 except, class_238 box) { return method_8333(except, box, e -> true); }

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : method_8335(null, box)) {
			if (type.isInstance(e) && predicate.test(type.cast(e))) out.add(type.cast(e));
		}
		return out;
	}

	public class_1297 method_8469(int id) {
		for (class_1297 e : entities) if (e.method_5628() == id) return e;
		return null;
	}

	protected class_1297 byUuid(UUID id) {
		for (class_1297 e : entities) if (e.method_5667().equals(id)) return e;
		return null;
	}

	// ---- effects ----

	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
	}

	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		// Sounds are only recorded here, not sent to players, and except, category, volume and
		// pitch are dropped.
		sounds.add(new Emitted(sound, x, y, z, 1));
	}

	public void method_8444(class_1657 except, int event, class_2338 pos, int data) {
		// World events are recorded here instead of being sent to nearby players, and except is
		// ignored.
		worldEvents.add(new Emitted(event, pos.method_10263(), pos.method_10264(), pos.method_10260(), data));
	}

	public void method_20290(int event, class_2338 pos, int data) { method_8444(null, event, pos, data); }
}
