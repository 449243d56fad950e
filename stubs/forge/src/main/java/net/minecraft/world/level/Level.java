// Stand-in for Minecraft's Level (Mojang name), written from the mod's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blocks (by BlockPos.asLong, air where unset), block entities, entities and chunks of one dimension; what it emits is recorded. */
public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> f_46428_ = key("overworld");
	public static final ResourceKey<Level> f_46429_ = key("the_nether");
	public static final ResourceKey<Level> f_46430_ = key("the_end");

	/** A sound, particle or level event, where, and its count or data. */
	public record Emitted(Object what, double x, double y, double z, int data) {
	}

	protected record ScheduledTick(BlockPos pos, Block block, long time) {
	}

	protected final Map<Long, BlockState> blocks = new HashMap<>();
	private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
	protected final Map<Long, BlockEntity> blockEntities = new HashMap<>();
	protected final Set<Long> randomTickers = new HashSet<>();
	protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
	protected final List<Entity> entities = new ArrayList<>();
	protected final Map<Long, LevelChunk> chunks = new HashMap<>();
	/** Biome of each chunk (by chunk-pos long) a host set; others have the dimension's default. */
	public final Map<Long, Holder<Biome>> biomes = new HashMap<>();
	public final List<Emitted> sounds = new ArrayList<>(), particles = new ArrayList<>(), levelEvents = new ArrayList<>();
	/** Positions passed to sendBlockUpdated, in order, for whoever syncs them. */
	public final List<BlockPos> listenerUpdates = new ArrayList<>();
	public final boolean f_46443_;
	public final RandomSource f_46441_;
	public final RandomSource random;
	private final ResourceKey<Level> key;
	private final DimensionType dimensionType;
	private final Holder<Biome> defaultBiome;
	private final WorldBorder border = new WorldBorder();
	private final LevelLightEngine lightEngine = new LevelLightEngine();
	private final GameRules gameRules = new GameRules();
	protected Difficulty difficulty = Difficulty.NORMAL;
	protected long gameTime, dayTime;
	protected boolean raining, thundering;

	protected Level(ResourceKey<Level> key, boolean isClientSide, long seed) {
		this.key = key;
		this.f_46443_ = isClientSide;
		this.f_46441_ = this.random = RandomSource.m_216335_(seed);
		this.dimensionType = new DimensionType(key.equals(f_46428_));
		String biome = key.equals(f_46429_) ? "nether_wastes" : key.equals(f_46430_) ? "the_end" : "plains";
		this.defaultBiome = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(biome)), new Biome());
	}

	private static ResourceKey<Level> key(String path) { return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path)); }

	public ResourceKey<Level> m_46472_() { return key; }

	@Override
	public DimensionType m_6042_() { return dimensionType; }

	public WorldBorder m_6857_() { return border; }

	public LevelLightEngine m_5518_() { return lightEngine; }

	public GameRules m_46469_() { return gameRules; }

	@Override
	public MinecraftServer m_7654_() { return null; }

	public MinecraftServer getServer() { return m_7654_(); }

	@Override
	public boolean m_5776_() { return f_46443_; }

	@Override
	public RandomSource m_213780_() { return f_46441_; }

	public long m_46467_() { return gameTime; }

	public long m_46468_() { return dayTime; }

	/**
	 * Day here is read from dayTime alone (ticks 0 to 12999 of every 24000) in a dimension with a
	 * sky, whereas the game goes by how dark the sky is, so rain and thunder do not bring night
	 * early here.
	 */
	public boolean m_46461_() { return dimensionType.f_223549_() && dayTime % 24000L < 13000L; }

	public boolean m_46462_() { return dimensionType.f_223549_() && !m_46461_(); }

	public boolean m_46471_() { return raining; }

	public boolean m_46470_() { return thundering; }

	public Difficulty m_46791_() { return difficulty; }

	@Override
	public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty, gameTime); }

	public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

	// ---- chunks ----

	/** The chunk at these chunk coordinates, loaded (and reported) on first touch. */
	public LevelChunk m_6325_(int x, int z) {
		long k = ChunkPos.m_45589_(x, z);
		LevelChunk chunk = chunks.get(k);
		if (chunk == null) {
			chunks.put(k, chunk = new LevelChunk(this, new ChunkPos(x, z)));
			onChunkLoaded(chunk);
		}
		return chunk;
	}

	public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

	protected void onChunkLoaded(LevelChunk chunk) {
	}

	@Override
	public boolean m_46805_(BlockPos pos) { return chunks.containsKey(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)); }

	public boolean m_46749_(BlockPos pos) { return m_46805_(pos); }

	// ---- blocks ----

	@Override
	public BlockState m_8055_(BlockPos pos) {
		// Outside the build height this gives plain air, where the game gives void air; any
		// in-range read also creates and reports the chunk, as m_46745_ loads on first touch.
		if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
		m_46745_(pos);
		BlockState state = blocks.get(pos.m_121878_());
		return state == null ? Blocks.f_50016_.m_49966_() : state;
	}

	public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

	@Override
	public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

	public BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

	public void m_151523_(BlockEntity be) {
		long k = be.m_58899_().m_121878_();
		BlockEntity old = blockEntities.put(k, be);
		if (old != null && old != be) old.m_7651_();
		be.m_142339_(this);
		be.m_6339_();
	}

	public void m_46747_(BlockPos pos) {
		BlockEntity be = blockEntities.remove(pos.m_121878_());
		if (be != null) be.m_7651_();
	}

	public void m_151543_(BlockPos pos) { m_46745_(pos).m_8092_(true); }

	public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }

	/** Flags as in the game: 2 tells listeners, 16 skips neighbour shape updates, 32 skips drops of broken neighbours, 64 marks a move. */
	public boolean m_6933_(BlockPos pos, BlockState state, int flags, int depth) {
		if (m_151570_(pos)) return false;
		BlockState old = m_8055_(pos);
		if (old == state) return false;
		pos = pos.m_7949_();
		long k = pos.m_121878_();
		long column = ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_());
		if (state.m_60795_()) {
			blocks.remove(k);
			TreeSet<Integer> ys = columns.get(column);
			if (ys != null) ys.remove(pos.m_123342_());
		} else {
			blocks.put(k, state);
			columns.computeIfAbsent(column, c -> new TreeSet<>()).add(pos.m_123342_());
		}
		boolean moved = (flags & 64) != 0;
		if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, moved);
		else if (old.m_60734_() != state.m_60734_() && old.m_155947_()) m_46747_(pos);
		if (state.m_155947_() && blocks.get(k) == state) {
			BlockEntity be = m_7702_(pos);
			if (be == null) {
				be = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
				if (be != null) m_151523_(be);
			} else {
				be.m_155250_(state);
			}
		}
		if (!f_46443_ && blocks.get(k) == state) state.m_60734_().m_6807_(state, this, pos, old, moved);
		if (state.m_60823_()) randomTickers.add(k);
		else randomTickers.remove(k);
		m_151543_(pos);
		// Flag 1 is never read here, so no neighbour is told that this block changed, unlike the
		// game, which notifies the six neighbours when that flag is set.
		if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
		if ((flags & 16) == 0 && depth > 0) {
			for (Direction dir : Direction.values()) {
				BlockPos np = pos.m_121945_(dir);
				BlockState ns = m_8055_(np);
				if (ns.m_60795_()) continue;
				BlockState updated = ns.m_60728_(dir.m_122424_(), m_8055_(pos), this, np, pos);
				if (updated == ns) continue;
				if (updated.m_60795_()) m_46953_(np, (flags & 32) == 0, null);
				else m_6933_(np, updated, flags & ~32, depth - 1);
			}
		}
		return true;
	}

	@Override
	public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (moved ? 64 : 0)); }

	@Override
	public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
		BlockState state = m_8055_(pos);
		if (state.m_60795_()) return false;
		// The 2001 event is sent for every block, fire included, which the game skips, and the
		// breaker is not used for the drops or for any game event.
		m_46796_(2001, pos, Block.m_49956_(state));
		if (drop) Block.m_49950_(state, this, pos);
		return m_7731_(pos, state.m_60819_().m_76188_(), 3);
	}

	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { listenerUpdates.add(pos.m_7949_()); }

	@Override
	public void m_186460_(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay)); }

	/** Top of the highest block that stops movement (a collision shape or a fluid) in that column. */
	@Override
	public int m_6924_(Heightmap.Types type, int x, int z) {
		// The heightmap type is ignored, so every type gives this motion-blocking height, whereas
		// the game's world-surface map, for one, counts any non-air block.
		TreeSet<Integer> ys = columns.get(ChunkPos.m_45589_(x, z));
		if (ys != null) {
			for (int y : ys.descendingSet()) {
				BlockPos p = new BlockPos(x, y, z);
				BlockState s = blocks.get(p.m_121878_());
				if (s != null && (!s.m_60812_(this, p).m_83281_() || !s.m_60819_().m_76178_())) return y + 1;
			}
		}
		return m_141937_();
	}

	/** Sky light: 15 under open sky, less what each block above takes away; none in a dimension without a sky. */
	@Override
	public int m_45524_(BlockPos pos, int darkening) {
		if (!dimensionType.f_223549_()) return 0;
		int light = 15;
		TreeSet<Integer> ys = columns.get(ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_()));
		if (ys != null) {
			for (int y : ys.tailSet(pos.m_123342_(), false)) {
				BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
				light -= blocks.get(p.m_121878_()).m_60739_(this, p);
				if (light <= 0) return 0;
			}
		}
		return Math.max(0, light - darkening);
	}

	@Override
	public Holder<Biome> m_204166_(BlockPos pos) {
		return biomes.getOrDefault(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4), defaultBiome);
	}

	/** The biomes this level has: its default one and each a host set. */
	public Set<Holder<Biome>> possibleBiomes() {
		Set<Holder<Biome>> all = new HashSet<>(biomes.values());
		all.add(defaultBiome);
		return all;
	}

	// ---- entities ----

	public boolean m_7967_(Entity entity) {
		if (entity.m_213877_() || entities.contains(entity)) return false;
		for (Entity e : entities) if (e.m_20148_().equals(entity.m_20148_())) return false;
		entities.add(entity);
		return true;
	}

	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : entities) {
			if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && predicate.test(e)) out.add(e);
		}
		return out;
	}

	public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }

	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (Entity e : m_45933_(null, box)) if (type.isInstance(e) && predicate.test(type.cast(e))) out.add(type.cast(e));
		return out;
	}

	public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) { return m_6443_(type, box, predicate); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }

	public Entity m_6815_(int id) {
		for (Entity e : entities) if (e.m_19879_() == id) return e;
		return null;
	}

	public List<? extends Player> m_6907_() {
		List<Player> out = new ArrayList<>();
		for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
		return out;
	}

	public Player m_46003_(UUID id) {
		for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
		return null;
	}

	/** Whether the box is clear of block collision shapes (the entity does not collide with itself). */
	public boolean m_45756_(Entity entity, AABB box) {
		// Only block collision shapes are checked, whereas the game also counts collidable
		// entities and the world border.
		for (BlockPos p : BlockPos.m_121976_(Mth.m_14107_(box.f_82288_), Mth.m_14107_(box.f_82289_), Mth.m_14107_(box.f_82290_),
				Mth.m_14107_(box.f_82291_ - 1.0E-7), Mth.m_14107_(box.f_82292_ - 1.0E-7), Mth.m_14107_(box.f_82293_ - 1.0E-7))) {
			VoxelShape shape = m_8055_(p).m_60742_(this, p, CollisionContext.m_82750_(entity));
			for (AABB b : shape.m_83299_()) if (b.m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()).m_82381_(box)) return false;
		}
		return true;
	}

	public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

	// ---- effects ----

	@Override
	public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
	}

	public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The excluded player, volume and pitch are dropped and the data field is fixed at 1,
		// whereas the game sends the sound to the other players near enough to hear it.
		sounds.add(new Emitted(sound, x, y, z, 1));
	}

	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		sounds.add(new Emitted(sound, x, y, z, 1));
	}

	@Override
	public void m_5898_(Player except, int event, BlockPos pos, int data) {
		// The excluded player is not kept, whereas the game leaves that player out of those who
		// get the event.
		levelEvents.add(new Emitted(event, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), data));
	}
}
