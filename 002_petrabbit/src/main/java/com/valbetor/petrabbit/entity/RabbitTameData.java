/*
 * Holds the per-rabbit pet state that the capability attaches to a Rabbit, and writes all of it to
 * and from a CompoundTag. The nested RabbitPersonality enum maps the rabbit's registered entity
 * type to a personality, and each personality reads its combat and movement stats from
 * RabbitConfig. The stat getters on the data object prefer a per-rabbit custom value, then the
 * personality's value, then a fixed default. Most numeric setters clamp to zero or above, and item
 * setters store a copy made with m_41777_. deserializeNBT checks a saved data version and resets
 * starbond progress on older saves that carry no starbond keys.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.capability.RabbitTameDataCapability;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.util.INBTSerializable;

@AutoRegisterCapability
public class RabbitTameData implements INBTSerializable<CompoundTag> {
    /**
     * Written into every save under DATA_VERSION_TAG. deserializeNBT reads a missing tag as 0 and
     * compares it with this value to decide whether a save predates starbond data. Raising it
     * makes every save written before the change count as older.
     */
    private static final int DATA_VERSION = 140;
    private static final String DATA_VERSION_TAG = "PetRabbitDataVersion";
    /**
     * Sizes backpackItems. Slot indices are written as a byte in serializeNBT, so the size must
     * stay within byte range for the Slot keys to read back correctly.
     */
    public static final int BACKPACK_SIZE = 36;

    /**
     * Values stored in actionType. Within this class only ACTION_NONE, ACTION_LAY_DOWN,
     * ACTION_SLEEP_TRANSITION and ACTION_WAKE_UP are tested or assigned, by wakeUpOrClear; callers
     * assign the rest.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SCRATCH_LEFT = 1;
    public static final int ACTION_SCRATCH_RIGHT = 2;
    public static final int ACTION_LOOK_AROUND = 3;
    public static final int ACTION_LAY_DOWN = 4;
    public static final int ACTION_EAR_LEFT_UP = 5;
    public static final int ACTION_EAR_RIGHT_UP = 6;
    public static final int ACTION_EAR_BOTH_UP = 7;
    public static final int ACTION_EAR_BOTH_DOWN = 8;
    public static final int ACTION_SLEEP_TRANSITION = 9;
    public static final int ACTION_WAKE_UP = 10;
    public static final int ACTION_DIG = 11;
    /**
     * wakeUpOrClear loads this into actionTicks when it starts the wake-up action.
     */
    public static final int WAKE_UP_TICKS = 10;
    /**
     * Values stored in earPose. deserializeNBT falls back to EAR_DEFAULT when a save has no
     * EarPose key.
     */
    public static final int EAR_DEFAULT = 0;
    public static final int EAR_LEFT_UP = 1;
    public static final int EAR_RIGHT_UP = 2;
    public static final int EAR_BOTH_UP = 3;
    public static final int EAR_BOTH_DOWN = 4;

    /**
     * randomAutoName picks an entry by the rabbit's UUID hash modulo this array's length, which is
     * 24. Adding, removing or reordering entries changes which name a given rabbit would be
     * assigned.
     */
    private static final String[] AUTO_PET_NAMES = {
            "Bunny", "Coco", "Mochi", "Luna", "Daisy", "Milo", "Nibbles", "Snowy",
            "Cookie", "Peanut", "Honey", "Maple", "Poppy", "Willow", "Clover",
            "Pepper", "Pumpkin", "Hazel", "Muffin", "Biscuit", "Toffee", "Sunny",
            "Berry", "Cotton"
    };

    /**
     * Saved by name() and parsed back by safeParseMode, so renaming a constant makes old saves
     * fall back to FREE. nextMode cycles through the constants in declaration order.
     */
    public enum PetMode { FREE, FOLLOW, STAY }

    /**
     * Saved by name() and parsed by safeParsePersonality, so a renamed constant reads back as
     * null. Each of the four stat switches below is a switch expression with no default, so a new
     * constant must get a case in every one of them or the class will not compile.
     */
    public enum RabbitPersonality {
        CAUTIOUS, GENTLE, CURIOUS, BRAVE, LUCKY, LAZY, AGGRESSIVE, WEIRD;

        /**
         * Compares rabbit.m_6095_() with each registered pet rabbit type in turn and returns the
         * first match. Any type not listed, including a plain Rabbit, gets GENTLE, the same result
         * as BLACK_PET_RABBIT.
         */
        public static RabbitPersonality forRabbit(Rabbit rabbit) {
            if (rabbit.m_6095_() == ModEntities.PET_RABBIT.get()) return CAUTIOUS;
            if (rabbit.m_6095_() == ModEntities.BLACK_PET_RABBIT.get()) return GENTLE;
            if (rabbit.m_6095_() == ModEntities.YELLOW_PET_RABBIT.get()) return CURIOUS;
            if (rabbit.m_6095_() == ModEntities.SMALL_WHITE_PET_RABBIT.get()) return LUCKY;
            if (rabbit.m_6095_() == ModEntities.YELLOW_GRAY_PET_RABBIT.get()) return LAZY;
            if (rabbit.m_6095_() == ModEntities.GOLDEN_PET_RABBIT.get()) return AGGRESSIVE;
            if (rabbit.m_6095_() == ModEntities.BLUE_PET_RABBIT.get()) return BRAVE;
            if (rabbit.m_6095_() == ModEntities.WHITE_GRAY_PET_RABBIT.get()) return WEIRD;
            return GENTLE;
        }

        /**
         * Reads the RabbitConfig field on every call rather than caching it, so a change to the
         * config value is seen on the next call.
         */
        public float getAttackDamage() {
            return switch (this) {
                case CAUTIOUS -> RabbitConfig.CAUTIOUS_DAMAGE;
                case GENTLE -> RabbitConfig.GENTLE_DAMAGE;
                case CURIOUS -> RabbitConfig.CURIOUS_DAMAGE;
                case BRAVE -> RabbitConfig.BRAVE_DAMAGE;
                case LUCKY -> RabbitConfig.LUCKY_DAMAGE;
                case LAZY -> RabbitConfig.LAZY_DAMAGE;
                case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_DAMAGE;
                case WEIRD -> RabbitConfig.WEIRD_DAMAGE;
            };
        }

        /**
         * Returns the RabbitConfig health for this personality. RabbitTameData.getMaxHealth uses
         * it only when no customHealth is set.
         */
        public float getMaxHealth() {
            return switch (this) {
                case CAUTIOUS -> RabbitConfig.CAUTIOUS_HEALTH;
                case GENTLE -> RabbitConfig.GENTLE_HEALTH;
                case CURIOUS -> RabbitConfig.CURIOUS_HEALTH;
                case BRAVE -> RabbitConfig.BRAVE_HEALTH;
                case LUCKY -> RabbitConfig.LUCKY_HEALTH;
                case LAZY -> RabbitConfig.LAZY_HEALTH;
                case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_HEALTH;
                case WEIRD -> RabbitConfig.WEIRD_HEALTH;
            };
        }

        /**
         * Returns the RabbitConfig speed for this personality as a double. RabbitTameData.getSpeed
         * uses it only when no customSpeed is set.
         */
        public double getSpeed() {
            return switch (this) {
                case CAUTIOUS -> RabbitConfig.CAUTIOUS_SPEED;
                case GENTLE -> RabbitConfig.GENTLE_SPEED;
                case CURIOUS -> RabbitConfig.CURIOUS_SPEED;
                case BRAVE -> RabbitConfig.BRAVE_SPEED;
                case LUCKY -> RabbitConfig.LUCKY_SPEED;
                case LAZY -> RabbitConfig.LAZY_SPEED;
                case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_SPEED;
                case WEIRD -> RabbitConfig.WEIRD_SPEED;
            };
        }

        /**
         * Returns the RabbitConfig attack cooldown for this personality.
         * RabbitTameData.getAttackCooldown uses it only when no customAttackCooldown is set.
         */
        public int getAttackCooldown() {
            return switch (this) {
                case CAUTIOUS -> RabbitConfig.CAUTIOUS_ATTACK_COOLDOWN;
                case GENTLE -> RabbitConfig.GENTLE_ATTACK_COOLDOWN;
                case CURIOUS -> RabbitConfig.CURIOUS_ATTACK_COOLDOWN;
                case BRAVE -> RabbitConfig.BRAVE_ATTACK_COOLDOWN;
                case LUCKY -> RabbitConfig.LUCKY_ATTACK_COOLDOWN;
                case LAZY -> RabbitConfig.LAZY_ATTACK_COOLDOWN;
                case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_ATTACK_COOLDOWN;
                case WEIRD -> RabbitConfig.WEIRD_ATTACK_COOLDOWN;
            };
        }
    }

    /**
     * Set only through setTamed and deserializeNBT.
     */
    private boolean tamed;
    /**
     * setTamed changes this only when it is given a non-null player, so setTamed(false, null)
     * clears tamed but keeps the previous owner.
     */
    @Nullable private UUID ownerUUID;
    /**
     * Starts as FREE. serializeNBT also writes FREE if this is ever null.
     */
    private PetMode mode = PetMode.FREE;
    /**
     * Stays null until setPersonality or a save supplies it. The stat getters then use fixed
     * defaults instead of personality values.
     */
    private RabbitPersonality personality;
    /**
     * Unlike most counters, neither setter for this field clamps it, and deserializeNBT restores
     * it as stored.
     */
    private int warningCooldown;
    private boolean hostileNearby;
    private boolean attackMode;

    /**
     * A non-null value is what isHeadCarried reports. wakeUpOrClear clears it only on its
     * non-sleeping path.
     */
    private UUID headCarrierUUID;
    /**
     * A null or blank petName is replaced by ensurePetName. customPetName decides whether
     * ensurePetName pushes the name onto the entity or removes a matching auto name from it.
     */
    private String petName;
    private boolean customPetName;

    /**
     * Per-rabbit stat overrides. Null means use the personality value, and only non-null values
     * are written to the save, so null survives a save and load round trip.
     */
    private Float customDamage;
    private Float customHealth;
    private Double customSpeed;
    private Integer customAttackCooldown;

    /**
     * Three-state flags. Null means follow the matching RabbitConfig default at read time, true or
     * false pins the value for this rabbit, and only non-null flags are saved.
     */
    private Boolean autoArcheology;
    private Boolean autoBreakSoftBlocks;
    private Boolean treasureDrop;
    private Boolean cropBoost;
    private Boolean fullHealthForage;
    private Boolean predatorProtect;

    /**
     * Tick counters. Their setters clamp them to zero or above, but deserializeNBT assigns them
     * straight from the tag.
     */
    private int overworldTreasureCd;
    private int netherTreasureCd;
    private int endTreasureCd;
    private int archeologyCd;
    private int magnifierTicks;
    /**
     * Paired with cachedSuspiciousTicks. setCachedSuspiciousTicks drops the position when the
     * count reaches zero, and setCachedSuspiciousPos with null zeroes the count.
     */
    private BlockPos cachedSuspiciousPos;
    private int cachedSuspiciousTicks;
    /**
     * Holds a stack waiting to be delivered. pendingDeliveryArcheology records the flag given with
     * it and is reset by clearPendingDelivery.
     */
    private ItemStack pendingDelivery = ItemStack.f_41583_;
    private boolean pendingDeliveryArcheology;

    /**
     * Four armor slots indexed 0 to 3. Out-of-range indices are ignored by setArmor and answered
     * with f_41583_ by getArmor.
     */
    private final ItemStack[] armor = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private ItemStack backpack = ItemStack.f_41583_;
    private ItemStack feedingUpgrade = ItemStack.f_41583_;
    /**
     * The constructor fills every slot with f_41583_, and deserializeNBT refills them before
     * reading, so no element is left null.
     */
    private final ItemStack[] backpackItems = new ItemStack[BACKPACK_SIZE];

    /**
     * Combat and aggressive-personality counters. The two stack counts are clamped to 0..10 by
     * their setters, and the bonus health is clamped to zero or above.
     */
    private int combatTicks;
    private int aggressiveGrowTicks;
    private int aggressiveSpeedTicks;
    private int aggressiveAttackSpeedStacks;
    private int aggressiveMoveSpeedStacks;
    private float aggressiveBonusHealth;

    /**
     * Cooldown counters and the totem-ready flag, all saved and restored as plain values.
     */
    private int weirdSummonCd;
    private int weirdLightningCd;
    private int weirdTotemCd;
    private boolean weirdTotemReady;

    /**
     * Up to six guard UUIDs. setWeirdGuards recomputes weirdGuardsActive from them, but
     * setWeirdGuardsActive and deserializeNBT can set the flag independently of the UUIDs.
     */
    private boolean weirdGuardsActive;
    private UUID weirdGuardA;
    private UUID weirdGuardB;
    private UUID weirdGuardC;
    private UUID weirdGuardD;
    private UUID weirdGuardE;
    private UUID weirdGuardF;

    /**
     * Lightning charge and burst counters, each clamped to zero or above by its setter.
     */
    private int weirdLightningCharges;
    private int weirdLightningBurstRemaining;
    private int weirdLightningBurstDelay;

    /**
     * A nonzero charge, active or protection count marks berserk runtime state.
     * clearBraveBerserkRuntimeState zeroes those three together with the tier, but leaves the two
     * cooldowns alone.
     */
    private int braveArmorBreakCd;
    private int braveBerserkCooldown;
    private int braveBerserkChargeTicks;
    private int braveBerserkActiveTicks;
    private int braveBerserkProtectionTicks;
    private int braveBerserkTier;

    /**
     * Overrides for the grow cooldown and maximum. Null means getGrowCooldown and getGrowMax use
     * the RabbitConfig aggressive grow values.
     */
    private Integer customGrowCooldown;
    private Float customGrowMax;

    /**
     * Starbond progress counters, clamped to zero or above by their setters.
     * resetLegacyStarbondProgress zeroes them together with backpackFeedCooldown and the visited
     * strings.
     */
    private int starbondPoints;
    private int starbondHealProgress;
    private int starbondHurtProgress;
    private int starbondDamageProgress;
    private int starbondCompanionTicks;
    private int starbondAbilityCd;
    private int starbondBiomeCd;
    private int starbondLastAwardTick;
    private int starbondAwardBuffer;
    private int backpackFeedCooldown;
    /**
     * Visited dimensions and biomes kept as opaque strings. The getters map null to "", and blank
     * values are not written to the save.
     */
    private String starbondVisitedDimensions = "";
    private String starbondVisitedBiomes = "";
    /**
     * Set by resetLegacyStarbondProgress during load. Only clearLegacyMigrationNoticePending turns
     * it off, and serializeNBT writes the key only while it is true.
     */
    private boolean legacyMigrationNoticePending;

    /**
     * A hutch binding needs both a position and a non-blank dimension. deserializeNBT nulls the
     * position when the dimension is blank, and serializeNBT writes neither unless both are
     * present.
     */
    @Nullable private BlockPos hutchPos;
    private String hutchDimension = "";

    /**
     * Animation and idle state. actionType and earPose take the constant values above, and the
     * tick counters are clamped to zero or above.
     */
    private int actionType;
    private int actionTicks;
    private int actionCooldownTicks;
    private int followStillTicks;
    private int noCommandTicks;
    private int earPose = EAR_DEFAULT;
    private boolean sleeping;
    private boolean sleepingInHutch;

    /**
     * Last recorded horizontal positions used by updateFollowStillTicks. They are not saved, so
     * after a load the first call always re-snapshots.
     */
    private boolean followSnapshotValid;
    private double lastRabbitX;
    private double lastRabbitZ;
    private double lastOwnerX;
    private double lastOwnerZ;

    /**
     * Resolves the capability and returns null when the rabbit lacks it. Unlike getIfExists it
     * does not check for a null rabbit, so callers that may hold null should use getIfExists.
     */
    public static RabbitTameData get(Rabbit rabbit) {
        return rabbit.getCapability(RabbitTameDataCapability.INSTANCE).resolve().orElse(null);
    }

    @Nullable
    public static RabbitTameData getIfExists(Rabbit rabbit) {
        if (rabbit == null) return null;
        return rabbit.getCapability(RabbitTameDataCapability.INSTANCE).resolve().orElse(null);
    }

    /**
     * Fills every backpack slot so that getBackpackItem and serializeNBT can call stack methods
     * without null checks.
     */
    public RabbitTameData() {
        for (int i = 0; i < backpackItems.length; i++) backpackItems[i] = ItemStack.f_41583_;
    }

    public boolean isTamed() { return this.tamed; }

    /**
     * Only a non-null owner overwrites ownerUUID, so untaming with a null player leaves the stored
     * owner in place.
     */
    public void setTamed(boolean tamed, @Nullable Player owner) {
        this.tamed = tamed;
        if (owner != null) this.ownerUUID = owner.m_20148_();
    }

    @Nullable public UUID getOwnerUUID() { return this.ownerUUID; }
    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }
    /**
     * Returns false whenever no owner is stored, whoever the player is.
     */
    public boolean isOwner(Player player) { return this.ownerUUID != null && this.ownerUUID.equals(player.m_20148_()); }

    public PetMode getMode() { return this.mode; }
    public void setMode(PetMode mode) { this.mode = mode; }
    /**
     * Advances by ordinal and wraps. For example, STAY has ordinal 2, (2 + 1) % 3 = 0, so the mode
     * becomes FREE and FREE is returned.
     */
    public PetMode nextMode() {
        PetMode[] modes = PetMode.values();
        this.mode = modes[(this.mode.ordinal() + 1) % modes.length];
        return this.mode;
    }

    @Nullable public RabbitPersonality getPersonality() { return this.personality; }
    public void setPersonality(RabbitPersonality personality) { this.personality = personality; }

    public String getPetName() { return this.petName; }
    public boolean hasCustomPetName() { return this.customPetName; }

    /**
     * Null or blank input clears the name and the custom flag, so ensurePetName will later
     * generate an auto name. Other input is trimmed and marked custom.
     */
    public void setPetName(@Nullable String name) {
        if (name == null || name.isBlank()) {
            this.petName = null;
            this.customPetName = false;
            return;
        }
        this.petName = name.trim();
        this.customPetName = true;
    }

    /**
     * Regenerates the name when it is missing or blank, or when it is a non-custom name starting
     * with "Bunny-"; randomAutoName is deterministic, so the same rabbit gets the same value
     * again. A custom name is then applied to the entity, through applyStoredPetName on a
     * PetRabbitEntity. For an auto name, the entity's name is removed only when it exactly matches
     * petName. Returns the stored name either way.
     */
    public String ensurePetName(Rabbit rabbit) {
        if (this.petName == null || this.petName.isBlank() || (!this.customPetName && this.petName.startsWith("Bunny-"))) {
            this.petName = randomAutoName(rabbit);
        }
        if (this.customPetName) {
            if (rabbit instanceof PetRabbitEntity petRabbit) petRabbit.applyStoredPetName(Component.m_237113_(this.petName));
            else { rabbit.m_6593_(Component.m_237113_(this.petName)); rabbit.m_20340_(false); }
        } else if (rabbit.m_8077_() && rabbit.m_7770_() != null && this.petName.equals(rabbit.m_7770_().getString())) {
            if (rabbit instanceof PetRabbitEntity petRabbit) petRabbit.applyStoredPetName(null);
            else { rabbit.m_6593_(null); rabbit.m_20340_(false); }
        }
        return this.petName;
    }

    /**
     * The index is the UUID hash floor-modded by 24, so a negative hash still lands in range. For
     * example, a hash of -5 gives floorMod(-5, 24) = 19, "Biscuit", followed by "-" and the first
     * three characters of m_20149_() in upper case under Locale.ROOT.
     */
    private static String randomAutoName(Rabbit rabbit) {
        int index = Math.floorMod(rabbit.m_20148_().hashCode(), AUTO_PET_NAMES.length);
        return AUTO_PET_NAMES[index] + "-" + rabbit.m_20149_().substring(0, 3).toUpperCase(Locale.ROOT);
    }

    /**
     * The four stat getters resolve in the same order: custom value, then personality, then a
     * fixed default. For example, with no custom damage and a null personality, getAttackDamage
     * returns 2.0f; once setCustomDamage(5f) is called it returns 5f whatever the personality.
     */
    public float getAttackDamage() { return this.customDamage != null ? this.customDamage : this.personality != null ? this.personality.getAttackDamage() : 2.0f; }
    public float getMaxHealth() { return this.customHealth != null ? this.customHealth : this.personality != null ? this.personality.getMaxHealth() : 10.0f; }
    public double getSpeed() { return this.customSpeed != null ? this.customSpeed : this.personality != null ? this.personality.getSpeed() : 0.15; }
    public int getAttackCooldown() { return this.customAttackCooldown != null ? this.customAttackCooldown : this.personality != null ? this.personality.getAttackCooldown() : 15; }

    @Nullable public Float getCustomDamage() { return this.customDamage; }
    public void setCustomDamage(@Nullable Float value) { this.customDamage = value; }
    @Nullable public Float getCustomHealth() { return this.customHealth; }
    public void setCustomHealth(@Nullable Float value) { this.customHealth = value; }
    @Nullable public Double getCustomSpeed() { return this.customSpeed; }
    public void setCustomSpeed(@Nullable Double value) { this.customSpeed = value; }
    @Nullable public Integer getCustomAttackCooldown() { return this.customAttackCooldown; }
    public void setCustomAttackCooldown(@Nullable Integer value) { this.customAttackCooldown = value; }

    /**
     * Both setters assign the value as given without clamping. isWarningOnCooldown treats only
     * values above zero as cooling down, so a negative value reads as not cooling down.
     */
    public int getWarningCooldown() { return this.warningCooldown; }
    public void setWarningCooldown(int ticks) { this.warningCooldown = ticks; }
    public void startWarningCooldown(int ticks) { this.warningCooldown = ticks; }
    public boolean isWarningOnCooldown() { return this.warningCooldown > 0; }

    public boolean isHostileNearby() { return this.hostileNearby; }
    public void setHostileNearby(boolean hostile) { this.hostileNearby = hostile; }
    public boolean isAttackMode() { return this.attackMode; }
    public void setAttackMode(boolean attack) { this.attackMode = attack; }

    public int getActionType() { return this.actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public int getActionTicks() { return this.actionTicks; }
    /**
     * Negative input is stored as 0, so callers can decrement past zero without a separate check.
     */
    public void setActionTicks(int actionTicks) { this.actionTicks = Math.max(0, actionTicks); }
    public int getActionCooldownTicks() { return this.actionCooldownTicks; }
    public void setActionCooldownTicks(int ticks) { this.actionCooldownTicks = Math.max(0, ticks); }
    public int getFollowStillTicks() { return this.followStillTicks; }
    public void setFollowStillTicks(int ticks) { this.followStillTicks = Math.max(0, ticks); }
    public int getNoCommandTicks() { return this.noCommandTicks; }
    public void setNoCommandTicks(int ticks) { this.noCommandTicks = Math.max(0, ticks); }
    public int getEarPose() { return this.earPose; }
    public void setEarPose(int earPose) { this.earPose = earPose; }
    public boolean isSleeping() { return this.sleeping; }
    /**
     * Turning sleep off also clears sleepingInHutch, so the invariant "in hutch implies sleeping"
     * holds after either setter.
     */
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; if (!sleeping) this.sleepingInHutch = false; }

    public boolean isSleepingInHutch() { return this.sleepingInHutch; }

    /**
     * Setting true also forces sleeping on. Setting false leaves sleeping as it was.
     */
    public void setSleepingInHutch(boolean sleepingInHutch) {
        this.sleepingInHutch = sleepingInHutch;
        if (sleepingInHutch) this.sleeping = true;
    }

    @Nullable public BlockPos getHutchPos() { return this.hutchPos; }
    /**
     * Never returns null, even if the field was left null.
     */
    public String getHutchDimension() { return this.hutchDimension == null ? "" : this.hutchDimension; }

    /**
     * Requires both parts of the binding. The same condition decides whether serializeNBT writes
     * the hutch keys, so the binding survives a save exactly when this returns true.
     */
    public boolean hasHutchBinding() {
        return this.hutchPos != null && this.hutchDimension != null && !this.hutchDimension.isBlank();
    }

    /**
     * Null dimension becomes "", and the position is stored as pos.m_7949_(). Any change of
     * binding clears sleepingInHutch but leaves sleeping untouched.
     */
    public void setHutchBinding(String dimension, BlockPos pos) {
        this.hutchDimension = dimension == null ? "" : dimension;
        this.hutchPos = pos == null ? null : pos.m_7949_();
        this.sleepingInHutch = false;
    }

    /**
     * Clears the binding and sleepingInHutch. sleeping itself stays as it was.
     */
    public void clearHutchBinding() {
        this.hutchDimension = "";
        this.hutchPos = null;
        this.sleepingInHutch = false;
    }

    public boolean isHeadCarried() { return this.headCarrierUUID != null; }
    @Nullable public UUID getHeadCarrierUUID() { return this.headCarrierUUID; }
    public void setHeadCarrierUUID(@Nullable UUID uuid) { this.headCarrierUUID = uuid; }

    /**
     * Each getter returns the stored override when present, otherwise the matching RabbitConfig
     * flag read at call time. Passing null to a setter returns that rabbit to the config default.
     */
    public boolean isAutoArcheology() { return this.autoArcheology != null ? this.autoArcheology : RabbitConfig.CURIOUS_AUTO_ARCHEOLOGY; }
    public void setAutoArcheology(@Nullable Boolean autoArcheology) { this.autoArcheology = autoArcheology; }
    public boolean canAutoBreakSoftBlocks() { return this.autoBreakSoftBlocks != null ? this.autoBreakSoftBlocks : RabbitConfig.CURIOUS_AUTO_BREAK_BLOCKS; }
    public void setAutoBreakSoftBlocks(@Nullable Boolean autoBreakSoftBlocks) { this.autoBreakSoftBlocks = autoBreakSoftBlocks; }
    public boolean shouldDropTreasure() { return this.treasureDrop != null ? this.treasureDrop : RabbitConfig.CURIOUS_TREASURE_DROP; }
    public void setTreasureDrop(@Nullable Boolean treasureDrop) { this.treasureDrop = treasureDrop; }
    public boolean canBoostCrops() { return this.cropBoost != null ? this.cropBoost : RabbitConfig.LAZY_CROP_BOOST; }
    public void setCropBoost(@Nullable Boolean cropBoost) { this.cropBoost = cropBoost; }
    public boolean canFullHealthForage() { return this.fullHealthForage != null ? this.fullHealthForage : RabbitConfig.FULL_HEALTH_FORAGE; }
    public void setFullHealthForage(@Nullable Boolean value) { this.fullHealthForage = value; }
    public boolean isPredatorProtected() { return this.predatorProtect != null ? this.predatorProtect : RabbitConfig.PREDATOR_PROTECT; }
    public void setPredatorProtect(@Nullable Boolean value) { this.predatorProtect = value; }
    /**
     * Report whether an override is stored. Only three of the six flags have such a query here.
     */
    public boolean hasCustomAutoArcheology() { return this.autoArcheology != null; }
    public boolean hasCustomAutoBreakSoftBlocks() { return this.autoBreakSoftBlocks != null; }
    public boolean hasCustomTreasureDrop() { return this.treasureDrop != null; }

    public int getOverworldTreasureCd() { return this.overworldTreasureCd; }
    /**
     * Each treasure, archeology and magnifier setter clamps negative input to 0.
     */
    public void setOverworldTreasureCd(int ticks) { this.overworldTreasureCd = Math.max(0, ticks); }
    public int getNetherTreasureCd() { return this.netherTreasureCd; }
    public void setNetherTreasureCd(int ticks) { this.netherTreasureCd = Math.max(0, ticks); }
    public int getEndTreasureCd() { return this.endTreasureCd; }
    public void setEndTreasureCd(int ticks) { this.endTreasureCd = Math.max(0, ticks); }
    public int getArcheologyCd() { return this.archeologyCd; }
    public void setArcheologyCd(int ticks) { this.archeologyCd = Math.max(0, ticks); }
    public int getMagnifierTicks() { return this.magnifierTicks; }
    public void setMagnifierTicks(int ticks) { this.magnifierTicks = Math.max(0, ticks); }
    @Nullable public BlockPos getCachedSuspiciousPos() { return this.cachedSuspiciousPos; }
    /**
     * A null pos clears both fields and ignores ticks. Otherwise the position is stored as
     * pos.m_7949_() and the count is clamped to zero or above, so a non-null pos with ticks 0 is
     * kept until setCachedSuspiciousTicks drops it.
     */
    public void setCachedSuspiciousPos(@Nullable BlockPos pos, int ticks) { this.cachedSuspiciousPos = pos == null ? null : pos.m_7949_(); this.cachedSuspiciousTicks = pos == null ? 0 : Math.max(0, ticks); }
    public int getCachedSuspiciousTicks() { return this.cachedSuspiciousTicks; }
    /**
     * When the clamped count is 0 the cached position is dropped too. For example, passing -4
     * stores 0 and nulls the position.
     */
    public void setCachedSuspiciousTicks(int ticks) { this.cachedSuspiciousTicks = Math.max(0, ticks); if (this.cachedSuspiciousTicks <= 0) this.cachedSuspiciousPos = null; }
    public ItemStack getPendingDelivery() { return this.pendingDelivery; }
    /**
     * Null becomes f_41583_, otherwise m_41777_ of the stack is stored. The archeology flag is
     * assigned in both cases.
     */
    public void setPendingDelivery(ItemStack stack, boolean archeology) { this.pendingDelivery = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); this.pendingDeliveryArcheology = archeology; }
    public void clearPendingDelivery() { this.pendingDelivery = ItemStack.f_41583_; this.pendingDeliveryArcheology = false; }
    /**
     * Answered from m_41619_ on the stored stack. pendingDelivery is never null here because every
     * setter and deserializeNBT assign a stack.
     */
    public boolean hasPendingDelivery() { return !this.pendingDelivery.m_41619_(); }
    public boolean isPendingDeliveryArcheology() { return this.pendingDeliveryArcheology; }

    /**
     * Out-of-range slots, including negative ones, return f_41583_ rather than throwing.
     */
    public ItemStack getArmor(int slot) { return slot >= 0 && slot < this.armor.length ? this.armor[slot] : ItemStack.f_41583_; }
    /**
     * Out-of-range slots are ignored silently. A null stack becomes f_41583_, otherwise m_41777_
     * of the stack is stored.
     */
    public void setArmor(int slot, ItemStack stack) { if (slot >= 0 && slot < this.armor.length) this.armor[slot] = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
    public ItemStack getBackpack() { return this.backpack; }
    /**
     * Null becomes f_41583_, otherwise m_41777_ of the stack is stored. hasBackpack tests the
     * stored stack with m_41619_.
     */
    public void setBackpack(ItemStack stack) { this.backpack = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
    public boolean hasBackpack() { return !this.backpack.m_41619_(); }
    public ItemStack getFeedingUpgrade() { return this.feedingUpgrade; }
    public void setFeedingUpgrade(ItemStack stack) { this.feedingUpgrade = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }
    public boolean hasFeedingUpgrade() { return !this.feedingUpgrade.m_41619_(); }
    /**
     * Bounds are checked against backpackItems, currently BACKPACK_SIZE slots. Out-of-range reads
     * return f_41583_ and out-of-range writes are ignored.
     */
    public ItemStack getBackpackItem(int slot) { return slot >= 0 && slot < this.backpackItems.length ? this.backpackItems[slot] : ItemStack.f_41583_; }
    public void setBackpackItem(int slot, ItemStack stack) { if (slot >= 0 && slot < this.backpackItems.length) this.backpackItems[slot] = stack == null ? ItemStack.f_41583_ : stack.m_41777_(); }

    public int getCombatTicks() { return this.combatTicks; }
    public void setCombatTicks(int ticks) { this.combatTicks = Math.max(0, ticks); }
    public int getAggressiveGrowTicks() { return this.aggressiveGrowTicks; }
    public void setAggressiveGrowTicks(int ticks) { this.aggressiveGrowTicks = Math.max(0, ticks); }
    public int getAggressiveSpeedTicks() { return this.aggressiveSpeedTicks; }
    public void setAggressiveSpeedTicks(int ticks) { this.aggressiveSpeedTicks = Math.max(0, ticks); }
    public int getAggressiveAttackSpeedStacks() { return this.aggressiveAttackSpeedStacks; }
    /**
     * Clamped to 0..10. For example, 12 is stored as 10 and -3 as 0. The move speed stacks use the
     * same range.
     */
    public void setAggressiveAttackSpeedStacks(int stacks) { this.aggressiveAttackSpeedStacks = Math.max(0, Math.min(10, stacks)); }
    public int getAggressiveMoveSpeedStacks() { return this.aggressiveMoveSpeedStacks; }
    public void setAggressiveMoveSpeedStacks(int stacks) { this.aggressiveMoveSpeedStacks = Math.max(0, Math.min(10, stacks)); }
    /**
     * Delegates to StarbondBalance, passing this whole object, so the result can depend on any
     * state here rather than only the move speed stacks.
     */
    public double getAggressiveMoveSpeedMul() { return com.valbetor.petrabbit.config.StarbondBalance.aggressiveMoveSpeedMultiplier(this); }
    public float getAggressiveBonusHealth() { return this.aggressiveBonusHealth; }
    /**
     * Negative input is stored as 0f.
     */
    public void setAggressiveBonusHealth(float value) { this.aggressiveBonusHealth = Math.max(0f, value); }

    public int getWeirdSummonCd() { return this.weirdSummonCd; }
    public void setWeirdSummonCd(int ticks) { this.weirdSummonCd = Math.max(0, ticks); }
    public int getWeirdLightningCd() { return this.weirdLightningCd; }
    public void setWeirdLightningCd(int ticks) { this.weirdLightningCd = Math.max(0, ticks); }
    public int getWeirdTotemCd() { return this.weirdTotemCd; }
    public void setWeirdTotemCd(int ticks) { this.weirdTotemCd = Math.max(0, ticks); }
    public boolean isWeirdTotemReady() { return this.weirdTotemReady; }
    public void setWeirdTotemReady(boolean ready) { this.weirdTotemReady = ready; }
    public boolean hasWeirdGuardsActive() { return this.weirdGuardsActive; }
    public void setWeirdGuardsActive(boolean active) { this.weirdGuardsActive = active; }
    @Nullable public UUID getWeirdGuardA() { return this.weirdGuardA; }
    @Nullable public UUID getWeirdGuardB() { return this.weirdGuardB; }
    @Nullable public UUID getWeirdGuardC() { return this.weirdGuardC; }
    @Nullable public UUID getWeirdGuardD() { return this.weirdGuardD; }
    @Nullable public UUID getWeirdGuardE() { return this.weirdGuardE; }
    @Nullable public UUID getWeirdGuardF() { return this.weirdGuardF; }

    /**
     * Shorthand that sets the first two guards and clears the other four. The five-argument form
     * below clears only the sixth.
     */
    public void setWeirdGuards(@Nullable UUID guardA, @Nullable UUID guardB) {
        setWeirdGuards(guardA, guardB, null, null, null, null);
    }

    public void setWeirdGuards(@Nullable UUID guardA, @Nullable UUID guardB, @Nullable UUID guardC, @Nullable UUID guardD, @Nullable UUID guardE) {
        setWeirdGuards(guardA, guardB, guardC, guardD, guardE, null);
    }

    /**
     * weirdGuardsActive becomes true when at least one of the six UUIDs is non-null. For example,
     * passing only guardC turns it on, and passing six nulls turns it off.
     */
    public void setWeirdGuards(@Nullable UUID guardA, @Nullable UUID guardB, @Nullable UUID guardC, @Nullable UUID guardD, @Nullable UUID guardE, @Nullable UUID guardF) {
        this.weirdGuardA = guardA;
        this.weirdGuardB = guardB;
        this.weirdGuardC = guardC;
        this.weirdGuardD = guardD;
        this.weirdGuardE = guardE;
        this.weirdGuardF = guardF;
        this.weirdGuardsActive = guardA != null || guardB != null || guardC != null || guardD != null || guardE != null || guardF != null;
    }

    /**
     * Clears all six UUIDs and the active flag together.
     */
    public void clearWeirdGuards() {
        this.weirdGuardA = null;
        this.weirdGuardB = null;
        this.weirdGuardC = null;
        this.weirdGuardD = null;
        this.weirdGuardE = null;
        this.weirdGuardF = null;
        this.weirdGuardsActive = false;
    }

    public int getWeirdLightningCharges() { return this.weirdLightningCharges; }
    /**
     * Each lightning setter clamps negative input to 0.
     */
    public void setWeirdLightningCharges(int value) { this.weirdLightningCharges = Math.max(0, value); }
    public int getWeirdLightningBurstRemaining() { return this.weirdLightningBurstRemaining; }
    public void setWeirdLightningBurstRemaining(int value) { this.weirdLightningBurstRemaining = Math.max(0, value); }
    public int getWeirdLightningBurstDelay() { return this.weirdLightningBurstDelay; }
    public void setWeirdLightningBurstDelay(int value) { this.weirdLightningBurstDelay = Math.max(0, value); }

    public int getBraveArmorBreakCd() { return this.braveArmorBreakCd; }
    /**
     * Each brave setter clamps negative input to 0.
     */
    public void setBraveArmorBreakCd(int ticks) { this.braveArmorBreakCd = Math.max(0, ticks); }
    public int getBraveBerserkCooldown() { return this.braveBerserkCooldown; }
    public void setBraveBerserkCooldown(int ticks) { this.braveBerserkCooldown = Math.max(0, ticks); }
    public int getBraveBerserkChargeTicks() { return this.braveBerserkChargeTicks; }
    public void setBraveBerserkChargeTicks(int ticks) { this.braveBerserkChargeTicks = Math.max(0, ticks); }
    public int getBraveBerserkActiveTicks() { return this.braveBerserkActiveTicks; }
    public void setBraveBerserkActiveTicks(int ticks) { this.braveBerserkActiveTicks = Math.max(0, ticks); }
    public int getBraveBerserkProtectionTicks() { return this.braveBerserkProtectionTicks; }
    public void setBraveBerserkProtectionTicks(int ticks) { this.braveBerserkProtectionTicks = Math.max(0, ticks); }
    public int getBraveBerserkTier() { return this.braveBerserkTier; }
    public void setBraveBerserkTier(int tier) { this.braveBerserkTier = Math.max(0, tier); }
    public boolean isBraveBerserkCharging() { return this.braveBerserkChargeTicks > 0; }
    public boolean isBraveBerserkActive() { return this.braveBerserkActiveTicks > 0; }
    /**
     * Protected while charging, or while protection ticks remain. Active ticks alone do not count,
     * although deserializeNBT seeds protection from active ticks on saves that lack the protection
     * key.
     */
    public boolean isBraveBerserkProtected() { return this.isBraveBerserkCharging() || this.braveBerserkProtectionTicks > 0; }

    /**
     * Returns true if any of the four runtime values was above zero before they were all zeroed,
     * letting callers act only on a real change. braveBerserkCooldown and braveArmorBreakCd are
     * kept.
     */
    public boolean clearBraveBerserkRuntimeState() {
        boolean changed = this.braveBerserkChargeTicks > 0
                || this.braveBerserkActiveTicks > 0
                || this.braveBerserkProtectionTicks > 0
                || this.braveBerserkTier > 0;
        this.braveBerserkChargeTicks = 0;
        this.braveBerserkActiveTicks = 0;
        this.braveBerserkProtectionTicks = 0;
        this.braveBerserkTier = 0;
        return changed;
    }

    /**
     * Returns the stored override when present, otherwise the RabbitConfig aggressive grow value
     * read at call time.
     */
    public int getGrowCooldown() { return this.customGrowCooldown != null ? this.customGrowCooldown : RabbitConfig.AGGRESSIVE_GROW_COOLDOWN; }
    public float getGrowMax() { return this.customGrowMax != null ? this.customGrowMax : RabbitConfig.AGGRESSIVE_GROW_MAX; }
    @Nullable public Integer getCustomGrowCooldown() { return this.customGrowCooldown; }
    public void setCustomGrowCooldown(@Nullable Integer value) { this.customGrowCooldown = value; }
    @Nullable public Float getCustomGrowMax() { return this.customGrowMax; }
    public void setCustomGrowMax(@Nullable Float value) { this.customGrowMax = value; }
    public int getStarbondPoints() { return this.starbondPoints; }
    /**
     * Each starbond setter, including backpackFeedCooldown, clamps negative input to 0.
     */
    public void setStarbondPoints(int value) { this.starbondPoints = Math.max(0, value); }
    public int getStarbondHealProgress() { return this.starbondHealProgress; }
    public void setStarbondHealProgress(int value) { this.starbondHealProgress = Math.max(0, value); }
    public int getStarbondHurtProgress() { return this.starbondHurtProgress; }
    public void setStarbondHurtProgress(int value) { this.starbondHurtProgress = Math.max(0, value); }
    public int getStarbondDamageProgress() { return this.starbondDamageProgress; }
    public void setStarbondDamageProgress(int value) { this.starbondDamageProgress = Math.max(0, value); }
    public int getStarbondCompanionTicks() { return this.starbondCompanionTicks; }
    public void setStarbondCompanionTicks(int value) { this.starbondCompanionTicks = Math.max(0, value); }
    public int getStarbondAbilityCd() { return this.starbondAbilityCd; }
    public void setStarbondAbilityCd(int value) { this.starbondAbilityCd = Math.max(0, value); }
    public int getStarbondBiomeCd() { return this.starbondBiomeCd; }
    public void setStarbondBiomeCd(int value) { this.starbondBiomeCd = Math.max(0, value); }
    public int getStarbondLastAwardTick() { return this.starbondLastAwardTick; }
    public void setStarbondLastAwardTick(int value) { this.starbondLastAwardTick = Math.max(0, value); }
    public int getStarbondAwardBuffer() { return this.starbondAwardBuffer; }
    public void setStarbondAwardBuffer(int value) { this.starbondAwardBuffer = Math.max(0, value); }
    public int getBackpackFeedCooldown() { return this.backpackFeedCooldown; }
    public void setBackpackFeedCooldown(int ticks) { this.backpackFeedCooldown = Math.max(0, ticks); }
    /**
     * The visited strings are returned and stored as given. Null maps to "" in both directions.
     */
    public String getStarbondVisitedDimensions() { return this.starbondVisitedDimensions == null ? "" : this.starbondVisitedDimensions; }
    public void setStarbondVisitedDimensions(String value) { this.starbondVisitedDimensions = value == null ? "" : value; }
    public String getStarbondVisitedBiomes() { return this.starbondVisitedBiomes == null ? "" : this.starbondVisitedBiomes; }
    public void setStarbondVisitedBiomes(String value) { this.starbondVisitedBiomes = value == null ? "" : value; }
    public boolean isLegacyMigrationNoticePending() { return this.legacyMigrationNoticePending; }
    /**
     * The only way to turn the notice off. deserializeNBT may turn it back on for older saves
     * without starbond data.
     */
    public void clearLegacyMigrationNoticePending() { this.legacyMigrationNoticePending = false; }

    /**
     * Resets idle tracking and forces the next updateFollowStillTicks call to re-snapshot
     * positions. wakeUpOrClear runs before actionCooldownTicks is zeroed, so a sleeping rabbit
     * enters the wake-up action with no cooldown pending.
     */
    public void noteCommand() {
        this.noCommandTicks = 0;
        this.followStillTicks = 0;
        this.followSnapshotValid = false;
        wakeUpOrClear();
        this.actionCooldownTicks = 0;
    }

    public void wakeUpOrClear() {
        // An action already waking up is left alone, so repeated commands do not restart its
        // WAKE_UP_TICKS timer or clear the head carrier.
        if (this.actionType == ACTION_WAKE_UP) return;
        // A sleeping or lying rabbit plays the wake-up animation instead of snapping back to idle
        if (this.sleeping || this.actionType == ACTION_LAY_DOWN || this.actionType == ACTION_SLEEP_TRANSITION) {
            this.sleeping = false;
            this.sleepingInHutch = false;
            this.actionType = ACTION_WAKE_UP;
            this.actionTicks = WAKE_UP_TICKS;
            return;
        }
        // This path ends any current action immediately and also drops the head carrier. The
        // wake-up path above keeps headCarrierUUID.
        this.sleeping = false;
        this.sleepingInHutch = false;
        this.headCarrierUUID = null;
        this.actionType = ACTION_NONE;
        this.actionTicks = 0;
    }

    /**
     * With no valid snapshot it records both horizontal positions, zeroes followStillTicks and
     * returns false. Later calls compare against the snapshot, refresh it, and either reset the
     * counter on movement or add tickDelta to it.
     */
    public boolean updateFollowStillTicks(Rabbit rabbit, Player owner, int tickDelta) {
        double rabbitX = rabbit.m_20185_();
        double rabbitZ = rabbit.m_20189_();
        double ownerX = owner.m_20185_();
        double ownerZ = owner.m_20189_();
        if (!this.followSnapshotValid) {
            this.followSnapshotValid = true;
            this.lastRabbitX = rabbitX;
            this.lastRabbitZ = rabbitZ;
            this.lastOwnerX = ownerX;
            this.lastOwnerZ = ownerZ;
            this.followStillTicks = 0;
            return false;
        }
        double rabbitMove = distanceSqr2d(rabbitX, rabbitZ, this.lastRabbitX, this.lastRabbitZ);
        double ownerMove = distanceSqr2d(ownerX, ownerZ, this.lastOwnerX, this.lastOwnerZ);
        // The threshold is a squared distance, 0.0025 = 0.05 squared, so a move counts only above
        // 0.05 blocks. For example, a 0.03-block step by each of rabbit and owner gives 0.0009 for
        // both, so followStillTicks grows by tickDelta.
        boolean moved = rabbitMove > 0.0025D || ownerMove > 0.0025D;
        // The snapshot is refreshed every call, so the threshold applies to movement since the
        // previous call, not since the rabbit went still.
        this.lastRabbitX = rabbitX;
        this.lastRabbitZ = rabbitZ;
        this.lastOwnerX = ownerX;
        this.lastOwnerZ = ownerZ;
        if (moved) this.followStillTicks = 0; else this.followStillTicks += tickDelta;
        return moved;
    }

    /**
     * Squared horizontal distance. Comparing against the squared threshold avoids a square root.
     */
    private static double distanceSqr2d(double ax, double az, double bx, double bz) {
        double dx = ax - bx;
        double dz = az - bz;
        return dx * dx + dz * dz;
    }

    /**
     * Every field except the follow snapshot and transient action counters is written. Optional
     * values are written only when set, so their absence on load restores null or the default.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Always writes the current DATA_VERSION, so a save written here never triggers the legacy
        // starbond reset when read back.
        tag.m_128405_(DATA_VERSION_TAG, DATA_VERSION);
        tag.m_128379_("Tamed", this.tamed);
        // A null mode is saved as FREE.
        tag.m_128359_("Mode", this.mode != null ? this.mode.name() : PetMode.FREE.name());
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        if (this.personality != null) tag.m_128359_("Personality", this.personality.name());
        tag.m_128405_("WarningCooldown", this.warningCooldown);
        tag.m_128379_("AttackMode", this.attackMode);
        tag.m_128405_("EarPose", this.earPose);
        tag.m_128379_("Sleeping", this.sleeping);
        tag.m_128379_("SleepingInHutch", this.sleepingInHutch);
        tag.m_128405_("NoCommandTicks", this.noCommandTicks);
        // Same test as hasHutchBinding, so a half-set binding is dropped from the save.
        if (this.hutchPos != null && this.hutchDimension != null && !this.hutchDimension.isBlank()) {
            tag.m_128359_("HutchDimension", this.hutchDimension);
            tag.m_128405_("HutchX", this.hutchPos.m_123341_());
            tag.m_128405_("HutchY", this.hutchPos.m_123342_());
            tag.m_128405_("HutchZ", this.hutchPos.m_123343_());
        }
        if (this.headCarrierUUID != null) tag.m_128362_("HeadCarrier", this.headCarrierUUID);
        // A blank name is not written, so it loads as null and ensurePetName regenerates it.
        // CustomPetName is written regardless of whether a name was saved.
        if (this.petName != null && !this.petName.isBlank()) tag.m_128359_("PetName", this.petName);
        tag.m_128379_("CustomPetName", this.customPetName);
        if (this.customDamage != null) tag.m_128350_("CustomDamage", this.customDamage);
        if (this.customHealth != null) tag.m_128350_("CustomHealth", this.customHealth);
        if (this.customSpeed != null) tag.m_128347_("CustomSpeed", this.customSpeed);
        if (this.customAttackCooldown != null) tag.m_128405_("CustomAttackCooldown", this.customAttackCooldown);
        if (this.customGrowCooldown != null) tag.m_128405_("CustomGrowCooldown", this.customGrowCooldown);
        if (this.customGrowMax != null) tag.m_128350_("CustomGrowMax", this.customGrowMax);
        if (this.autoArcheology != null) tag.m_128379_("AutoArcheology", this.autoArcheology);
        if (this.autoBreakSoftBlocks != null) tag.m_128379_("AutoBreakSoftBlocks", this.autoBreakSoftBlocks);
        if (this.treasureDrop != null) tag.m_128379_("TreasureDrop", this.treasureDrop);
        if (this.cropBoost != null) tag.m_128379_("CropBoost", this.cropBoost);
        if (this.fullHealthForage != null) tag.m_128379_("FullHealthForage", this.fullHealthForage);
        if (this.predatorProtect != null) tag.m_128379_("PredatorProtect", this.predatorProtect);
        tag.m_128405_("OverworldTreasureCd", this.overworldTreasureCd);
        tag.m_128405_("NetherTreasureCd", this.netherTreasureCd);
        tag.m_128405_("EndTreasureCd", this.endTreasureCd);
        tag.m_128405_("ArcheologyCd", this.archeologyCd);
        tag.m_128405_("MagnifierTicks", this.magnifierTicks);
        tag.m_128405_("CachedSuspiciousTicks", this.cachedSuspiciousTicks);
        // The cached position is written only when set, while its tick count is always written. A
        // count with no position loads as a null position.
        if (this.cachedSuspiciousPos != null) {
            tag.m_128405_("CachedSuspiciousX", this.cachedSuspiciousPos.m_123341_());
            tag.m_128405_("CachedSuspiciousY", this.cachedSuspiciousPos.m_123342_());
            tag.m_128405_("CachedSuspiciousZ", this.cachedSuspiciousPos.m_123343_());
        }
        // The pending stack is written as a nested tag only when m_41619_ reports it non-empty.
        // The archeology flag is always written.
        if (!this.pendingDelivery.m_41619_()) tag.m_128365_("PendingDelivery", this.pendingDelivery.m_41739_(new CompoundTag()));
        tag.m_128379_("PendingDeliveryArcheology", this.pendingDeliveryArcheology);

        // Only occupied armor slots are written, each tagged with its index as a byte under
        // "Slot", so deserializeNBT can put items back in their original slots.
        ListTag armorTag = new ListTag();
        for (int i = 0; i < this.armor.length; i++) {
            if (!this.armor[i].m_41619_()) {
                CompoundTag itemTag = this.armor[i].m_41739_(new CompoundTag());
                itemTag.m_128344_("Slot", (byte) i);
                armorTag.add(itemTag);
            }
        }
        tag.m_128365_("Armor", armorTag);
        if (!this.backpack.m_41619_()) tag.m_128365_("Backpack", this.backpack.m_41739_(new CompoundTag()));
        if (!this.feedingUpgrade.m_41619_()) tag.m_128365_("FeedingUpgrade", this.feedingUpgrade.m_41739_(new CompoundTag()));
        // Backpack contents use the same Slot-tagged list as armor. Indices stay below
        // BACKPACK_SIZE, so the byte cast does not wrap.
        ListTag backpackItemsTag = new ListTag();
        for (int i = 0; i < this.backpackItems.length; i++) {
            if (!this.backpackItems[i].m_41619_()) {
                CompoundTag itemTag = this.backpackItems[i].m_41739_(new CompoundTag());
                itemTag.m_128344_("Slot", (byte) i);
                backpackItemsTag.add(itemTag);
            }
        }
        tag.m_128365_("BackpackItems", backpackItemsTag);
        tag.m_128405_("CombatTicks", this.combatTicks);
        tag.m_128405_("AggressiveGrowTicks", this.aggressiveGrowTicks);
        tag.m_128405_("AggressiveSpeedTicks", this.aggressiveSpeedTicks);
        tag.m_128405_("AggressiveAttackSpeedStacks", this.aggressiveAttackSpeedStacks);
        tag.m_128405_("AggressiveMoveSpeedStacks", this.aggressiveMoveSpeedStacks);
        tag.m_128350_("AggressiveBonusHealth", this.aggressiveBonusHealth);
        tag.m_128405_("WeirdSummonCd", this.weirdSummonCd);
        tag.m_128405_("WeirdLightningCd", this.weirdLightningCd);
        tag.m_128405_("WeirdTotemCd", this.weirdTotemCd);
        tag.m_128379_("WeirdTotemReady", this.weirdTotemReady);
        // The active flag is written independently of the guard UUIDs, and each UUID is written
        // only when set.
        tag.m_128379_("WeirdGuardsActive", this.weirdGuardsActive);
        if (this.weirdGuardA != null) tag.m_128362_("WeirdGuardA", this.weirdGuardA);
        if (this.weirdGuardB != null) tag.m_128362_("WeirdGuardB", this.weirdGuardB);
        if (this.weirdGuardC != null) tag.m_128362_("WeirdGuardC", this.weirdGuardC);
        if (this.weirdGuardD != null) tag.m_128362_("WeirdGuardD", this.weirdGuardD);
        if (this.weirdGuardE != null) tag.m_128362_("WeirdGuardE", this.weirdGuardE);
        if (this.weirdGuardF != null) tag.m_128362_("WeirdGuardF", this.weirdGuardF);
        tag.m_128405_("WeirdLightningCharges", this.weirdLightningCharges);
        tag.m_128405_("WeirdLightningBurstRemaining", this.weirdLightningBurstRemaining);
        tag.m_128405_("WeirdLightningBurstDelay", this.weirdLightningBurstDelay);
        tag.m_128405_("BraveArmorBreakCd", this.braveArmorBreakCd);
        tag.m_128405_("BraveBerserkCooldown", this.braveBerserkCooldown);
        tag.m_128405_("BraveBerserkChargeTicks", this.braveBerserkChargeTicks);
        tag.m_128405_("BraveBerserkActiveTicks", this.braveBerserkActiveTicks);
        tag.m_128405_("BraveBerserkProtectionTicks", this.braveBerserkProtectionTicks);
        tag.m_128405_("BraveBerserkTier", this.braveBerserkTier);
        tag.m_128405_("StarbondPoints", this.starbondPoints);
        tag.m_128405_("StarbondHealProgress", this.starbondHealProgress);
        tag.m_128405_("StarbondHurtProgress", this.starbondHurtProgress);
        tag.m_128405_("StarbondDamageProgress", this.starbondDamageProgress);
        tag.m_128405_("StarbondCompanionTicks", this.starbondCompanionTicks);
        tag.m_128405_("StarbondAbilityCd", this.starbondAbilityCd);
        tag.m_128405_("StarbondBiomeCd", this.starbondBiomeCd);
        tag.m_128405_("StarbondLastAwardTick", this.starbondLastAwardTick);
        tag.m_128405_("StarbondAwardBuffer", this.starbondAwardBuffer);
        tag.m_128405_("BackpackFeedCooldown", this.backpackFeedCooldown);
        if (this.starbondVisitedDimensions != null && !this.starbondVisitedDimensions.isBlank()) tag.m_128359_("StarbondVisitedDimensions", this.starbondVisitedDimensions);
        if (this.starbondVisitedBiomes != null && !this.starbondVisitedBiomes.isBlank()) tag.m_128359_("StarbondVisitedBiomes", this.starbondVisitedBiomes);
        // Written only while true. A missing key loads as false.
        if (this.legacyMigrationNoticePending) tag.m_128379_("LegacyMigrationNoticePending", true);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // A save without the version key counts as version 0, so it is always older than
        // DATA_VERSION.
        int dataVersion = tag.m_128441_(DATA_VERSION_TAG) ? tag.m_128451_(DATA_VERSION_TAG) : 0;
        this.tamed = tag.m_128471_("Tamed");
        // Unknown or empty mode names fall back to FREE through safeParseMode.
        this.mode = safeParseMode(tag.m_128461_("Mode"));
        // Owner and personality are assigned only when their keys exist, so loading a tag without
        // them leaves whatever this object already held.
        if (tag.m_128441_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        if (tag.m_128441_("Personality")) this.personality = safeParsePersonality(tag.m_128461_("Personality"));
        this.warningCooldown = tag.m_128451_("WarningCooldown");
        this.attackMode = tag.m_128471_("AttackMode");
        // A save without EarPose gets EAR_DEFAULT.
        this.earPose = tag.m_128441_("EarPose") ? tag.m_128451_("EarPose") : EAR_DEFAULT;
        this.sleeping = tag.m_128471_("Sleeping");
        this.sleepingInHutch = tag.m_128471_("SleepingInHutch");
        this.noCommandTicks = tag.m_128451_("NoCommandTicks");
        this.hutchDimension = tag.m_128441_("HutchDimension") ? tag.m_128461_("HutchDimension") : "";
        // The position needs only HutchX to be present. The next line drops it when no dimension
        // was stored, keeping the two parts of the binding consistent.
        this.hutchPos = tag.m_128441_("HutchX") ? new BlockPos(tag.m_128451_("HutchX"), tag.m_128451_("HutchY"), tag.m_128451_("HutchZ")) : null;
        if (this.hutchDimension.isBlank()) this.hutchPos = null;
        // Restores the rule that being in the hutch implies sleeping, even if the tag says
        // otherwise.
        if (!this.sleeping) this.sleepingInHutch = false;
        this.headCarrierUUID = tag.m_128441_("HeadCarrier") ? tag.m_128342_("HeadCarrier") : null;
        this.petName = tag.m_128441_("PetName") ? tag.m_128461_("PetName") : null;
        this.customPetName = tag.m_128471_("CustomPetName");
        // Each override reads back as null when its key is absent, undoing serializeNBT's choice
        // to omit null values.
        this.customDamage = tag.m_128441_("CustomDamage") ? tag.m_128457_("CustomDamage") : null;
        this.customHealth = tag.m_128441_("CustomHealth") ? tag.m_128457_("CustomHealth") : null;
        this.customSpeed = tag.m_128441_("CustomSpeed") ? tag.m_128459_("CustomSpeed") : null;
        this.customAttackCooldown = tag.m_128441_("CustomAttackCooldown") ? tag.m_128451_("CustomAttackCooldown") : null;
        this.customGrowCooldown = tag.m_128441_("CustomGrowCooldown") ? tag.m_128451_("CustomGrowCooldown") : null;
        this.customGrowMax = tag.m_128441_("CustomGrowMax") ? tag.m_128457_("CustomGrowMax") : null;
        // Each three-state flag reads as null when its key is absent, so the rabbit follows the
        // RabbitConfig default again.
        this.autoArcheology = tag.m_128441_("AutoArcheology") ? tag.m_128471_("AutoArcheology") : null;
        this.autoBreakSoftBlocks = tag.m_128441_("AutoBreakSoftBlocks") ? tag.m_128471_("AutoBreakSoftBlocks") : null;
        this.treasureDrop = tag.m_128441_("TreasureDrop") ? tag.m_128471_("TreasureDrop") : null;
        this.cropBoost = tag.m_128441_("CropBoost") ? tag.m_128471_("CropBoost") : null;
        this.fullHealthForage = tag.m_128441_("FullHealthForage") ? tag.m_128471_("FullHealthForage") : null;
        this.predatorProtect = tag.m_128441_("PredatorProtect") ? tag.m_128471_("PredatorProtect") : null;
        this.overworldTreasureCd = tag.m_128451_("OverworldTreasureCd");
        this.netherTreasureCd = tag.m_128451_("NetherTreasureCd");
        this.endTreasureCd = tag.m_128451_("EndTreasureCd");
        this.archeologyCd = tag.m_128451_("ArcheologyCd");
        this.magnifierTicks = tag.m_128451_("MagnifierTicks");
        // Count and position are read independently. The cleanup rule of setCachedSuspiciousTicks
        // is not applied here.
        this.cachedSuspiciousTicks = tag.m_128451_("CachedSuspiciousTicks");
        this.cachedSuspiciousPos = tag.m_128441_("CachedSuspiciousX") ? new BlockPos(tag.m_128451_("CachedSuspiciousX"), tag.m_128451_("CachedSuspiciousY"), tag.m_128451_("CachedSuspiciousZ")) : null;
        // A missing key restores f_41583_. Otherwise the stack is rebuilt with ItemStack.m_41712_
        // from the nested tag.
        this.pendingDelivery = tag.m_128441_("PendingDelivery") ? ItemStack.m_41712_(tag.m_128469_("PendingDelivery")) : ItemStack.f_41583_;
        this.pendingDeliveryArcheology = tag.m_128471_("PendingDeliveryArcheology");
        // Clears every armor slot first, so slots missing from the saved list end up empty instead
        // of keeping old items.
        for (int i = 0; i < this.armor.length; i++) this.armor[i] = ItemStack.f_41583_;
        // The list is read with element type 10, compound tags, matching how serializeNBT writes
        // each item.
        ListTag armorTag = tag.m_128437_("Armor", 10);
        for (int i = 0; i < armorTag.size(); i++) {
            CompoundTag itemTag = armorTag.m_128728_(i);
            // The slot byte is widened to int and range-checked, so entries outside 0..3 are
            // skipped rather than throwing.
            int slot = itemTag.m_128445_("Slot");
            if (slot >= 0 && slot < this.armor.length) this.armor[slot] = ItemStack.m_41712_(itemTag);
        }
        this.backpack = tag.m_128441_("Backpack") ? ItemStack.m_41712_(tag.m_128469_("Backpack")) : ItemStack.f_41583_;
        this.feedingUpgrade = tag.m_128441_("FeedingUpgrade") ? ItemStack.m_41712_(tag.m_128469_("FeedingUpgrade")) : ItemStack.f_41583_;
        // Backpack slots are cleared before reading for the same reason as armor, and out-of-range
        // Slot values are skipped.
        for (int i = 0; i < this.backpackItems.length; i++) this.backpackItems[i] = ItemStack.f_41583_;
        ListTag backpackItemsTag = tag.m_128437_("BackpackItems", 10);
        for (int i = 0; i < backpackItemsTag.size(); i++) {
            CompoundTag itemTag = backpackItemsTag.m_128728_(i);
            int slot = itemTag.m_128445_("Slot");
            if (slot >= 0 && slot < this.backpackItems.length) this.backpackItems[slot] = ItemStack.m_41712_(itemTag);
        }
        this.combatTicks = tag.m_128451_("CombatTicks");
        this.aggressiveGrowTicks = tag.m_128451_("AggressiveGrowTicks");
        this.aggressiveSpeedTicks = tag.m_128451_("AggressiveSpeedTicks");
        this.aggressiveAttackSpeedStacks = tag.m_128451_("AggressiveAttackSpeedStacks");
        this.aggressiveMoveSpeedStacks = tag.m_128451_("AggressiveMoveSpeedStacks");
        this.aggressiveBonusHealth = tag.m_128457_("AggressiveBonusHealth");
        this.weirdSummonCd = tag.m_128451_("WeirdSummonCd");
        this.weirdLightningCd = tag.m_128451_("WeirdLightningCd");
        this.weirdTotemCd = tag.m_128451_("WeirdTotemCd");
        this.weirdTotemReady = tag.m_128471_("WeirdTotemReady");
        this.weirdGuardsActive = tag.m_128471_("WeirdGuardsActive");
        this.weirdGuardA = tag.m_128441_("WeirdGuardA") ? tag.m_128342_("WeirdGuardA") : null;
        this.weirdGuardB = tag.m_128441_("WeirdGuardB") ? tag.m_128342_("WeirdGuardB") : null;
        this.weirdGuardC = tag.m_128441_("WeirdGuardC") ? tag.m_128342_("WeirdGuardC") : null;
        this.weirdGuardD = tag.m_128441_("WeirdGuardD") ? tag.m_128342_("WeirdGuardD") : null;
        this.weirdGuardE = tag.m_128441_("WeirdGuardE") ? tag.m_128342_("WeirdGuardE") : null;
        this.weirdGuardF = tag.m_128441_("WeirdGuardF") ? tag.m_128342_("WeirdGuardF") : null;
        this.weirdLightningCharges = tag.m_128451_("WeirdLightningCharges");
        this.weirdLightningBurstRemaining = tag.m_128451_("WeirdLightningBurstRemaining");
        this.weirdLightningBurstDelay = tag.m_128451_("WeirdLightningBurstDelay");
        this.braveArmorBreakCd = tag.m_128451_("BraveArmorBreakCd");
        this.braveBerserkCooldown = tag.m_128451_("BraveBerserkCooldown");
        this.braveBerserkChargeTicks = tag.m_128451_("BraveBerserkChargeTicks");
        this.braveBerserkActiveTicks = tag.m_128451_("BraveBerserkActiveTicks");
        // Saves without the protection key take the active tick count as their protection time.
        this.braveBerserkProtectionTicks = tag.m_128441_("BraveBerserkProtectionTicks")
                ? tag.m_128451_("BraveBerserkProtectionTicks") : this.braveBerserkActiveTicks;
        this.braveBerserkTier = tag.m_128451_("BraveBerserkTier");
        // A tier with no charge or protection left is zeroed, matching what
        // clearBraveBerserkRuntimeState would leave.
        if (!this.isBraveBerserkProtected()) this.braveBerserkTier = 0;
        this.starbondPoints = tag.m_128451_("StarbondPoints");
        this.starbondHealProgress = tag.m_128451_("StarbondHealProgress");
        this.starbondHurtProgress = tag.m_128451_("StarbondHurtProgress");
        this.starbondDamageProgress = tag.m_128451_("StarbondDamageProgress");
        this.starbondCompanionTicks = tag.m_128451_("StarbondCompanionTicks");
        this.starbondAbilityCd = tag.m_128451_("StarbondAbilityCd");
        this.starbondBiomeCd = tag.m_128451_("StarbondBiomeCd");
        this.starbondLastAwardTick = tag.m_128451_("StarbondLastAwardTick");
        this.starbondAwardBuffer = tag.m_128451_("StarbondAwardBuffer");
        this.backpackFeedCooldown = tag.m_128451_("BackpackFeedCooldown");
        this.starbondVisitedDimensions = tag.m_128441_("StarbondVisitedDimensions") ? tag.m_128461_("StarbondVisitedDimensions") : "";
        this.starbondVisitedBiomes = tag.m_128441_("StarbondVisitedBiomes") ? tag.m_128461_("StarbondVisitedBiomes") : "";
        this.legacyMigrationNoticePending = tag.m_128471_("LegacyMigrationNoticePending");
        // Older saves without any starbond keys start from a clean starbond state and get a migration notice
        if (dataVersion < DATA_VERSION && !hasStarbondData(tag)) {
            // The reset also sets legacyMigrationNoticePending, overriding whatever was just read
            // for that flag.
            resetLegacyStarbondProgress();
        }
    }

    /**
     * True if any starbond key is present. The key set excludes BackpackFeedCooldown and
     * LegacyMigrationNoticePending, so those two alone do not mark a save as carrying starbond
     * data.
     */
    private static boolean hasStarbondData(CompoundTag tag) {
        return tag.m_128441_("StarbondPoints")
                || tag.m_128441_("StarbondHealProgress")
                || tag.m_128441_("StarbondHurtProgress")
                || tag.m_128441_("StarbondDamageProgress")
                || tag.m_128441_("StarbondCompanionTicks")
                || tag.m_128441_("StarbondAbilityCd")
                || tag.m_128441_("StarbondBiomeCd")
                || tag.m_128441_("StarbondLastAwardTick")
                || tag.m_128441_("StarbondAwardBuffer")
                || tag.m_128441_("StarbondVisitedDimensions")
                || tag.m_128441_("StarbondVisitedBiomes");
    }

    /**
     * Zeroes every starbond counter and backpackFeedCooldown, empties both visited strings, and
     * raises the migration notice flag.
     */
    private void resetLegacyStarbondProgress() {
        this.starbondPoints = 0;
        this.starbondHealProgress = 0;
        this.starbondHurtProgress = 0;
        this.starbondDamageProgress = 0;
        this.starbondCompanionTicks = 0;
        this.starbondAbilityCd = 0;
        this.starbondBiomeCd = 0;
        this.starbondLastAwardTick = 0;
        this.starbondAwardBuffer = 0;
        this.backpackFeedCooldown = 0;
        this.starbondVisitedDimensions = "";
        this.starbondVisitedBiomes = "";
        this.legacyMigrationNoticePending = true;
    }

    /**
     * Empty or null names and any name that is not a PetMode constant return FREE rather than
     * throwing.
     */
    private static PetMode safeParseMode(String name) {
        if (name == null || name.isEmpty()) return PetMode.FREE;
        try { return PetMode.valueOf(name); } catch (IllegalArgumentException ignored) { return PetMode.FREE; }
    }

    /**
     * Unlike safeParseMode, a bad or empty name returns null, so the rabbit falls back to the
     * fixed stat defaults until a personality is set.
     */
    private static RabbitPersonality safeParsePersonality(String name) {
        if (name == null || name.isEmpty()) return null;
        try { return RabbitPersonality.valueOf(name); } catch (IllegalArgumentException ignored) { return null; }
    }
}
