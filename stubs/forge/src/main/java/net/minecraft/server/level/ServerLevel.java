// Stand-in for Minecraft's ServerLevel (Mojang name), written from the mod's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

/** The server's level: entities join through Forge's event, and each tick runs time, block ticks, entities and block-entity tickers. */
public class ServerLevel extends Level implements WorldGenLevel {
	private final MinecraftServer server;
	private final long seed;
	private final DimensionDataStorage dataStorage;
	private final ServerChunkCache chunkSource = new ServerChunkCache(this);
	private final Map<Long, List<CompoundTag>> storedEntities = new HashMap<>();
	private final List<ChunkPos> entityLoads = new ArrayList<>();

	public ServerLevel(MinecraftServer server, net.minecraft.resources.ResourceKey<Level> key, long seed) {
		super(key, false, seed);
		this.server = server;
		this.seed = seed;
		String dir = key.equals(f_46428_) ? "data" : "dimensions/" + key.m_135782_().m_135827_() + "/" + key.m_135782_().m_135815_() + "/data";
		this.dataStorage = new DimensionDataStorage(server.m_129843_(LevelResource.f_78182_).resolve(dir).toFile());
	}

	@Override
	public MinecraftServer m_7654_() { return server; }

	@Override
	public ServerLevel m_6018_() { return this; }

	@Override
	public long m_7328_() { return seed; }

	public DimensionDataStorage m_8895_() { return dataStorage; }

	public ServerChunkCache m_7726_() { return chunkSource; }

	public void m_8615_(long time) { dayTime = time; }

	/**
	 * Both durations are ignored, unlike the game, which stores them to time the next weather
	 * change.
	 */
	public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
		this.raining = raining;
		this.thundering = thundering;
	}

	@Override
	protected void onChunkLoaded(LevelChunk chunk) {
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk, true));
		// As in the host, a chunk's saved entities are read apart from it and join on a later tick.
		if (storedEntities.containsKey(chunk.m_7697_().m_45588_())) entityLoads.add(chunk.m_7697_());
	}

	/** Host: unloads a chunk, as when no ticket and no player holds it; its entities are saved with it and come back a tick after it loads again. */
	public void unloadChunk(int x, int z) {
		long k = ChunkPos.m_45589_(x, z);
		if (chunks.remove(k) == null) return;
		List<CompoundTag> saved = storedEntities.computeIfAbsent(k, key -> new ArrayList<>());
		for (Entity e : new ArrayList<>(entities)) {
			if (e instanceof ServerPlayer || e.m_146902_().m_45588_() != k) continue;
			e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
			CompoundTag nbt = new CompoundTag();
			if (e.m_20223_(nbt)) saved.add(nbt);
			entities.remove(e);
		}
	}

	// ---- entities ----

	@Override
	public boolean m_7967_(Entity entity) {
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
		return super.m_7967_(entity);
	}

	public Entity m_8791_(UUID id) {
		for (Entity e : entities) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
		return null;
	}

	public Iterable<Entity> m_8583_() { return new ArrayList<>(entities); }

	@Override
	public List<ServerPlayer> m_6907_() {
		// Builds a new list on each call, while the game returns the level's own player list.
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
		return out;
	}

	// ---- effects ----

	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// Returns the requested count, where the game returns how many players the particles were
		// sent to.
		particles.add(new Emitted(particle, x, y, z, count));
		return count;
	}

	// ---- ticking ----

	/** One tick: time, due scheduled block ticks, random ticks, every entity, every block-entity ticker; removed entities leave. */
	public void m_8793_(BooleanSupplier hasTimeLeft) {
		gameTime++;
		for (ChunkPos pos : entityLoads) {
			List<CompoundTag> saved = chunks.containsKey(pos.m_45588_()) ? storedEntities.remove(pos.m_45588_()) : null;
			if (saved != null) for (CompoundTag nbt : saved) EntityType.m_20642_(nbt, this).ifPresent(this::m_7967_);
		}
		entityLoads.clear();
		if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
		for (ScheduledTick t : new ArrayList<>(scheduledTicks)) {
			if (t.time() > gameTime) continue;
			scheduledTicks.remove(t);
			BlockState state = m_8055_(t.pos());
			if (state.m_60713_(t.block())) t.block().m_213897_(state, this, t.pos(), f_46441_);
		}
		for (long k : new ArrayList<>(randomTickers)) {
			// A fixed 3-in-4096 chance per position matches the game's default of three random
			// picks per 16×16×16 section. The game rule for random tick speed is not read here.
			if (f_46441_.m_188503_(4096) >= 3) continue;
			BlockPos pos = BlockPos.m_122022_(k);
			BlockState state = m_8055_(pos);
			if (state.m_60823_()) state.m_222972_(this, pos, f_46441_);
		}
		for (Entity e : new ArrayList<>(entities)) {
			if (!e.m_213877_()) e.m_8119_();
		}
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
			if (be.m_58901_() || blockEntities.get(be.m_58899_().m_121878_()) != be) continue;
			BlockState state = be.m_58900_();
			if (state.m_60734_() instanceof EntityBlock block) tick(block.m_142354_(this, state, be.m_58903_()), be, state);
		}
		entities.removeIf(Entity::m_213877_);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void tick(BlockEntityTicker ticker, BlockEntity be, BlockState state) {
		if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
	}
}
