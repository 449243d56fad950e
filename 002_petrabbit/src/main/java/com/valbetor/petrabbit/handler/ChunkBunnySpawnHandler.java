/*
 * Spawns at most one of this mod's wild rabbits per chunk, choosing the variant from the biomes
 * found in that chunk. Chunk loads on a server level only queue work. Server ticks then drain that
 * queue in small batches and run the spawn attempt. A per-level saved set of chunk keys records
 * each chunk once it has been tried. This stops a chunk from rolling again on later loads or after
 * a restart, unless the stored data version differs.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChunkBunnySpawnHandler {
    /**
     * Stored in the saved data; changing it makes load drop every previously checked chunk, so all
     * chunks get tried again.
     */
    private static final int DATA_VERSION = 3;
    private static final int BIOME_SAMPLE_ATTEMPTS = 6;
    private static final int SPAWN_POS_ATTEMPTS = 24;
    /**
     * All rules currently share weight 2, so within the rare or common group each matching variant
     * is equally likely.
     */
    private static final List<Rule> RULES = List.of(
            new Rule(ModEntities.PET_RABBIT, 2, false,
                    "minecraft:forest", "minecraft:birch_forest", "minecraft:flower_forest"),
            new Rule(ModEntities.BLACK_PET_RABBIT, 2, false,
                    "minecraft:flower_forest", "minecraft:meadow"),
            new Rule(ModEntities.YELLOW_PET_RABBIT, 2, false,
                    "minecraft:desert", "minecraft:badlands", "minecraft:wooded_badlands", "minecraft:eroded_badlands"),
            new Rule(ModEntities.SMALL_WHITE_PET_RABBIT, 2, true,
                    "minecraft:cherry_grove", "minecraft:meadow"),
            new Rule(ModEntities.YELLOW_GRAY_PET_RABBIT, 2, false,
                    "minecraft:plains", "minecraft:sunflower_plains", "minecraft:meadow"),
            new Rule(ModEntities.GOLDEN_PET_RABBIT, 2, true,
                    "minecraft:badlands", "minecraft:wooded_badlands", "minecraft:eroded_badlands"),
            new Rule(ModEntities.BLUE_PET_RABBIT, 2, true,
                    "minecraft:old_growth_pine_taiga", "minecraft:old_growth_spruce_taiga"),
            new Rule(ModEntities.WHITE_GRAY_PET_RABBIT, 2, true,
                    "minecraft:dark_forest", "minecraft:swamp", "minecraft:mangrove_swamp")
    );
    /**
     * Pending chunk jobs in load order; the set mirrors the deque so a chunk loaded twice before
     * being processed is queued only once.
     */
    private static final ArrayDeque<Job> JOBS = new ArrayDeque<>();
    private static final Set<Job> QUEUED_JOBS = new HashSet<>();

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!RabbitConfig.INDEPENDENT_CHUNK_SPAWNS || !(event.getLevel() instanceof ServerLevel level)) return;
        ChunkAccess chunk = event.getChunk();
        // New chunks are always queued; already-checked older chunks are skipped here, and
        // trySpawn repeats the check for the rest.
        if (!event.isNewChunk() && Data.get(level).has(chunk.m_7697_().m_45588_())) return;
        // The level is kept as its id string so the job can be looked up again when the tick
        // drains it.
        Job job = new Job(level.m_46472_().m_135782_().toString(), chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
        if (QUEUED_JOBS.add(job)) JOBS.add(job);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, so the queue is drained once per server tick.
        if (event.phase != TickEvent.Phase.END || JOBS.isEmpty()) return;
        MinecraftServer server = event.getServer();
        // At most 8 chunks are handled per tick; with 20 queued, the last 4 wait for the third
        // tick.
        for (int i = 0; i < 8 && !JOBS.isEmpty(); i++) {
            Job job = JOBS.pollFirst();
            // Removing the job from the set lets the same chunk be queued again later, though
            // data.has then stops a second spawn.
            QUEUED_JOBS.remove(job);
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(job.level)));
            // A job whose level can no longer be found is dropped unmarked.
            if (level != null) trySpawn(level, job.cx, job.cz);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The queues are static, so they are emptied here; otherwise jobs from the stopped server
        // would remain.
        JOBS.clear();
        QUEUED_JOBS.clear();
    }

    private static void trySpawn(ServerLevel level, int cx, int cz) {
        Data data = Data.get(level);
        long key = new ChunkPos(cx, cz).m_45588_();
        if (data.has(key)) return;
        // The seed mixes a level value with the chunk key, so a given chunk of a given level draws
        // the same sequence each time.
        RandomSource r = RandomSource.m_216335_(level.m_7328_() ^ key ^ 0x5deece66dL);
        Rule rule = pickSpawnRuleForChunk(level, cx, cz, r);
        // Every early exit below marks the chunk, so a failed attempt still uses up that chunk's
        // single try.
        if (rule == null) {
            data.mark(key);
            return;
        }
        PetRabbitEntity bunny = rule.type.get().m_20615_(level);
        if (bunny == null) {
            data.mark(key);
            return;
        }
        BlockPos pos = findSpawnPos(level, cx, cz, rule, bunny, r);
        if (pos == null) {
            data.mark(key);
            return;
        }
        // The cap is counted around the chosen position, not the chunk, and needs a spawn position
        // first.
        if (nearbyBunnies(level, pos) >= RabbitConfig.CHUNK_SPAWN_LOCAL_LIMIT) {
            data.mark(key);
            return;
        }
        bunny.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, null, null);
        RabbitTameData dataCap = RabbitTameData.get(bunny);
        // Rabbit tame data, when present, is reset to an untamed, ownerless free rabbit before the
        // stats are applied; the m_21153_ call passes m_21233_'s value so it matches those stats.
        if (dataCap != null) {
            dataCap.setTamed(false, null);
            dataCap.setOwnerUUID(null);
            dataCap.setMode(RabbitTameData.PetMode.FREE);
            dataCap.setPersonality(RabbitTameData.RabbitPersonality.forRabbit(bunny));
            RabbitConfig.applyStats(bunny, dataCap);
            bunny.m_21153_(bunny.m_21233_());
        }
        level.m_7967_(bunny);
        // Marked only after the entity is added, as the final step of the successful path.
        data.mark(key);
    }

    private static Rule pickSpawnRuleForChunk(ServerLevel level, int cx, int cz, RandomSource r) {
        // The pool holds each matching rule once, even when several samples land in the same
        // biome.
        List<Rule> pool = new ArrayList<>();
        for (int attempt = 0; attempt < BIOME_SAMPLE_ATTEMPTS; attempt++) {
            // The first sample is the chunk centre and later ones land 2 to 13 blocks in; for cx =
            // 3 the first x is 48 + 8 = 56.
            int x = (cx << 4) + (attempt == 0 ? 8 : 2 + r.m_188503_(12));
            int z = (cz << 4) + (attempt == 0 ? 8 : 2 + r.m_188503_(12));
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            Holder<Biome> biome = level.m_204166_(new BlockPos(x, y, z));
            for (Rule rule : matching(biome)) if (!pool.contains(rule)) pool.add(rule);
        }
        // An empty pool means no sampled biome matched any rule, and the caller marks the chunk.
        return pool.isEmpty() ? null : pickSpawnRule(pool, r);
    }

    private static BlockPos findSpawnPos(ServerLevel level, int cx, int cz, Rule rule, PetRabbitEntity bunny, RandomSource r) {
        for (int attempt = 0; attempt < SPAWN_POS_ATTEMPTS; attempt++) {
            // Offsets 1 to 14 keep candidates off the chunk's outer column and row of blocks.
            int x = (cx << 4) + 1 + r.m_188503_(14);
            int z = (cz << 4) + 1 + r.m_188503_(14);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The biome is checked again at the exact spot, since a chunk can hold biomes that the
            // rule does not list.
            if (!rule.matches(level.m_204166_(pos))) continue;
            BlockState at = level.m_8055_(pos);
            if ((!at.m_60795_() && !at.m_247087_())
                    || !level.m_6425_(pos).m_76178_()
                    || !canSpawnOnSurface(rule, level, pos, r)) continue;
            // The entity is placed at the block centre with a random yaw so its own position
            // checks can be run before it is added.
            bunny.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, r.m_188501_() * 360.0f, 0.0f);
            if (bunny.m_6914_(level) && level.m_45786_(bunny)) return pos;
        }
        return null;
    }

    private static Rule pickSpawnRule(List<Rule> pool, RandomSource r) {
        List<Rule> rare = new ArrayList<>();
        List<Rule> common = new ArrayList<>();
        for (Rule rule : pool) {
            if (rule.rare) rare.add(rule);
            else common.add(rule);
        }
        // Rare rules get the first roll; if it fails or none exist, common rules get a separate
        // roll, and a pool with only rare rules can give null.
        if (!rare.isEmpty() && r.m_188500_() <= RabbitConfig.CHUNK_SPAWN_RARE_CHANCE) return pick(rare, r);
        if (!common.isEmpty() && r.m_188500_() <= RabbitConfig.CHUNK_SPAWN_COMMON_CHANCE) return pick(common, r);
        return null;
    }

    private static List<Rule> matching(Holder<Biome> biome) {
        List<Rule> out = new ArrayList<>();
        for (Rule rule : RULES) if (rule.matches(biome)) out.add(rule);
        return out;
    }

    private static Rule pick(List<Rule> pool, RandomSource r) {
        int total = 0;
        for (Rule rule : pool) total += rule.weight;
        // Weighted choice: three rules of weight 2 give total 6; a roll of 3 becomes 1, then -1,
        // picking the second rule.
        int roll = r.m_188503_(total);
        for (Rule rule : pool) {
            roll -= rule.weight;
            if (roll < 0) return rule;
        }
        // Reached only if the loop finds no rule, which cannot happen while every weight is
        // positive.
        return pool.get(0);
    }

    private static int nearbyBunnies(ServerLevel level, BlockPos pos) {
        // Counts this mod's rabbits that pass m_6084_ inside a box reaching 96 blocks from the
        // position on every side.
        return level.m_6443_(PetRabbitEntity.class, new AABB(pos).m_82400_(96.0), LivingEntity::m_6084_).size();
    }

    private static boolean canSpawnOnSurface(Rule rule, ServerLevel level, BlockPos pos, RandomSource random) {
        // Vanilla rabbit placement is tried first; only the two dry-biome variants have the
        // fallback below.
        if (checkVanillaRabbitSpawnRules(rule.type.get(), level, pos, random)) return true;
        if (!isDryBiomeRabbit(rule)) return false;
        // For those variants the value from m_45524_ must exceed 8, and the block underneath must
        // match one of the two tags or the two listed blocks.
        if (level.m_45524_(pos, 0) <= 8) return false;
        BlockState below = level.m_8055_(pos.m_7495_());
        return below.m_204336_(BlockTags.f_13029_)
                || below.m_204336_(BlockTags.f_198156_)
                || below.m_60713_(Blocks.f_50062_)
                || below.m_60713_(Blocks.f_50394_);
    }

    private static boolean checkVanillaRabbitSpawnRules(EntityType<? extends Rabbit> type, ServerLevel level, BlockPos pos, RandomSource random) {
        return Rabbit.m_218255_(type, level, MobSpawnType.NATURAL, pos, random);
    }

    private static boolean isDryBiomeRabbit(Rule rule) {
        return rule.type == ModEntities.YELLOW_PET_RABBIT || rule.type == ModEntities.GOLDEN_PET_RABBIT;
    }

    /**
     * Records compare by all four fields, which is what the contains check in
     * pickSpawnRuleForChunk relies on.
     */
    private record Rule(RegistryObject<EntityType<PetRabbitEntity>> type, int weight, boolean rare, Set<ResourceLocation> biomes) {
        Rule(RegistryObject<EntityType<PetRabbitEntity>> type, int weight, boolean rare, String... biomes) {
            this(type, weight, rare, toSet(biomes));
        }

        boolean matches(Holder<Biome> biome) {
            // A rule matches if the holder matches any one of its biome ids.
            for (ResourceLocation id : biomes) if (biome.m_203373_(id)) return true;
            return false;
        }

        private static Set<ResourceLocation> toSet(String[] biomes) {
            Set<ResourceLocation> set = new HashSet<>();
            for (String biome : biomes) set.add(new ResourceLocation(biome));
            return set;
        }
    }

    private record Job(String level, int cx, int cz) {
    }

    public static class Data extends SavedData {
        private final Set<Long> checked = new HashSet<>();

        static Data get(ServerLevel level) {
            return level.m_8895_().m_164861_(Data::load, Data::new, "petrabbit_chunk_spawns");
        }

        static Data load(CompoundTag tag) {
            Data data = new Data();
            // A missing or different version yields an empty set, so old entries are discarded
            // rather than converted.
            if (tag.m_128451_("Version") == DATA_VERSION) {
                for (long key : tag.m_128467_("Checked")) data.checked.add(key);
            }
            return data;
        }

        boolean has(long key) {
            return checked.contains(key);
        }

        void mark(long key) {
            // The data is flagged for saving only when the key is new, so re-marking a chunk
            // writes nothing.
            if (checked.add(key)) m_77762_();
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("Version", DATA_VERSION);
            // The set is written as a flat long array next to the version, which load reads back.
            long[] arr = new long[checked.size()];
            int i = 0;
            for (long key : checked) arr[i++] = key;
            tag.m_128388_("Checked", arr);
            return tag;
        }
    }
}
