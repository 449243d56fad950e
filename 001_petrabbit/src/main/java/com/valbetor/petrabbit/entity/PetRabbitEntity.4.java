package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;
import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.class_1463;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;

public class PetRabbitEntity extends class_1463 {
    private static final class_2940<Boolean> TRACKED_TAMED = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<String> TRACKED_OWNER = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> TRACKED_MODE = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_PERSONALITY = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_STARBOND_POINTS = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    /**
     * Thresholds for levels 2 to 10, scaled by 10 where used. Level 1 needs 20 * 10 = 200 points
     * to advance and level 9 needs 800 * 10 = 8000. Nine entries give ten levels.
     */
    private static final int[] STARBOND_LEVEL_REQUIREMENTS = {
        20, 50, 90, 140, 210, 300, 420, 580, 800
    };
    /**
     * Order and length must match weirdGuardUuids, because index i of each refers to the same
     * guard.
     */
    private static final String[] WEIRD_GUARD_KEYS = {
        "WeirdGuardA", "WeirdGuardB", "WeirdGuardC", "WeirdGuardD", "WeirdGuardE", "WeirdGuardF"
    };

    private boolean tamed;
    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private String petName;
    private boolean customPetName;
    private RabbitPersonality personality;
    private boolean attackMode;
    private int starbondPoints;
    private int starbondHealProgress;
    private int starbondCompanionTicks;
    private int starbondAbilityCooldown;
    private int starbondBiomeCooldown;
    private String starbondVisitedDimensions = "";
    private String starbondVisitedBiomes = "";
    private int warningCooldown;
    /**
     * Boxed overrides: null means "not set on this pet", so the server setting or default applies.
     * They are written only when non-null and read back as null when absent.
     */
    private Boolean cropBoost;
    private Boolean fullHealthForage;
    private Float customDamage;
    private Float customHealth;
    private Double customSpeed;
    private Integer customAttackCooldown;
    private Integer customGrowCooldown;
    private Float customGrowMax;
    private Boolean autoArcheology;
    private Boolean autoBreakSoftBlocks;
    private Boolean treasureDrop;
    private Boolean predatorProtect;
    private final class_1799[] armor = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private class_1799 backpack = class_1799.field_8037;
    private class_1799 feedingUpgrade = class_1799.field_8037;
    /**
     * Elements stay null until readSlottedItems fills them. writeSlottedItems skips null slots.
     */
    private final class_1799[] backpackItems = new class_1799[36];
    private int starbondHurtProgress;
    private int starbondDamageProgress;
    private int starbondLastAwardTick;
    private int starbondAwardBuffer;
    private int backpackFeedCooldown;
    private int recallGeneration;
    private int actionType;
    private int actionTicks;
    private int actionCooldownTicks;
    private int followStillTicks;
    private int noCommandTicks;
    private int earPose = 0;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private String hutchDimension = "";
    private class_2338 hutchPos;
    private boolean shedCooldownInitialized;
    private int shedTicks;
    private int shedTotalTicks;
    private boolean wasteCooldownsInitialized;
    private int wasteCycleTicks;
    private int urineTicks;
    private int poopTicks;
    private int toiletType;
    private class_2338 toiletPos;
    private int toiletUseTicks;
    private int toiletTravelTicks;
    private UUID combatTargetUuid;
    private int combatTargetMemoryTicks;
    private int combatAttackCooldown;
    private int combatLungeCooldown;
    private int combatTicks;
    private int aggressiveGrowTicks;
    private int aggressiveSpeedTicks;
    private int aggressiveAttackSpeedStacks;
    private int aggressiveMoveSpeedStacks;
    private float aggressiveBonusHealth;
    private int braveArmorBreakCooldown;
    private int braveBerserkTier;
    private int braveBerserkChargeTicks;
    private int braveBerserkActiveTicks;
    private int braveBerserkCooldown;
    private int weirdLightningCooldown;
    private int weirdSummonCooldown;
    private int weirdTotemCooldown;
    private boolean weirdTotemReady;
    private int weirdLightningCharges;
    private int weirdLightningBurstRemaining;
    private int weirdLightningBurstDelay;
    private boolean weirdGuardsActive;
    private final UUID[] weirdGuardUuids = new UUID[6];
    private int curiousOverworldTreasureCooldown;
    private int curiousNetherTreasureCooldown;
    private int curiousEndTreasureCooldown;
    private int curiousArcheologyCooldown;
    private int curiousMagnifierTicks;
    private int curiousCachedSuspiciousTicks;
    private class_2338 curiousCachedSuspiciousPos;
    private class_1799 curiousPendingDelivery = class_1799.field_8037;
    private boolean curiousPendingDeliveryArcheology;

    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }

    /**
     * Clamps every counter to zero or more and every enum-like int to its range, so hand-edited or
     * corrupt data cannot produce negative timers or out-of-range indices.
     */
    private void readPetRabbitData(ReadView data) {
        this.tamed = data.getBoolean("PetRabbitTamed", false);
        this.recallGeneration = Math.max(0, data.getInt("RecallGeneration", 0));
        this.mode = parseMode(data.getString("PetRabbitMode", PetMode.FREE.name()));
        this.personality = parsePersonality(data.getString("Personality", ""));
        // A missing key defaults to the tamed flag read just above, so tamed pets start with
        // attack mode on.
        this.attackMode = data.read("AttackMode", Codec.BOOL).orElse(this.tamed);
        this.starbondPoints = Math.max(0, data.getInt("StarbondPoints", 0));
        this.starbondHealProgress = Math.max(0, data.getInt("StarbondHealProgress", 0));
        this.starbondCompanionTicks = Math.max(0, data.getInt("StarbondCompanionTicks", 0));
        this.starbondAbilityCooldown = Math.max(0, data.getInt("StarbondAbilityCd", 0));
        this.starbondBiomeCooldown = Math.max(0, data.getInt("StarbondBiomeCd", 0));
        this.starbondVisitedDimensions = data.getString("StarbondVisitedDimensions", "");
        this.starbondVisitedBiomes = data.getString("StarbondVisitedBiomes", "");
        this.warningCooldown = Math.max(0, data.getInt("WarningCooldown", 0));
        this.cropBoost = data.read("CropBoost", Codec.BOOL).orElse(null);
        this.fullHealthForage = data.read("FullHealthForage", Codec.BOOL).orElse(null);
        this.customDamage = data.read("CustomDamage", Codec.FLOAT).orElse(null);
        this.customHealth = data.read("CustomHealth", Codec.FLOAT).orElse(null);
        this.customSpeed = data.read("CustomSpeed", Codec.DOUBLE).orElse(null);
        this.customAttackCooldown = data.read("CustomAttackCooldown", Codec.INT).orElse(null);
        this.customGrowCooldown = data.read("CustomGrowCooldown", Codec.INT).orElse(null);
        this.customGrowMax = data.read("CustomGrowMax", Codec.FLOAT).orElse(null);
        this.autoArcheology = data.read("AutoArcheology", Codec.BOOL).orElse(null);
        this.autoBreakSoftBlocks = data.read("AutoBreakSoftBlocks", Codec.BOOL).orElse(null);
        this.treasureDrop = data.read("TreasureDrop", Codec.BOOL).orElse(null);
        this.predatorProtect = data.read("PredatorProtect", Codec.BOOL).orElse(null);
        readSlottedItems(data, "Armor", this.armor);
        this.backpack = readSingleItem(data, "Backpack");
        this.feedingUpgrade = readSingleItem(data, "FeedingUpgrade");
        readSlottedItems(data, "BackpackItems", this.backpackItems);
        this.starbondHurtProgress = Math.max(0, data.getInt("StarbondHurtProgress", 0));
        this.starbondDamageProgress = Math.max(0, data.getInt("StarbondDamageProgress", 0));
        this.starbondLastAwardTick = Math.max(0, data.getInt("StarbondLastAwardTick", 0));
        this.starbondAwardBuffer = Math.max(0, data.getInt("StarbondAwardBuffer", 0));
        this.backpackFeedCooldown = Math.max(0, data.getInt("BackpackFeedCooldown", 0));
        this.actionType = class_3532.method_15340(data.getInt("ActionType", 0), 0, 11);
        this.actionTicks = Math.max(0, data.getInt("ActionTicks", 0));
        this.actionCooldownTicks = Math.max(0, data.getInt("ActionCooldownTicks", 0));
        this.followStillTicks = Math.max(0, data.getInt("FollowStillTicks", 0));
        this.noCommandTicks = Math.max(0, data.getInt("NoCommandTicks", 0));
        this.earPose = class_3532.method_15340(data.getInt("EarPose", 0), 0, 4);
        this.sleeping = data.getBoolean("Sleeping", false);
        // Never true unless the pet is also saved as sleeping.
        this.sleepingInHutch = this.sleeping && data.getBoolean("SleepingInHutch", false);
        this.hutchDimension = data.getString("HutchDimension", "");
        this.hutchPos = this.hutchDimension.isBlank() ? null : new class_2338(
            data.getInt("HutchX", 0),
            data.getInt("HutchY", 0),
            data.getInt("HutchZ", 0)
        );
        if (this.hutchDimension.isBlank()) {
            this.hutchPos = null;
        }
        // True only when both keys exist. A saved value of 0 still counts as initialized, unlike a
        // missing key.
        this.shedCooldownInitialized = data.getOptionalInt("PetBunnyFurShedTicks").isPresent()
            && data.getOptionalInt("PetBunnyFurShedTotalTicks").isPresent();
        this.shedTicks = Math.max(0, data.getInt("PetBunnyFurShedTicks", 0));
        this.shedTotalTicks = Math.max(0, data.getInt("PetBunnyFurShedTotalTicks", 0));
        // Only the urine and poop keys decide this. The cycle counter's presence does not matter.
        this.wasteCooldownsInitialized = data.getOptionalInt("PetBunnyUrineTicks").isPresent()
            && data.getOptionalInt("PetBunnyPoopTicks").isPresent();
        this.wasteCycleTicks = Math.max(0, data.getInt("PetBunnyWasteCycleTicks", 0));
        this.urineTicks = Math.max(0, data.getInt("PetBunnyUrineTicks", 0));
        this.poopTicks = Math.max(0, data.getInt("PetBunnyPoopTicks", 0));
        this.toiletType = class_3532.method_15340(data.getInt("PetBunnyToiletType", 0), 0, 2);
        // A toilet type of 0 means no toilet, and its coordinates are then ignored.
        this.toiletPos = this.toiletType == 0 ? null : new class_2338(
            data.getInt("PetBunnyToiletX", 0),
            data.getInt("PetBunnyToiletY", 0),
            data.getInt("PetBunnyToiletZ", 0)
        );
        this.toiletUseTicks = Math.max(0, data.getInt("PetBunnyToiletUseTicks", 0));
        this.toiletTravelTicks = Math.max(0, data.getInt("PetBunnyToiletTravelTicks", 0));
        this.combatAttackCooldown = Math.max(0, data.getInt("PetRabbitCombatAttackCd", 0));
        this.combatLungeCooldown = Math.max(0, data.getInt("PetRabbitCombatLungeCd", 0));
        this.combatTicks = Math.max(0, data.getInt("PetRabbitCombatTicks", 0));
        this.aggressiveGrowTicks = Math.max(0, data.getInt("AggressiveGrowTicks", 0));
        this.aggressiveSpeedTicks = Math.max(0, data.getInt("AggressiveSpeedTicks", 0));
        this.aggressiveAttackSpeedStacks = class_3532.method_15340(data.getInt("AggressiveAttackSpeedStacks", 0), 0, 10);
        this.aggressiveMoveSpeedStacks = class_3532.method_15340(data.getInt("AggressiveMoveSpeedStacks", 0), 0, 10);
        this.aggressiveBonusHealth = Math.max(0.0F, data.getFloat("AggressiveBonusHealth", 0.0F));
        this.braveArmorBreakCooldown = Math.max(0, data.getInt("BraveArmorBreakCd", 0));
        this.braveBerserkTier = Math.max(0, data.getInt("BraveBerserkTier", 0));
        this.braveBerserkChargeTicks = Math.max(0, data.getInt("BraveBerserkChargeTicks", 0));
        this.braveBerserkActiveTicks = Math.max(0, data.getInt("BraveBerserkActiveTicks", 0));
        this.braveBerserkCooldown = Math.max(0, data.getInt("BraveBerserkCooldown", 0));
        this.weirdLightningCooldown = Math.max(0, data.getInt("WeirdLightningCd", 0));
        this.weirdSummonCooldown = Math.max(0, data.getInt("WeirdSummonCd", 0));
        this.weirdTotemCooldown = Math.max(0, data.getInt("WeirdTotemCd", 0));
        this.weirdTotemReady = data.getBoolean("WeirdTotemReady", false);
        this.weirdLightningCharges = Math.max(0, data.getInt("WeirdLightningCharges", 0));
        this.weirdLightningBurstRemaining = Math.max(0, data.getInt("WeirdLightningBurstRemaining", 0));
        this.weirdLightningBurstDelay = Math.max(0, data.getInt("WeirdLightningBurstDelay", 0));
        this.weirdGuardsActive = data.getBoolean("WeirdGuardsActive", false);
        this.curiousOverworldTreasureCooldown = Math.max(0, data.getInt("OverworldTreasureCd", 0));
        this.curiousNetherTreasureCooldown = Math.max(0, data.getInt("NetherTreasureCd", 0));
        this.curiousEndTreasureCooldown = Math.max(0, data.getInt("EndTreasureCd", 0));
        this.curiousArcheologyCooldown = Math.max(0, data.getInt("ArcheologyCd", 0));
        this.curiousMagnifierTicks = Math.max(0, data.getInt("MagnifierTicks", 0));
        this.curiousCachedSuspiciousTicks = Math.max(0, data.getInt("CachedSuspiciousTicks", 0));
        // Integer.MIN_VALUE marks a missing coordinate. A position is kept only when all three are
        // present and ticks > 0.
        int cachedX = data.getInt("CachedSuspiciousX", Integer.MIN_VALUE);
        int cachedY = data.getInt("CachedSuspiciousY", Integer.MIN_VALUE);
        int cachedZ = data.getInt("CachedSuspiciousZ", Integer.MIN_VALUE);
        this.curiousCachedSuspiciousPos = this.curiousCachedSuspiciousTicks > 0 && cachedX != Integer.MIN_VALUE && cachedY != Integer.MIN_VALUE && cachedZ != Integer.MIN_VALUE
            ? new class_2338(cachedX, cachedY, cachedZ)
            : null;
        // Keeps the rule that positive cache ticks always come with a non-null position.
        if (this.curiousCachedSuspiciousPos == null) {
            this.curiousCachedSuspiciousTicks = 0;
        }
        this.curiousPendingDelivery = data.getOptionalReadView("PendingDelivery")
            .map(ReadView::readItemStack)
            .orElse(class_1799.field_8037);
        this.curiousPendingDeliveryArcheology = data.getBoolean("PendingDeliveryArcheology", false);
        this.ownerUuid = parseUuid(data.getString("PetRabbitOwner", ""));
        this.combatTargetUuid = parseUuid(data.getString("PetRabbitCombatTarget", ""));
        // Without a target the memory is 0. Otherwise it is clamped to 0..200.
        this.combatTargetMemoryTicks = this.combatTargetUuid == null ? 0 : class_3532.method_15340(data.getInt("PetRabbitCombatTargetMemoryTicks", 0), 0, 200);
        for (int i = 0; i < WEIRD_GUARD_KEYS.length; i++) {
            this.weirdGuardUuids[i] = parseUuid(data.getString(WEIRD_GUARD_KEYS[i], ""));
            if (this.weirdGuardUuids[i] != null) {
                // Any stored guard UUID turns the flag on, even if WeirdGuardsActive was saved as
                // false.
                this.weirdGuardsActive = true;
            }
        }
        this.petName = data.getString("PetRabbitName", "");
        if (this.petName.isBlank()) {
            this.petName = null;
        }
        // Without the key, a present name counts as custom unless isGeneratedAutoName recognises
        // it.
        this.customPetName = data.read("CustomPetName", Codec.BOOL).orElse(this.petName != null && !isGeneratedAutoName(this.petName));
        if (this.customPetName && this.petName != null) {
            this.method_5665(class_2561.method_43470(this.petName));
            this.method_5880(false);
        } else if (this.petName != null && this.method_16914() && this.method_5797() != null && this.petName.equals(this.method_5797().getString())) {
            this.method_5665(null);
            this.method_5880(false);
        }
        // Everything below runs only for tamed pets, after all fields are loaded, so the stat and
        // sync calls see the final values.
        if (this.tamed) {
            int dataVersion = data.getInt("PetRabbitDataVersion", 0);
            // Zeroes starbond progress only for data saved below version 140 that has none of the
            // starbond keys.
            if (dataVersion < 140 && !hasStarbondData(data)) {
                resetMissingStarbondProgress();
            }
            this.applyEffectiveStats(false);
            this.syncTrackedActionState();
            this.syncTrackedCoreState();
        }
    }

    /**
     * Skipping nulls keeps an unset override unset: the reader's Optional is empty and yields null
     * again.
     */
    private static <T> void putNullable(WriteView data, String key, Codec<T> codec, T value) {
        if (value != null) {
            data.put(key, codec, value);
        }
    }

    /**
     * Null and method_7960 stacks produce no key. readSingleItem then returns field_8037.
     */
    private static void writeSingleItem(WriteView data, String key, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        WriteView itemView = data.get(key);
        itemView.putItemStack(stack);
    }

    private static class_1799 readSingleItem(ReadView data, String key) {
        return data.getOptionalReadView(key).map(ReadView::readItemStack).orElse(class_1799.field_8037);
    }

    /**
     * The list is sparse and only holds non-empty slots. Each entry carries its index as a byte,
     * which fits arrays up to 127 slots, including the 36-slot backpack.
     */
    private static void writeSlottedItems(WriteView data, String key, class_1799[] stacks) {
        WriteView.ListView list = data.getList(key);
        for (int slot = 0; slot < stacks.length; slot++) {
            class_1799 stack = stacks[slot];
            if (stack == null || stack.method_7960()) {
                continue;
            }
            WriteView itemView = list.add();
            itemView.putByte("Slot", (byte) slot);
            itemView.putItemStack(stack);
        }
    }

    /**
     * Every slot is reset first, so slots missing from the list do not keep earlier stacks.
     * Entries with no Slot (default -1) or an out-of-range slot are dropped. If a slot appears
     * twice, the later entry wins.
     */
    private static void readSlottedItems(ReadView data, String key, class_1799[] stacks) {
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = class_1799.field_8037;
        }
        for (ReadView itemView : data.getListReadView(key)) {
            int slot = itemView.getByte("Slot", (byte) -1);
            if (slot >= 0 && slot < stacks.length) {
                stacks[slot] = itemView.readItemStack();
            }
        }
    }

    /**
     * True if any single starbond key exists, even one that holds zero.
     */
    private static boolean hasStarbondData(ReadView data) {
        return data.getOptionalInt("StarbondPoints").isPresent()
            || data.getOptionalInt("StarbondHealProgress").isPresent()
            || data.getOptionalInt("StarbondHurtProgress").isPresent()
            || data.getOptionalInt("StarbondDamageProgress").isPresent()
            || data.getOptionalInt("StarbondCompanionTicks").isPresent()
            || data.getOptionalInt("StarbondAbilityCd").isPresent()
            || data.getOptionalInt("StarbondBiomeCd").isPresent()
            || data.getOptionalInt("StarbondLastAwardTick").isPresent()
            || data.getOptionalInt("StarbondAwardBuffer").isPresent()
            || data.getOptionalString("StarbondVisitedDimensions").isPresent()
            || data.getOptionalString("StarbondVisitedBiomes").isPresent();
    }

    private void resetMissingStarbondProgress() {
        this.starbondPoints = 0;
        this.starbondHealProgress = 0;
        this.starbondHurtProgress = 0;
        this.starbondDamageProgress = 0;
        this.starbondCompanionTicks = 0;
        this.starbondAbilityCooldown = 0;
        this.starbondBiomeCooldown = 0;
        this.starbondLastAwardTick = 0;
        this.starbondAwardBuffer = 0;
        this.starbondVisitedDimensions = "";
        this.starbondVisitedBiomes = "";
    }

    public boolean isPetRabbitTamed() {
        // When method_8608() is true, the value comes from TRACKED_TAMED instead of the field. The
        // same split applies to owner, mode, personality and starbond points.
        if (this.method_37908().method_8608()) {
            return this.field_6011.method_12789(TRACKED_TAMED);
        }
        return this.tamed;
    }

    public UUID getPetRabbitOwnerUuid() {
        if (this.method_37908().method_8608()) {
            // The tracked owner is a string and is parsed on every call.
            return parseUuid(this.field_6011.method_12789(TRACKED_OWNER));
        }
        return this.ownerUuid;
    }

    public boolean isOwner(class_1657 player) {
        UUID owner = this.getPetRabbitOwnerUuid();
        // False when the player is null or there is no owner.
        return player != null && owner != null && owner.equals(player.method_5667());
    }

    public PetMode getPetMode() {
        if (this.method_37908().method_8608()) {
            // The tracked int is clamped before indexing, so an out-of-range ordinal maps to the
            // first or last constant instead of throwing.
            int ordinal = class_3532.method_15340(this.field_6011.method_12789(TRACKED_MODE), 0, PetMode.values().length - 1);
            return PetMode.values()[ordinal];
        }
        return this.mode;
    }

    public boolean isAttackModeEnabled() {
        return this.attackMode;
    }

    public RabbitPersonality getPersonality() {
        if (this.method_37908().method_8608()) {
            int ordinal = class_3532.method_15340(this.field_6011.method_12789(TRACKED_PERSONALITY), 0, RabbitPersonality.values().length - 1);
            return RabbitPersonality.values()[ordinal];
        }
        return this.ensurePersonality();
    }

    public void setPersonality(RabbitPersonality personality) {
        // A null personality is ignored, and the current one and the stats stay unchanged.
        if (personality == null) {
            return;
        }
        this.personality = personality;
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
        this.updateBunnyIndex();
    }

    public int getStarbondPoints() {
        if (this.method_37908().method_8608()) {
            return this.field_6011.method_12789(TRACKED_STARBOND_POINTS);
        }
        return this.starbondPoints;
    }

    public int getStarbondLevel() {
        return levelFor(this.getStarbondPoints());
    }

    /**
     * Level 1 counts from zero. For higher levels the previous threshold is subtracted: 650 points
     * at level 3 gives 650 - 50 * 10 = 150.
     */
    public int getStarbondPointsIntoLevel() {
        int points = this.getStarbondPoints();
        int level = this.getStarbondLevel();
        if (level <= 1) {
            return points;
        }
        // Expects a level from 1 to 10. Level 2 subtracts the first entry.
        return points - STARBOND_LEVEL_REQUIREMENTS[level - 2] * 10;
    }

    /**
     * At level 10 or above this returns 0. Otherwise it returns the full threshold for the current
     * level, not the remaining gap: level 3 gives 90 * 10 = 900.
     */
    public int getStarbondPointsNeededForNextLevel() {
        int level = this.getStarbondLevel();
        if (level >= 10) {
            return 0;
        }
        return STARBOND_LEVEL_REQUIREMENTS[level - 1] * 10;
    }

    public boolean canBoostCrops() {
        PetRabbitSettings settings = this.serverSettings();
        // A per-pet value wins. With no server settings this falls back to true.
        return this.cropBoost != null ? this.cropBoost : settings == null || settings.isLazyCropBoost();
    }

    public void setCropBoost(Boolean cropBoost) {
        this.cropBoost = cropBoost;
        this.updateBunnyIndex();
    }

    public boolean isFullHealthForageEnabled() {
        PetRabbitSettings settings = this.serverSettings();
        // Unlike crop boost, this falls back to false when there are no server settings.
        return this.fullHealthForage != null ? this.fullHealthForage : settings != null && settings.isFullHealthForage();
    }

    public void setFullHealthForage(Boolean fullHealthForage) {
        this.fullHealthForage = fullHealthForage;
        this.updateBunnyIndex();
    }

    /**
     * Null clears the override.
     */
    public void setCustomDamage(Float customDamage) {
        this.customDamage = customDamage;
        this.updateBunnyIndex();
    }

}
