// Stand-in for Minecraft's ServerWorld (intermediary net.minecraft.class_3218), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
	private final MinecraftServer server;
	private final long seed;
	private final class_26 persistentStates = new class_26();
	private final class_3215 chunkManager = new class_3215(this);
	private final Set<Long> forcedChunks = new HashSet<>();
	private final Map<Long, List<class_2487>> storedEntities = new HashMap<>();

	public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
		super(key, false, seed);
		this.server = server;
		this.seed = seed;
	}

	@Override
	public MinecraftServer method_8503() { return server; }

	public long method_8412() { return seed; }

	public class_26 method_17983() { return persistentStates; }

	public class_3215 method_14178() { return chunkManager; }

	@Override
	public class_3218 method_8410() { return this; }

	/**
	 * This gives a new default difficulty for any position, where Minecraft derives it from the
	 * world's time and the chunk's inhabited time.
	 */
	public class_1266 method_8404(class_2338 pos) { return new class_1266(); }

	public Set<Long> method_17984() { return Collections.unmodifiableSet(forcedChunks); }

	public boolean method_17988(int x, int z, boolean forced) {
		long k = new class_1923(x, z).method_8324();
		if (forced) method_8497(x, z);
		return forced ? forcedChunks.add(k) : forcedChunks.remove(k);
	}

	@Override
	protected void onChunkLoaded(class_2818 chunk) {
		ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
		List<class_2487> saved = storedEntities.remove(chunk.method_12004().method_8324());
		if (saved != null) for (class_2487 nbt : saved) method_8649(class_1299.method_17842(nbt, this, e -> e));
	}

	/** Host: unloads a chunk that is not forced, as when no player is near; its entities are saved with it and come back when it loads again. */
	public void unloadChunk(int x, int z) {
		long k = new class_1923(x, z).method_8324();
		if (forcedChunks.contains(k)) return;
		chunks.remove(k);
		List<class_2487> saved = new ArrayList<>();
		for (class_1297 e : new ArrayList<>(entities)) {
			if (e instanceof class_3222 || e.method_31476().method_8324() != k) continue;
			e.method_5650(class_1297.class_5529.field_27000);
			class_2487 nbt = new class_2487();
			if (e.method_5662(nbt)) saved.add(nbt);
			entities.remove(e);
			ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
		}
		storedEntities.put(k, saved);
	}

	// ---- entities ----

	@Override
	public boolean method_8649(class_1297 entity) {
		if (!super.method_8649(entity)) return false;
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return true;
	}

	/**
	 * Only the entity itself is spawned, where Minecraft also spawns its passengers.
	 */
	public boolean method_30736(class_1297 entity) { return method_8649(entity); }

	public Iterable<class_1297> method_27909() { return entities; }

	public class_1297 method_14190(UUID id) {
		class_1297 e = byUuid(id);
		return e == null || e.method_31481() ? null : e;
	}

	public <T extends class_1297> List<? extends T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : entities) {
			T t = filter.method_31796(e);
			if (t != null && !e.method_31481() && predicate.test(t)) out.add(t);
		}
		return out;
	}

	public List<class_3222> method_18456() {
		List<class_3222> out = new ArrayList<>();
		for (class_1297 e : entities) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
		return out;
	}

	/** Collision check for spawning: no solid block shape overlaps the entity's box. */
	public boolean method_17892(class_1297 entity) {
		// Only block shapes count here; Minecraft also checks colliding entities and the world
		// border.
		class_238 box = entity.method_5829();
		for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321), class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
			for (class_238 b : method_8320(pos).method_26220(this, pos).method_1090()) {
				if (b.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()).method_994(box)) return false;
			}
		}
		return true;
	}

	// ---- effects ----

	public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// The particles are only recorded and count is returned, where Minecraft sends them to
		// nearby players and returns how many received them.
		particles.add(new Emitted(particle, x, y, z, count));
		return count;
	}

	// ---- ticking ----

	private final class_5819 tickRandom = class_5819.method_43049(7L);

	/** One server tick: advances time, ticks every entity and block-entity ticker, and drops removed entities. */
	public void method_18765(BooleanSupplier shouldKeepTicking) {
		time++;
		timeOfDay++;
		for (class_1297 e : new ArrayList<>(entities)) {
			if (!e.method_31481()) e.method_5773();
		}
		// Random block ticks: three positions of each 16-block section of every loaded chunk.
		for (class_2818 chunk : new ArrayList<>(chunks.values())) {
			class_1923 cp = chunk.method_12004();
			for (int y = method_31607(); y < method_31600(); y += 16) {
				for (int i = 0; i < 3; i++) {
					// Positions come from a random with a fixed seed, three per section, where
					// Minecraft uses the world's random and the randomTickSpeed game rule.
					class_2338 pos = new class_2338((cp.field_9181 << 4) + tickRandom.method_43048(16), y + tickRandom.method_43048(16), (cp.field_9180 << 4) + tickRandom.method_43048(16));
					class_2680 state = blocks.get(pos.method_10063());
					if (state != null) state.method_26204().method_9514(state, this, pos, tickRandom);
				}
			}
		}
		for (class_2586 be : new ArrayList<>(blockEntities.values())) {
			if (be.method_11015() || blockEntities.get(be.method_11016().method_10063()) != be) continue;
			class_2680 state = be.method_11010();
			if (state.method_26204() instanceof class_2237 block) tick(block.method_31645(this, state, be.method_11017()), be, state);
		}
		entities.removeIf(e -> {
			if (!e.method_31481()) return false;
			ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
			return true;
		});
	}

	@SuppressWarnings("unchecked")
	private static <T extends class_2586> void tick(class_5558<T> ticker, class_2586 be, class_2680 state) {
		if (ticker != null) ticker.method_31703(be.method_10997(), be.method_11016(), state, (T) be);
	}
}
