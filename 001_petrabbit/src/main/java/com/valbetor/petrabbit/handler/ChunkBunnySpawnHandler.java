/*
 * Queues each newly loaded chunk and, on later server ticks, decides whether that chunk gets one
 * pet rabbit from the rule table. onChunkLoad turns a chunk load into a Job, which is kept out of
 * JOBS a second time by PENDING, and onServerTick drains a few jobs each tick into trySpawn.
 * trySpawn samples biomes to build a pool of matching rules, picks one by rarity chance and
 * weight, searches for a valid position, and checks the local rabbit count before adding the
 * entity. Each chunk key that reaches a decision goes into a per-world saved set, so the chunk is
 * skipped on later loads, including after a restart.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.registry.ModEntities;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1463;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Spawns rabbits naturally when chunks load, without requiring a player to be nearby.
 */
public final class ChunkBunnySpawnHandler {

    /**
     * Written out as the Version field. A loaded state whose Version differs from this value is
     * discarded, so changing it makes every chunk eligible for a fresh spawn check.
     */
    private static final int DATA_VERSION = 3;

    /**
     * Number of random columns findSpawnPos tries before the chunk is given up and marked without
     * a rabbit.
     */
    private static final int SPAWN_POS_ATTEMPTS = 24;
    /**
     * Number of biome samples per chunk. The first is always the chunk centre and the rest are
     * random columns, so larger values make border chunks more likely to offer rules from a
     * neighbouring biome.
     */
    private static final int BIOME_SAMPLE_ATTEMPTS = 6;

    /**
     * FIFO queue of chunks waiting for a spawn decision. It is filled by onChunkLoad, drained by
     * onServerTick and cleared on server stop.
     */
    private static final ArrayDeque<Job> JOBS = new ArrayDeque<>();
    /**
     * Holds exactly the jobs currently in JOBS, so a chunk that loads again before its job runs is
     * not queued twice. Job is a record, so equality is by dimension and coordinates.
     */
    private static final Set<Job> PENDING = new HashSet<>();

    /**
     * Scanned in order by matching. A biome can satisfy several rules (meadow appears in three and
     * badlands in two), and pickSpawnRule then chooses among them. All weights are 2, so within
     * the rare or the common group every rule is equally likely.
     */
    private static final List<Rule> RULES = List.of(
            new Rule(ModEntities.PET_RABBIT, 2, false,
                    "minecraft:forest", "minecraft:birch_forest", "minecraft:flower_forest"),
            new Rule(ModEntities.BLACK_PET_RABBIT, 2, false,
                    "minecraft:flower_forest", "minecraft:meadow"),
            new Rule(ModEntities.YELLOW_PET_RABBIT, 2, false,
                    "minecraft:desert",
                    "minecraft:badlands",
                    "minecraft:wooded_badlands",
                    "minecraft:eroded_badlands"),
            new Rule(ModEntities.SMALL_WHITE_PET_RABBIT, 2, true,
                    "minecraft:cherry_grove", "minecraft:meadow"),
            new Rule(ModEntities.YELLOW_GRAY_PET_RABBIT, 2, false,
                    "minecraft:plains", "minecraft:sunflower_plains", "minecraft:meadow"),
            new Rule(ModEntities.GOLDEN_PET_RABBIT, 2, true,
                    "minecraft:badlands",
                    "minecraft:wooded_badlands",
                    "minecraft:eroded_badlands"),
            new Rule(ModEntities.BLUE_PET_RABBIT, 2, true,
                    "minecraft:old_growth_pine_taiga",
                    "minecraft:old_growth_spruce_taiga"),
            new Rule(ModEntities.WHITE_GRAY_PET_RABBIT, 2, true,
                    "minecraft:dark_forest", "minecraft:swamp", "minecraft:mangrove_swamp")
    );

    private ChunkBunnySpawnHandler() {
    }

    public static void register() {
        ServerChunkEvents.CHUNK_LOAD.register(ChunkBunnySpawnHandler::onChunkLoad);
        ServerTickEvents.END_SERVER_TICK.register(ChunkBunnySpawnHandler::onServerTick);
        // Clearing both collections on stop keeps queued jobs from one server run from being
        // processed by the next server started in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            JOBS.clear();
            PENDING.clear();
        });

        BbyjSPetBunny.LOGGER.info("Registered independent bunny chunk spawning.");
    }

    /**
     * The settings check comes first so that disabled servers skip the saved-state lookup. A chunk
     * already recorded in the state is not queued.
     */
    private static void onChunkLoad(class_3218 world, class_2818 chunk) {
        if (!PetRabbitSettings.get(world.method_8503()).isIndependentChunkSpawns()) return;

        ChunkBunnySpawnState state = ChunkBunnySpawnState.get(world);
        // Built the same way trySpawn rebuilds it from chunkX and chunkZ, so has and mark agree
        // between the two methods.
        long chunkKey = chunk.method_12004().method_8324();
        if (state.has(chunkKey)) return;

        // The dimension is stored as its identifier string and resolved again through
        // world(server, ...) when the job runs, so the job holds no reference to the world object.
        Job job = new Job(world.method_27983().method_29177().toString(), chunk.method_12004().field_9181, chunk.method_12004().field_9180);
        // add returns false when an equal job is already waiting, which drops the duplicate.
        if (PENDING.add(job)) {
            JOBS.addLast(job);
        }
    }

    /**
     * At most eight jobs are processed per tick, so a burst of loads is spread over several ticks.
     * For example, 100 queued chunks take 13 ticks to drain.
     */
    private static void onServerTick(MinecraftServer server) {
        for (int i = 0; i < 8 && !JOBS.isEmpty(); i++) {
            Job job = JOBS.pollFirst();
            // The job is removed from PENDING before it runs so that a later load of the same
            // chunk can queue it again. The saved state, not PENDING, is what stops repeat spawns.
            PENDING.remove(job);

            class_3218 world = world(server, job.dimension());
            // If the dimension no longer resolves, the job is dropped without marking the chunk,
            // so the chunk is queued again on its next load.
            if (world == null) continue;

            trySpawn(world, job.chunkX(), job.chunkZ());
        }
    }

    /**
     * The state is checked again here because another job may have marked the chunk while this one
     * waited. Every path past that check marks the chunk, whether or not a rabbit is added.
     */
    private static void trySpawn(class_3218 world, int chunkX, int chunkZ) {
        ChunkBunnySpawnState state = ChunkBunnySpawnState.get(world);
        long key = new class_1923(chunkX, chunkZ).method_8324();
        if (state.has(key)) return;

        // The seed XORs a world value, the chunk key and a constant, which gives each chunk its
        // own random sequence for biome sampling, rule choice and placement.
        class_5819 random = class_5819.method_43049(world.method_8412() ^ key ^ 0x5deece66dL);
        Rule rule = pickSpawnRuleForChunk(world, chunkX, chunkZ, random);
        if (rule == null) {
            state.mark(key);
            return;
        }

        // The entity is created before the position search because findSpawnPos moves it to each
        // candidate and tests it there.
        PetRabbitEntity bunny = rule.type().method_5883(world);
        if (bunny == null) {
            state.mark(key);
            return;
        }

        class_2338 pos = findSpawnPos(world, chunkX, chunkZ, rule, bunny, random);
        PetRabbitSettings settings = PetRabbitSettings.get(world.method_8503());
        // A found position is used only when fewer living pet rabbits than getSpawnLocalLimit are
        // in the area counted by nearbyBunnies.
        if (pos != null && nearbyBunnies(world, pos) < settings.getSpawnLocalLimit()) {
            bunny.method_5943(world, world.method_8404(pos), class_3730.field_16459, null, null);
            bunny.initializeFromNaturalChunkSpawn();
            world.method_8649(bunny);
            state.mark(key);
            return;
        }

        // If no position was found or the area is full, the chunk still counts as checked and does
        // not retry on later loads.
        state.mark(key);
    }

    /**
     * Collects the distinct rules whose biomes match any of the sample columns. For example, chunk
     * (3, -2) takes its first sample at block x 56, z -24, which is 3*16+8 and -2*16+8.
     */
    private static Rule pickSpawnRuleForChunk(class_3218 world, int chunkX, int chunkZ, class_5819 random) {
        List<Rule> pool = new ArrayList<>();

        for (int attempt = 0; attempt < BIOME_SAMPLE_ATTEMPTS; attempt++) {
            int x = chunkX * 16 + (attempt == 0 ? 8 : 2 + random.method_43048(12));
            int z = chunkZ * 16 + (attempt == 0 ? 8 : 2 + random.method_43048(12));
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);

            // The biome is read at the height method_8624 returns for that column.
            for (Rule rule : matching(world.method_23753(new class_2338(x, y, z)))) {
                // contains keeps each rule in the pool once. Rule is a record, and matching
                // returns the same RULES instances each time.
                if (!pool.contains(rule)) pool.add(rule);
            }
        }

        // An empty pool means none of the sampled biomes belongs to any rule, so the chunk gets no
        // rabbit.
        return pool.isEmpty() ? null : pickSpawnRule(pool, random, PetRabbitSettings.get(world.method_8503()));
    }

    /**
     * Tries up to SPAWN_POS_ATTEMPTS random columns inside the chunk and returns the first one
     * that passes every check. It leaves the entity positioned at that block's centre for the
     * spawn that follows.
     */
    private static class_2338 findSpawnPos(class_3218 world, int chunkX, int chunkZ, Rule rule,
                                           PetRabbitEntity bunny, class_5819 random) {
        for (int attempt = 0; attempt < SPAWN_POS_ATTEMPTS; attempt++) {
            int x = chunkX * 16 + 1 + random.method_43048(14);
            int z = chunkZ * 16 + 1 + random.method_43048(14);
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);

            // The rule may have come from a different sample column, so each candidate must itself
            // lie in one of the rule's biomes.
            if (!rule.matches(world.method_23753(pos))) continue;
            class_2680 at = world.method_8320(pos);
            if (!at.method_26215() && !at.method_45474()) continue;
            if (!world.method_8316(pos).method_15769()) continue;
            if (!canSpawnOnSurface(rule, world, pos, random)) continue;

            // The entity is moved to the candidate, with a random yaw, before the two entity
            // checks, because those checks test it at its current location.
            bunny.method_5808(x + 0.5, y, z + 0.5, random.method_43057() * 360.0F, 0.0F);
            if (!bunny.method_5957(world)) continue;
            if (!world.method_17892(bunny)) continue;

            return pos;
        }
        return null;
    }

    /**
     * Rare rules get the first roll. If any are in the pool and the roll is within
     * getRareSpawnChance, a rare rule wins outright. Otherwise common rules get a separate roll
     * against getCommonSpawnChance. For example, in badlands with chances 0.1 and 0.5, a roll of
     * 0.07 gives golden, rolls of 0.3 then 0.4 give yellow, and rolls of 0.3 then 0.8 give
     * nothing.
     */
    private static Rule pickSpawnRule(List<Rule> pool, class_5819 random, PetRabbitSettings settings) {
        List<Rule> rare = new ArrayList<>();
        List<Rule> common = new ArrayList<>();

        for (Rule rule : pool) {
            (rule.rare() ? rare : common).add(rule);
        }

        if (!rare.isEmpty() && random.method_43058() <= settings.getRareSpawnChance()) {
            return pick(rare, random);
        }

        if (!common.isEmpty() && random.method_43058() <= settings.getCommonSpawnChance()) {
            return pick(common, random);
        }

        return null;
    }

    /**
     * Returns the rules in RULES order, or an empty list when the biome matches none.
     */
    private static List<Rule> matching(class_6880<class_1959> biome) {
        List<Rule> result = new ArrayList<>();
        for (Rule rule : RULES) {
            if (rule.matches(biome)) {
                result.add(rule);
            }
        }
        return result;
    }

    /**
     * Weighted pick: each rule's weight is subtracted from the roll in turn, and the rule that
     * takes it below zero wins. With two weight-2 rules the total is 4, and a roll of 3 passes the
     * first (3-2=1) and stops at the second (1-2=-1).
     */
    private static Rule pick(List<Rule> pool, class_5819 random) {
        int total = 0;
        for (Rule rule : pool) {
            total += rule.weight();
        }

        int roll = random.method_43048(total);
        for (Rule rule : pool) {
            roll -= rule.weight();
            if (roll < 0) return rule;
        }

        // Reached only if the loop does not use up the roll. Both callers check that the pool is
        // non-empty first, so index 0 exists.
        return pool.get(0);
    }

    private static int nearbyBunnies(class_3218 world, class_2338 pos) {
        // Counts only pet rabbits that pass method_5805, inside the box built around the candidate
        // and widened by method_1014(96.0).
        class_238 area = new class_238(pos).method_1014(96.0);
        return world.method_8390(PetRabbitEntity.class, area, class_1309::method_5805).size();
    }

    /**
     * Tries the class_1463 spawn check first. Only the yellow and golden rules get a fallback,
     * which accepts the position when method_22339 there exceeds 8 and the block below matches one
     * of two tags or two specific blocks.
     */
    private static boolean canSpawnOnSurface(Rule rule, class_3218 world, class_2338 pos, class_5819 random) {
        if (checkVanillaRabbitSpawnRules(rule.type(), world, pos, random)) return true;

        if (isDryBiomeRabbit(rule) && world.method_22339(pos) > 8) {
            class_2680 below = world.method_8320(pos.method_10074());
            return below.method_26164(class_3481.field_15466)
                    || below.method_26164(class_3481.field_36265)
                    || below.method_27852(class_2246.field_9979)
                    || below.method_27852(class_2246.field_10344);
        }

        return false;
    }

    private static boolean checkVanillaRabbitSpawnRules(class_1299<? extends class_1463> type, class_3218 world,
                                                        class_2338 pos, class_5819 random) {
        return class_1463.method_20669(type, world, class_3730.field_16459, pos, random);
    }

    /**
     * Compares entity types by identity against two registered constants. A new dry-biome rule
     * gets the ground fallback only if its type is added here.
     */
    private static boolean isDryBiomeRabbit(Rule rule) {
        return rule.type() == ModEntities.YELLOW_PET_RABBIT
                || rule.type() == ModEntities.GOLDEN_PET_RABBIT;
    }

    /**
     * Any RuntimeException thrown while building the key or looking up the world becomes null, and
     * onServerTick then drops the job.
     */
    private static class_3218 world(MinecraftServer server, String dimension) {
        try {
            return server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960(dimension)));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Per-world saved set of chunk keys that already had their spawn decision, stored under ID and
     * encoded with CODEC.
     */
    private static final class ChunkBunnySpawnState extends class_18 {
        private static final String ID = "petrabbit_chunk_spawns";
        /**
         * Reads the list either as a plain list of longs or as a long stream, but always writes
         * the stream form.
         */
        private static final Codec<List<Long>> CHECKED_CODEC = Codec
                .either(Codec.LONG.listOf(), Codec.LONG_STREAM)
                .xmap(
                        value -> value.map(List::copyOf, stream -> stream.boxed().toList()),
                        values -> Either.right(values.stream().mapToLong(Long::longValue))
                );
        /**
         * Version is always written as the current DATA_VERSION. A missing Version reads as 0 and
         * a missing Checked as an empty list, so data without a version loads as an empty state.
         */
        private static final Codec<ChunkBunnySpawnState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("Version", 0).forGetter(state -> DATA_VERSION),
                CHECKED_CODEC.optionalFieldOf("Checked", List.of()).forGetter(ChunkBunnySpawnState::checkedList)
        ).apply(instance, ChunkBunnySpawnState::new));

        private final Set<Long> checked = new HashSet<>();

        ChunkBunnySpawnState() {}

        /**
         * Stored keys are kept only when the version matches. Otherwise the state starts empty and
         * every chunk is checked again.
         */
        ChunkBunnySpawnState(int version, List<Long> checked) {
            if (version == DATA_VERSION) {
                this.checked.addAll(checked);
            }
        }

        /**
         * Passes fromNbt and the empty constructor to method_17924 under ID, so saved data is
         * decoded when present and an empty state is used otherwise.
         */
        static ChunkBunnySpawnState get(class_3218 world) {
            return world.method_17983().method_17924(
                    ChunkBunnySpawnState::fromNbt,
                    ChunkBunnySpawnState::new,
                    ID
            );
        }

        /**
         * Decode errors are logged. A partial result is used if there is one, and an empty state
         * otherwise.
         */
        private static ChunkBunnySpawnState fromNbt(class_2487 nbt) {
            return CODEC.parse(class_2509.field_11560, nbt)
                    .resultOrPartial(error -> BbyjSPetBunny.LOGGER.error("Failed to read chunk bunny spawn state: {}", error))
                    .orElseGet(ChunkBunnySpawnState::new);
        }

        @Override
        public class_2487 method_75(class_2487 nbt) {
            CODEC.encodeStart(class_2509.field_11560, this)
                    .resultOrPartial(error -> BbyjSPetBunny.LOGGER.error("Failed to write chunk bunny spawn state: {}", error))
                    .filter(class_2487.class::isInstance)
                    .map(class_2487.class::cast)
                    .ifPresent(nbt::method_10543);
            return nbt;
        }

        boolean has(long key) {
            return checked.contains(key);
        }

        void mark(long key) {
            // method_80 is called only when the key is new, so marking an already checked chunk
            // changes nothing.
            if (checked.add(key)) method_80();
        }

        List<Long> checkedList() {
            // Returns a copy, so the codec encodes a snapshot rather than the live set.
            return new ArrayList<>(checked);
        }
    }

    /**
     * Holds an entity type, its weight within its rare or common group, whether it uses the rare
     * chance, and the biome keys it accepts.
     */
    private record Rule(class_1299<PetRabbitEntity> type, int weight, boolean rare, Set<class_5321<class_1959>> biomes) {
        /**
         * Turns biome identifier strings into keys once, when RULES is built.
         */
        Rule(class_1299<PetRabbitEntity> type, int weight, boolean rare, String... biomes) {
            this(type, weight, rare, biomeKeys(biomes));
        }

        /**
         * True as soon as the biome holder matches any one of the rule's keys.
         */
        boolean matches(class_6880<class_1959> biome) {
            for (class_5321<class_1959> key : biomes) {
                if (biome.method_40225(key)) return true;
            }
            return false;
        }

        private static Set<class_5321<class_1959>> biomeKeys(String[] ids) {
            Set<class_5321<class_1959>> result = new HashSet<>();
            for (String id : ids) {
                result.add(class_5321.method_29179(class_7924.field_41236, new class_2960(id)));
            }
            return result;
        }
    }

    /**
     * Queue entry. Record equality is what lets PENDING spot a chunk that is already waiting.
     */
    private record Job(String dimension, int chunkX, int chunkZ) {}
}
