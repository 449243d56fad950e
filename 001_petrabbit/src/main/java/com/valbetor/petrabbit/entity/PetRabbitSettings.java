/*
 * Holds server-wide pet rabbit tuning: four per-personality stat arrays indexed by
 * RabbitPersonality ordinal, plus flat behavior and spawn fields, and moves them to and from NBT
 * with a Codec. Reading runs fromNbt, then CODEC, then the private constructor, load and
 * loadValues, which fill any gaps from the default lists and default records. Writing runs
 * method_75, then CODEC, then snapshot, which copies every field back into records. Callers get
 * the shared instance through get, read values with the getters, and change them through setters
 * that each call method_80 after the write.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.server.MinecraftServer;

public final class PetRabbitSettings extends class_18 {
    /**
     * Key passed to method_17924 in get to look up the saved settings.
     */
    private static final String ID = "petrabbit_settings";
    /**
     * Written into every save by snapshot; a save without the field decodes as 0 through
     * SETTINGS_CODEC.
     */
    private static final int FORMAT_VERSION = 1;
    /**
     * Default per-personality lists, one entry per RabbitPersonality ordinal in order; copy falls
     * back to these by index, so each list needs an entry for every ordinal that a stored list
     * leaves out.
     */
    private static final List<Float> DEFAULT_DAMAGE =
        List.of(2.0f, 2.0f, 2.0f, 5.0f, 2.0f, 2.0f, 6.0f, 3.0f);
    private static final List<Float> DEFAULT_HEALTH =
        List.of(16.0f, 16.0f, 16.0f, 24.0f, 16.0f, 20.0f, 16.0f, 16.0f);
    private static final List<Double> DEFAULT_SPEED =
        List.of(0.15D, 0.15D, 0.15D, 0.15D, 0.15D, 0.13D, 0.16D, 0.15D);
    private static final List<Integer> DEFAULT_ATTACK_COOLDOWN =
        List.of(15, 15, 15, 15, 15, 20, 12, 20);

    /**
     * Each list is optional as a whole: an absent key decodes to the matching default list, while
     * a list that is present but short is padded later by copy, not here.
     */
    private static final Codec<PersonalityData> PERSONALITY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.FLOAT.listOf().optionalFieldOf("Damage", DEFAULT_DAMAGE).forGetter(PersonalityData::damage),
        Codec.FLOAT.listOf().optionalFieldOf("Health", DEFAULT_HEALTH).forGetter(PersonalityData::health),
        Codec.DOUBLE.listOf().optionalFieldOf("Speed", DEFAULT_SPEED).forGetter(PersonalityData::speed),
        Codec.INT.listOf().optionalFieldOf("AttackCooldown", DEFAULT_ATTACK_COOLDOWN).forGetter(PersonalityData::attackCooldown)
    ).apply(instance, PersonalityData::new));

    /**
     * These field defaults duplicate defaultBehaviorData. The codec defaults apply when a single
     * key is missing inside Behavior, and the method applies when the whole Behavior section is
     * missing, so both must change together to keep one set of defaults.
     */
    private static final Codec<BehaviorData> BEHAVIOR_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.DOUBLE.optionalFieldOf("CautiousDetectRange", 10.0D).forGetter(BehaviorData::cautiousDetectRange),
        Codec.BOOL.optionalFieldOf("CuriousAutoArcheology", true).forGetter(BehaviorData::curiousAutoArcheology),
        Codec.BOOL.optionalFieldOf("CuriousAutoBreakBlocks", true).forGetter(BehaviorData::curiousAutoBreakBlocks),
        Codec.BOOL.optionalFieldOf("CuriousTreasureDrop", false).forGetter(BehaviorData::curiousTreasureDrop),
        Codec.BOOL.optionalFieldOf("LazyCropBoost", true).forGetter(BehaviorData::lazyCropBoost),
        Codec.INT.optionalFieldOf("AggressiveGrowCooldown", 20).forGetter(BehaviorData::aggressiveGrowCooldown),
        Codec.FLOAT.optionalFieldOf("AggressiveGrowMax", 40.0f).forGetter(BehaviorData::aggressiveGrowMax),
        Codec.DOUBLE.optionalFieldOf("FollowSpeedNear", 3.1D).forGetter(BehaviorData::followSpeedNear),
        Codec.DOUBLE.optionalFieldOf("FollowSpeedFar", 5.2D).forGetter(BehaviorData::followSpeedFar),
        Codec.BOOL.optionalFieldOf("FullHealthForage", false).forGetter(BehaviorData::fullHealthForage),
        Codec.BOOL.optionalFieldOf("PredatorProtect", true).forGetter(BehaviorData::predatorProtect),
        Codec.BOOL.optionalFieldOf("FriendlyProtect", true).forGetter(BehaviorData::friendlyProtect),
        Codec.BOOL.optionalFieldOf("UrineEnabled", false).forGetter(BehaviorData::urineEnabled)
    ).apply(instance, BehaviorData::new));

    /**
     * Same split as BEHAVIOR_CODEC: these defaults cover a missing key, defaultSpawnData covers a
     * missing Spawn section, so the two must match.
     */
    private static final Codec<SpawnData> SPAWN_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.optionalFieldOf("IndependentChunkSpawns", true).forGetter(SpawnData::independentChunkSpawns),
        Codec.DOUBLE.optionalFieldOf("CommonChance", 0.016D).forGetter(SpawnData::commonChance),
        Codec.DOUBLE.optionalFieldOf("RareChance", 0.016D).forGetter(SpawnData::rareChance),
        Codec.INT.optionalFieldOf("LocalLimit", 2).forGetter(SpawnData::localLimit)
    ).apply(instance, SpawnData::new));

    /**
     * The three sections decode to Optional.empty when absent, and load then puts in the default
     * record; FurDropsEnabled defaults to true, as the no-argument constructor does.
     */
    private static final Codec<SettingsData> SETTINGS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.optionalFieldOf("FormatVersion", 0).forGetter(SettingsData::formatVersion),
        Codec.BOOL.optionalFieldOf("FurDropsEnabled", true).forGetter(SettingsData::furDropsEnabled),
        PERSONALITY_CODEC.optionalFieldOf("Personality").forGetter(SettingsData::personality),
        BEHAVIOR_CODEC.optionalFieldOf("Behavior").forGetter(SettingsData::behavior),
        SPAWN_CODEC.optionalFieldOf("Spawn").forGetter(SettingsData::spawn)
    ).apply(instance, SettingsData::new));
    /**
     * Decoding builds a settings object through the private constructor, and encoding flattens it
     * through snapshot. A new setting must therefore be added to a record, its codec, loadValues
     * and snapshot together.
     */
    private static final Codec<PetRabbitSettings> CODEC =
        SETTINGS_CODEC.xmap(PetRabbitSettings::new, PetRabbitSettings::snapshot);

    /**
     * Sized by the personality count and indexed by ordinal; the arrays are final and copy refills
     * them in place rather than replacing them.
     */
    private final float[] damage = new float[PetRabbitEntity.RabbitPersonality.values().length];
    private final float[] health = new float[PetRabbitEntity.RabbitPersonality.values().length];
    private final double[] speed = new double[PetRabbitEntity.RabbitPersonality.values().length];
    private final int[] attackCooldown = new int[PetRabbitEntity.RabbitPersonality.values().length];
    /**
     * These flat fields mirror BehaviorData and SpawnData one to one, plus the top-level fur flag;
     * loadValues and snapshot convert between the two forms.
     */
    private boolean furDropsEnabled;
    private double cautiousDetectRange;
    private boolean curiousAutoArcheology;
    private boolean curiousAutoBreakBlocks;
    private boolean curiousTreasureDrop;
    private boolean lazyCropBoost;
    private int aggressiveGrowCooldown;
    private float aggressiveGrowMax;
    private double followSpeedNear;
    private double followSpeedFar;
    private boolean fullHealthForage;
    private boolean predatorProtect;
    private boolean friendlyProtect;
    private boolean urineEnabled;
    private boolean independentChunkSpawns;
    private double commonSpawnChance;
    private double rareSpawnChance;
    private int spawnLocalLimit;

    /**
     * Passed to method_17924 as the factory in get, and used by fromNbt when decoding yields no
     * value. It fills every field from the defaults with fur drops on.
     */
    public PetRabbitSettings() {
        loadValues(true, defaultPersonalityData(), defaultBehaviorData(), defaultSpawnData());
    }

    /**
     * Reached only through CODEC decoding; load fills in any missing sections.
     */
    private PetRabbitSettings(SettingsData data) {
        load(data);
    }

    /**
     * Passes fromNbt to read saved data, the no-argument constructor to build a fresh instance,
     * and ID as the key; callers then use the returned object's getters and setters.
     */
    public static PetRabbitSettings get(MinecraftServer server) {
        return server.method_30002()
            .method_17983()
            .method_17924(PetRabbitSettings::fromNbt, PetRabbitSettings::new, ID);
    }

    /**
     * If decoding fails, resultOrPartial logs the message and may still supply a partial result. A
     * fresh default instance is built only when no value comes back at all.
     */
    private static PetRabbitSettings fromNbt(class_2487 nbt) {
        return CODEC.parse(class_2509.field_11560, nbt)
            .resultOrPartial(message -> BbyjSPetBunny.LOGGER.error("Failed to read Pet Rabbit settings: {}", message))
            .orElseGet(PetRabbitSettings::new);
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // Encodes through snapshot and logs any error. The result goes to nbt.method_10543 only
        // when it is a class_2487, so a failed or non-compound encoding leaves nbt untouched, and
        // nbt is still returned.
        CODEC.encodeStart(class_2509.field_11560, this)
            .resultOrPartial(message -> BbyjSPetBunny.LOGGER.error("Failed to write Pet Rabbit settings: {}", message))
            .filter(class_2487.class::isInstance)
            .map(class_2487.class::cast)
            .ifPresent(nbt::method_10543);
        return nbt;
    }

    /**
     * Indexed by ordinal, so a null personality throws NullPointerException; the same holds for
     * every per-personality getter and setter.
     */
    public float getDamage(PetRabbitEntity.RabbitPersonality personality) {
        return this.damage[personality.ordinal()];
    }

    /**
     * Stores the value as given and then calls method_80. Every setter below follows this pattern,
     * so a new setter should call it too.
     */
    public void setDamage(PetRabbitEntity.RabbitPersonality personality, float value) {
        this.damage[personality.ordinal()] = value;
        method_80();
    }

    public float getHealth(PetRabbitEntity.RabbitPersonality personality) {
        return this.health[personality.ordinal()];
    }

    public void setHealth(PetRabbitEntity.RabbitPersonality personality, float value) {
        this.health[personality.ordinal()] = value;
        method_80();
    }

    public double getSpeed(PetRabbitEntity.RabbitPersonality personality) {
        return this.speed[personality.ordinal()];
    }

    public void setSpeed(PetRabbitEntity.RabbitPersonality personality, double value) {
        this.speed[personality.ordinal()] = value;
        method_80();
    }

    public int getAttackCooldown(PetRabbitEntity.RabbitPersonality personality) {
        return this.attackCooldown[personality.ordinal()];
    }

    public void setAttackCooldown(PetRabbitEntity.RabbitPersonality personality, int value) {
        this.attackCooldown[personality.ordinal()] = value;
        method_80();
    }

    public boolean isFurDropsEnabled() {
        return this.furDropsEnabled;
    }

    public void setFurDropsEnabled(boolean enabled) {
        this.furDropsEnabled = enabled;
        method_80();
    }

    public double getCautiousDetectRange() {
        return this.cautiousDetectRange;
    }

    public void setCautiousDetectRange(double value) {
        this.cautiousDetectRange = value;
        method_80();
    }

    public boolean isCuriousAutoArcheology() {
        return this.curiousAutoArcheology;
    }

    public void setCuriousAutoArcheology(boolean enabled) {
        this.curiousAutoArcheology = enabled;
        method_80();
    }

    public boolean isCuriousAutoBreakBlocks() {
        return this.curiousAutoBreakBlocks;
    }

    public void setCuriousAutoBreakBlocks(boolean enabled) {
        this.curiousAutoBreakBlocks = enabled;
        method_80();
    }

    public boolean isCuriousTreasureDrop() {
        return this.curiousTreasureDrop;
    }

    public void setCuriousTreasureDrop(boolean drop) {
        this.curiousTreasureDrop = drop;
        method_80();
    }

    public boolean isLazyCropBoost() {
        return this.lazyCropBoost;
    }

    public void setLazyCropBoost(boolean enabled) {
        this.lazyCropBoost = enabled;
        method_80();
    }

    public int getAggressiveGrowCooldown() {
        return this.aggressiveGrowCooldown;
    }

    public void setAggressiveGrowCooldown(int ticks) {
        this.aggressiveGrowCooldown = ticks;
        method_80();
    }

    public float getAggressiveGrowMax() {
        return this.aggressiveGrowMax;
    }

    public void setAggressiveGrowMax(float value) {
        this.aggressiveGrowMax = value;
        method_80();
    }

    public double getFollowSpeedNear() {
        return this.followSpeedNear;
    }

    public void setFollowSpeedNear(double value) {
        this.followSpeedNear = value;
        method_80();
    }

    public double getFollowSpeedFar() {
        return this.followSpeedFar;
    }

    public void setFollowSpeedFar(double value) {
        this.followSpeedFar = value;
        method_80();
    }

    public boolean isFullHealthForage() {
        return this.fullHealthForage;
    }

    public void setFullHealthForage(boolean enabled) {
        this.fullHealthForage = enabled;
        method_80();
    }

    public boolean isPredatorProtect() {
        return this.predatorProtect;
    }

    public void setPredatorProtect(boolean enabled) {
        this.predatorProtect = enabled;
        method_80();
    }

    public boolean isFriendlyProtect() {
        return this.friendlyProtect;
    }

    public void setFriendlyProtect(boolean enabled) {
        this.friendlyProtect = enabled;
        method_80();
    }

    public boolean isUrineEnabled() {
        return this.urineEnabled;
    }

    public void setUrineEnabled(boolean enabled) {
        this.urineEnabled = enabled;
        method_80();
    }

    public boolean isIndependentChunkSpawns() {
        return this.independentChunkSpawns;
    }

    public void setIndependentChunkSpawns(boolean enabled) {
        this.independentChunkSpawns = enabled;
        method_80();
    }

    public double getCommonSpawnChance() {
        return this.commonSpawnChance;
    }

    public void setCommonSpawnChance(double chance) {
        this.commonSpawnChance = chance;
        method_80();
    }

    public double getRareSpawnChance() {
        return this.rareSpawnChance;
    }

    public void setRareSpawnChance(double chance) {
        this.rareSpawnChance = chance;
        method_80();
    }

    public int getSpawnLocalLimit() {
        return this.spawnLocalLimit;
    }

    public void setSpawnLocalLimit(int limit) {
        this.spawnLocalLimit = limit;
        method_80();
    }

    /**
     * Restores fur drops and all three default groups, as the no-argument constructor does, then
     * also calls method_80, which the constructor does not.
     */
    public void reset() {
        loadValues(true, defaultPersonalityData(), defaultBehaviorData(), defaultSpawnData());
        method_80();
    }

    /**
     * Puts in the default record for each absent section before loadValues, so loadValues never
     * sees an empty Optional.
     */
    private void load(SettingsData data) {
        PersonalityData personality = data.personality().orElseGet(PetRabbitSettings::defaultPersonalityData);
        BehaviorData behavior = data.behavior().orElseGet(PetRabbitSettings::defaultBehaviorData);
        SpawnData spawn = data.spawn().orElseGet(PetRabbitSettings::defaultSpawnData);
        loadValues(data.furDropsEnabled(), personality, behavior, spawn);
    }

    /**
     * Overwrites every field, so no earlier value survives a load. The per-personality arrays go
     * through copy, so short stored lists are padded.
     */
    private void loadValues(boolean furDrops, PersonalityData personality, BehaviorData behavior, SpawnData spawn) {
        // Example, if there are eight personalities: stored Damage [1.0, 3.0] yields damage [1.0,
        // 3.0, 2.0, 5.0, 2.0, 2.0, 6.0, 3.0]. A stored list longer than the array has its extra
        // entries ignored.
        copy(personality.damage(), DEFAULT_DAMAGE, this.damage);
        copy(personality.health(), DEFAULT_HEALTH, this.health);
        copy(personality.speed(), DEFAULT_SPEED, this.speed);
        copy(personality.attackCooldown(), DEFAULT_ATTACK_COOLDOWN, this.attackCooldown);
        this.furDropsEnabled = furDrops;
        this.cautiousDetectRange = behavior.cautiousDetectRange();
        this.curiousAutoArcheology = behavior.curiousAutoArcheology();
        this.curiousAutoBreakBlocks = behavior.curiousAutoBreakBlocks();
        this.curiousTreasureDrop = behavior.curiousTreasureDrop();
        this.lazyCropBoost = behavior.lazyCropBoost();
        this.aggressiveGrowCooldown = behavior.aggressiveGrowCooldown();
        this.aggressiveGrowMax = behavior.aggressiveGrowMax();
        this.followSpeedNear = behavior.followSpeedNear();
        this.followSpeedFar = behavior.followSpeedFar();
        this.fullHealthForage = behavior.fullHealthForage();
        this.predatorProtect = behavior.predatorProtect();
        this.friendlyProtect = behavior.friendlyProtect();
        this.urineEnabled = behavior.urineEnabled();
        this.independentChunkSpawns = spawn.independentChunkSpawns();
        this.commonSpawnChance = spawn.commonChance();
        this.rareSpawnChance = spawn.rareChance();
        this.spawnLocalLimit = spawn.localLimit();
    }

    /**
     * Always writes FORMAT_VERSION and all three sections, with lists exactly as long as the
     * personality count, so a saved compound never depends on the codec defaults.
     */
    private SettingsData snapshot() {
        return new SettingsData(
            FORMAT_VERSION,
            this.furDropsEnabled,
            Optional.of(new PersonalityData(
                floatList(this.damage), floatList(this.health), doubleList(this.speed), intList(this.attackCooldown)
            )),
            Optional.of(new BehaviorData(
                this.cautiousDetectRange, this.curiousAutoArcheology, this.curiousAutoBreakBlocks,
                this.curiousTreasureDrop, this.lazyCropBoost, this.aggressiveGrowCooldown,
                this.aggressiveGrowMax, this.followSpeedNear, this.followSpeedFar,
                this.fullHealthForage, this.predatorProtect, this.friendlyProtect, this.urineEnabled
            )),
            Optional.of(new SpawnData(
                this.independentChunkSpawns, this.commonSpawnChance, this.rareSpawnChance,
                this.spawnLocalLimit
            ))
        );
    }

    /**
     * Shares the immutable List.of defaults; copy only reads them, so they stay untouched.
     */
    private static PersonalityData defaultPersonalityData() {
        return new PersonalityData(DEFAULT_DAMAGE, DEFAULT_HEALTH, DEFAULT_SPEED, DEFAULT_ATTACK_COOLDOWN);
    }

    private static BehaviorData defaultBehaviorData() {
        // Argument order follows the BehaviorData components: range 10.0; the three curious flags
        // true, true, false; crop boost true; grow cooldown 20 and grow max 40.0; follow speeds
        // 3.1 and 5.2; then forage false, both protect flags true, and urine false.
        return new BehaviorData(10.0D, true, true, false, true, 20, 40.0f, 3.1D, 5.2D, false, true, true, false);
    }

    private static SpawnData defaultSpawnData() {
        return new SpawnData(true, 0.016D, 0.016D, 2);
    }

    // Entries missing from a stored list fall back to the defaults.
    private static void copy(List<Float> values, List<Float> defaults, float[] target) {
        // The loop runs over the target length, not the stored list, so defaults.get(i) is reached
        // for every index at or past values.size().
        for (int i = 0; i < target.length; i++) {
            target[i] = i < values.size() ? values.get(i) : defaults.get(i);
        }
    }

    /**
     * Same rule as the float overload, applied to speeds.
     */
    private static void copy(List<Double> values, List<Double> defaults, double[] target) {
        for (int i = 0; i < target.length; i++) {
            target[i] = i < values.size() ? values.get(i) : defaults.get(i);
        }
    }

    /**
     * Same rule as the float overload, applied to attack cooldowns.
     */
    private static void copy(List<Integer> values, List<Integer> defaults, int[] target) {
        for (int i = 0; i < target.length; i++) {
            target[i] = i < values.size() ? values.get(i) : defaults.get(i);
        }
    }

    /**
     * Boxes the values into a new ArrayList, so the encoded list holds the array as it was when
     * snapshot ran, and later setters don't alter it.
     */
    private static List<Float> floatList(float[] values) {
        List<Float> result = new ArrayList<>(values.length);
        for (float value : values) {
            result.add(value);
        }
        return result;
    }

    private static List<Double> doubleList(double[] values) {
        List<Double> result = new ArrayList<>(values.length);
        for (double value : values) {
            result.add(value);
        }
        return result;
    }

    private static List<Integer> intList(int[] values) {
        List<Integer> result = new ArrayList<>(values.length);
        for (int value : values) {
            result.add(value);
        }
        return result;
    }

    /**
     * Field order must match the group order in PERSONALITY_CODEC, because apply passes the
     * decoded values to this constructor by position.
     */
    private record PersonalityData(List<Float> damage, List<Float> health,
                                   List<Double> speed, List<Integer> attackCooldown) {
    }

    /**
     * Thirteen components, in the same order as the BEHAVIOR_CODEC group and the
     * defaultBehaviorData arguments.
     */
    private record BehaviorData(double cautiousDetectRange, boolean curiousAutoArcheology,
                                boolean curiousAutoBreakBlocks, boolean curiousTreasureDrop,
                                boolean lazyCropBoost, int aggressiveGrowCooldown, float aggressiveGrowMax,
                                double followSpeedNear, double followSpeedFar, boolean fullHealthForage,
                                boolean predatorProtect, boolean friendlyProtect, boolean urineEnabled) {
    }

    private record SpawnData(boolean independentChunkSpawns, double commonChance, double rareChance,
                             int localLimit) {
    }

    /**
     * The shape of the saved compound; the Optional sections let a save leave out whole groups,
     * and load fills them from defaults.
     */
    private record SettingsData(int formatVersion, boolean furDropsEnabled, Optional<PersonalityData> personality,
                                Optional<BehaviorData> behavior, Optional<SpawnData> spawn) {
    }
}
