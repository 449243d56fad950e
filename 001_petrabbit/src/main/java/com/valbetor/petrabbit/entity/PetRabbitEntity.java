package com.valbetor.petrabbit.entity;
import net.minecraft.class_1304;
import net.minecraft.class_1463;
import net.minecraft.class_2390;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.joml.Vector3f;

/**
 * Synced values are registered against this class in declaration order, and ids follow that order.
 * Inserting, removing or reordering an entry changes the ids, so server and client must run the
 * same list.
 */
public class PetRabbitEntity extends class_1463 {
    /**
     * Holds one of the ACTION_ constants below.
     */
    private static final class_2940<Integer> TRACKED_ACTION_TYPE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_ACTION_TICKS =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    /**
     * Holds one of the EAR_ constants below.
     */
    private static final class_2940<Integer> TRACKED_EAR_POSE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> TRACKED_SLEEPING =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_TAMED =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<String> TRACKED_OWNER =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<String> TRACKED_PET_NAME =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> TRACKED_MODE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_PERSONALITY =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_STARBOND_POINTS =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> TRACKED_COMBAT =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_CAUTION_WARNING =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_MAGNIFIER =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_HAS_BACKPACK =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_PLAYER_HEAD =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    /**
     * Read as a 0-based index into the ten-entry BRAVE_BERSERK_ tables.
     */
    private static final class_2940<Integer> TRACKED_BERSERK_TIER =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    /**
     * Stored under DATA_VERSION_KEY with the rest of the save data.
     */
    private static final int DATA_VERSION = 140;
    /**
     * Starbond points are kept as integers scaled by 10, so 10 means one point and 2 means 0.2. A
     * tenth of a point is the smallest step. TRACKED_STARBOND_POINTS holds the scaled value.
     */
    private static final int STARBOND_SCALE = 10;
    private static final int STARBOND_HALF_POINT = 5;
    private static final int STARBOND_ONE_POINT = 10;
    private static final int STARBOND_TWO_TENTHS_POINT = 2;
    private static final int STARBOND_THREE_TENTHS_POINT = 3;
    /**
     * Worth 0.5 point at scale 10.
     */
    private static final int STARBOND_LAZY_ABILITY_POINT = 5;
    /**
     * 30 is three points and 100 is ten points at scale 10.
     */
    private static final int STARBOND_THREE_POINTS = 30;
    private static final int STARBOND_TEN_POINTS = 100;
    private static final int STARBOND_COMPANION_TICKS = 1200;
    private static final int STARBOND_ABILITY_COOLDOWN_TICKS = 400;
    private static final int STARBOND_BIOME_CHECK_TICKS = 100;
    private static final int PERSONALITY_EFFECT_RANGE = 10;
    private static final int CAUTIOUS_BASE_DETECT_RANGE = 10;
    private static final int CAUTIOUS_EFFECT_TICKS = 300;
    private static final int LAZY_CROP_INTERVAL_TICKS = 160;
    private static final int LAZY_CROP_MAX_PER_CHUNK = 2;
    private static final int MIN_SHED_TICKS = 9000;
    private static final int RANDOM_SHED_TICKS = 9000;
    private static final int MIN_WASTE_TICKS = 12000;
    private static final int RANDOM_WASTE_TICKS = 12000;
    private static final double FOLLOW_TELEPORT_DIST = 15.0;
    private static final double FOLLOW_JUMP_HORIZONTAL_MULTIPLIER = 0.325;
    private static final double FOLLOW_JUMP_Y = 0.42;
    private static final double WILD_FLEE_SPEED = 3.52;
    private static final double FREE_RANDOM_MIN_DIST = 1.5;
    private static final double FREE_RANDOM_RANDOM_DIST = 2.5;
    private static final double COMBAT_OWNER_LEASH_DIST = 10.0;
    private static final int COMBAT_TARGET_MEMORY_TICKS = 200;
    private static final double AGGRESSIVE_SEARCH_RANGE = 12.0;
    private static final double WEIRD_DANGER_RANGE = 12.0;
    private static final double WEIRD_LIGHTNING_RANGE = 20.0;
    private static final int WEIRD_LIGHTNING_BURST_INTERVAL_TICKS = 60;
    /**
     * The largest count, 6, must not exceed the six entries in WEIRD_GUARD_KEYS. Raising it needs
     * more keys.
     */
    private static final int[] WEIRD_GUARD_COUNT = {1, 1, 2, 2, 2, 3, 3, 4, 5, 6};
    /**
     * These are in seconds, unlike the tick constants, so multiply by 20 before comparing with
     * tick counters. For example, 240 seconds is 4800 ticks.
     */
    private static final int[] WEIRD_SUMMON_CD_SECONDS = {240, 220, 220, 200, 180, 160, 140, 120, 120, 120};
    private static final int[] WEIRD_LIGHTNING_CD_SECONDS = {80, 70, 60, 60, 50, 45, 40, 35, 30, 30};
    /**
     * Stored lightning charges per level. The first three levels store none.
     */
    private static final int[] WEIRD_LIGHTNING_STORAGE = {0, 0, 0, 1, 1, 1, 1, 1, 2, 2};
    private static final int[] WEIRD_TOTEM_CD_SECONDS = {900, 840, 780, 720, 660, 600, 540, 480, 480, 360};
    /**
     * At 20 ticks per second, 2 * 60 * 20 is 2400 ticks (two minutes). The nether and end values
     * are 3600 and 4800 ticks.
     */
    private static final int CURIOUS_OVERWORLD_TREASURE_TICKS = 2 * 60 * 20;
    private static final int CURIOUS_NETHER_TREASURE_TICKS = 3 * 60 * 20;
    private static final int CURIOUS_END_TREASURE_TICKS = 4 * 60 * 20;
    private static final int CURIOUS_ARCHEOLOGY_RANGE = 4;
    private static final int CURIOUS_SCAN_INTERVAL_TICKS = 30 * 20;
    private static final int CURIOUS_DETECT_RANGE = 8;
    private static final int CURIOUS_MAGNIFIER_TICKS = 10 * 20;
    private static final int CURIOUS_SUSPICIOUS_CACHE_TICKS = 6 * 20;
    private static final int CURIOUS_DIG_TICKS = 75;
    private static final int CURIOUS_MAX_OBSTACLE_BREAKS = 6;
    private static final int CURIOUS_DELIVERY_DIG_HOLD_TICKS = 6;
    private static final double CURIOUS_DELIVERY_RANGE = 12.0;
    private static final int AGGRESSIVE_DECAY_INTERVAL_TICKS = 40;
    private static final int AGGRESSIVE_SPEED_INTERVAL_TICKS = 100;
    private static final int AGGRESSIVE_SPEED_DECAY_INTERVAL_TICKS = 20;
    private static final int BRAVE_ARMOR_BREAK_COOLDOWN_TICKS = 30 * 20;
    private static final int BRAVE_ARMOR_BREAK_DURATION_TICKS = 10 * 20;
    private static final double BRAVE_ARMOR_BREAK_RANGE = 8.0;
    private static final int FORAGE_SEARCH_INTERVAL_TICKS = 20;
    private static final double FORAGE_SEARCH_RANGE = 5.0;
    private static final double FORAGE_KEEP_RANGE = 6.0;
    /**
     * Squared distance, compared without a square root. 2.25 is 1.5 blocks.
     */
    private static final double FORAGE_EAT_RANGE_SQ = 2.25;
    /**
     * Squared speed. 0.0025 is a horizontal speed of 0.05 blocks per tick.
     */
    private static final double CURIOUS_POSE_MAX_HORIZONTAL_SPEED_SQ = 0.0025;
    private static final double CURIOUS_POSE_MAX_VERTICAL_SPEED = 0.01;

    /**
     * Values stored in TRACKED_ACTION_TYPE and saved under ACTION_TYPE_KEY. Renumbering them
     * changes the meaning of saved and synced values.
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
     * Values for TRACKED_EAR_POSE, saved under EAR_POSE_KEY. They are separate from the EAR_
     * action ids above.
     */
    public static final int EAR_DEFAULT = 0;
    public static final int EAR_LEFT_UP = 1;
    public static final int EAR_RIGHT_UP = 2;
    public static final int EAR_BOTH_UP = 3;
    public static final int EAR_BOTH_DOWN = 4;

    private static final int FOLLOW_STILL_TRIGGER_TICKS = 10 * 20;
    private static final int RANDOM_ACTION_COOLDOWN_TICKS = 600;
    private static final int STAY_LAY_TICKS = 2 * 60 * 20;
    private static final int STAY_SLEEP_TICKS = 3 * 60 * 20;
    /**
     * The cautious variants double the normal stay delays: 4800 instead of 2400 ticks before lying
     * down, and 7200 instead of 3600 before sleeping.
     */
    private static final int CAUTIOUS_STAY_LAY_TICKS = 4 * 60 * 20;
    private static final int CAUTIOUS_STAY_SLEEP_TICKS = 6 * 60 * 20;
    private static final int SLEEP_TRANSITION_TICKS = 5;
    private static final int WAKE_UP_TICKS = 10;
    private static final double HUTCH_RETURN_RANGE = 30.0;
    /**
     * Derived as 30 * 30 = 900, so it changes with HUTCH_RETURN_RANGE. The other hutch ranges are
     * also squared: 4.0 is 2 blocks and 0.7225 is 0.85 blocks.
     */
    private static final double HUTCH_RETURN_RANGE_SQ = HUTCH_RETURN_RANGE * HUTCH_RETURN_RANGE;
    private static final double HUTCH_ENTRY_RANGE_SQ = 2.0 * 2.0;
    private static final double HUTCH_INTERIOR_RANGE_SQ = 0.85 * 0.85;

    /**
     * Colour components are in the 0..1 range, followed by a float size.
     */
    private static final class_2390 STARBOND_WHITE = new class_2390(new Vector3f(0.85f, 0.95f, 1.0f), 0.75f);
    private static final class_2390 STARBOND_BLUE = new class_2390(new Vector3f(0.35f, 0.7f, 1.0f), 0.7f);
    private static final class_2390 STARBOND_GOLD = new class_2390(new Vector3f(1.0f, 0.82f, 0.32f), 0.7f);

    private static final int WASTE_URINE = 1;
    private static final int WASTE_POOP = 2;
    private static final int TOILET_SEARCH_RANGE = 15;
    private static final int TOILET_USE_TICKS = 60;
    private static final int TOILET_TRAVEL_TIMEOUT = 20 * 20;
    /**
     * Works out to 0.171875 blocks.
     */
    private static final double TOILET_TARGET_Y_OFFSET = 5.5 / 32.0;

    /**
     * Every per-level table here and in the WEIRD_ tables has ten entries, with index 0 for the
     * first level. All of them must keep the same length, or a lookup at the top index runs past a
     * shorter table.
     */
    private static final int[] AGGRESSIVE_GROW_INTERVAL_TICKS = {20, 20, 10, 10, 10, 10, 10, 10, 10, 10};
    /**
     * These are ratios. For example, at index 4 growth rises by 0.15 per step, up to a cap of 3.5.
     */
    private static final float[] AGGRESSIVE_GROW_STEP_RATIO = {0.10f, 0.10f, 0.10f, 0.10f, 0.15f, 0.20f, 0.20f, 0.25f, 0.30f, 0.30f};
    private static final float[] AGGRESSIVE_GROW_CAP_RATIO = {1.50f, 2.00f, 2.50f, 3.00f, 3.50f, 4.00f, 4.50f, 5.00f, 5.10f, 6.00f};
    private static final float[] AGGRESSIVE_ATTACK_SPEED_CAP = {0.40f, 0.45f, 0.50f, 0.55f, 0.60f, 0.65f, 0.70f, 0.75f, 0.80f, 1.00f};
    private static final float[] AGGRESSIVE_MOVE_SPEED_CAP = {0.20f, 0.22f, 0.25f, 0.28f, 0.30f, 0.32f, 0.34f, 0.36f, 0.38f, 0.40f};
    private static final int BRAVE_BERSERK_CHARGE_TICKS = 5 * 20;
    /**
     * The first four levels have zero duration, radius and damage, so berserk has no effect there.
     * The last level lasts 240 ticks, against 160 at levels five to nine. Its cooldown drops from
     * 12000 to 9600 ticks.
     */
    private static final int[] BRAVE_BERSERK_DURATION_TICKS = {0, 0, 0, 0, 8 * 20, 8 * 20, 8 * 20, 8 * 20, 8 * 20, 12 * 20};
    private static final int[] BRAVE_BERSERK_COOLDOWN_TICKS = {0, 0, 0, 0, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 8 * 60 * 20};
    private static final float[] BRAVE_BERSERK_EXPLOSION_RADIUS = {0.0f, 0.0f, 0.0f, 0.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 5.0f};
    private static final float[] BRAVE_BERSERK_EXPLOSION_DAMAGE = {0.0f, 0.0f, 0.0f, 0.0f, 18.0f, 18.0f, 18.0f, 18.0f, 18.0f, 30.0f};
    private static final float[] AGGRESSIVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f};
    private static final float[] BRAVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.60f, 0.55f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f};
    private static final float[] WEIRD_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.60f, 0.55f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f};
    private static final float[] BRAVE_ARMOR_PIERCE = {0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f, 0.50f};
    /**
     * Nine thresholds, one fewer than the ten-entry level tables.
     */
    private static final int[] STARBOND_LEVEL_REQUIREMENTS = {20, 50, 90, 140, 210, 300, 420, 580, 800};

    /**
     * Must hold ARMOR_SLOT_COUNT entries, four in all.
     */
    private static final class_1304[] ARMOR_EQUIPMENT_SLOTS = {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };
    /**
     * Public, so code outside this class can size its view of the backpack.
     */
    public static final int BACKPACK_SIZE = 36;
    private static final int ARMOR_SLOT_COUNT = 4;
    /**
     * These strings name stored values in saved worlds. Renaming one leaves existing saves holding
     * data under the old name, and that data is no longer read.
     */
    private static final String DATA_VERSION_KEY = "PetRabbitDataVersion";
    private static final String RECALL_GENERATION_KEY = "RecallGeneration";
    private static final String TAMED_KEY = "PetRabbitTamed";
    private static final String OWNER_KEY = "PetRabbitOwner";
    private static final String MODE_KEY = "PetRabbitMode";
    private static final String NAME_KEY = "PetRabbitName";
    private static final String CUSTOM_PET_NAME_KEY = "CustomPetName";
    private static final String PERSONALITY_KEY = "Personality";
    private static final String ATTACK_MODE_KEY = "AttackMode";
    private static final String STARBOND_POINTS_KEY = "StarbondPoints";
    private static final String STARBOND_HEAL_PROGRESS_KEY = "StarbondHealProgress";
    private static final String STARBOND_COMPANION_TICKS_KEY = "StarbondCompanionTicks";
    private static final String STARBOND_ABILITY_COOLDOWN_KEY = "StarbondAbilityCd";
    private static final String STARBOND_BIOME_COOLDOWN_KEY = "StarbondBiomeCd";
    private static final String STARBOND_VISITED_DIMENSIONS_KEY = "StarbondVisitedDimensions";
    private static final String STARBOND_VISITED_BIOMES_KEY = "StarbondVisitedBiomes";
    private static final String WARNING_COOLDOWN_KEY = "WarningCooldown";
    private static final String CROP_BOOST_KEY = "CropBoost";
    private static final String FULL_HEALTH_FORAGE_KEY = "FullHealthForage";
    private static final String CUSTOM_DAMAGE_KEY = "CustomDamage";
    private static final String CUSTOM_HEALTH_KEY = "CustomHealth";
    private static final String CUSTOM_SPEED_KEY = "CustomSpeed";
    private static final String CUSTOM_ATTACK_COOLDOWN_KEY = "CustomAttackCooldown";
    private static final String CUSTOM_GROW_COOLDOWN_KEY = "CustomGrowCooldown";
    private static final String CUSTOM_GROW_MAX_KEY = "CustomGrowMax";
    private static final String AUTO_ARCHEOLOGY_KEY = "AutoArcheology";
    private static final String AUTO_BREAK_SOFT_BLOCKS_KEY = "AutoBreakSoftBlocks";
    private static final String TREASURE_DROP_KEY = "TreasureDrop";
    private static final String PREDATOR_PROTECT_KEY = "PredatorProtect";
    private static final String MAGNIFIER_TICKS_KEY = "MagnifierTicks";
    private static final String CACHED_SUSPICIOUS_TICKS_KEY = "CachedSuspiciousTicks";
    private static final String CACHED_SUSPICIOUS_X_KEY = "CachedSuspiciousX";
    private static final String CACHED_SUSPICIOUS_Y_KEY = "CachedSuspiciousY";
    private static final String CACHED_SUSPICIOUS_Z_KEY = "CachedSuspiciousZ";
    private static final String ARMOR_KEY = "Armor";
    private static final String BACKPACK_KEY = "Backpack";
    private static final String FEEDING_UPGRADE_KEY = "FeedingUpgrade";
    private static final String BACKPACK_ITEMS_KEY = "BackpackItems";
    private static final String SLOT_KEY = "Slot";
    private static final String STARBOND_HURT_PROGRESS_KEY = "StarbondHurtProgress";
    private static final String STARBOND_DAMAGE_PROGRESS_KEY = "StarbondDamageProgress";
    private static final String STARBOND_LAST_AWARD_TICK_KEY = "StarbondLastAwardTick";
    private static final String STARBOND_AWARD_BUFFER_KEY = "StarbondAwardBuffer";
    private static final String BACKPACK_FEED_COOLDOWN_KEY = "BackpackFeedCooldown";
    private static final String ACTION_TYPE_KEY = "ActionType";
    private static final String ACTION_TICKS_KEY = "ActionTicks";
    private static final String ACTION_COOLDOWN_TICKS_KEY = "ActionCooldownTicks";
    private static final String FOLLOW_STILL_TICKS_KEY = "FollowStillTicks";
    private static final String NO_COMMAND_TICKS_KEY = "NoCommandTicks";
    private static final String EAR_POSE_KEY = "EarPose";
    private static final String SLEEPING_KEY = "Sleeping";
    private static final String SLEEPING_IN_HUTCH_KEY = "SleepingInHutch";
    private static final String HUTCH_DIMENSION_KEY = "HutchDimension";
    private static final String HUTCH_X_KEY = "HutchX";
    private static final String HUTCH_Y_KEY = "HutchY";
    private static final String HUTCH_Z_KEY = "HutchZ";
    private static final String SHED_TICKS_KEY = "PetBunnyFurShedTicks";
    private static final String SHED_TOTAL_TICKS_KEY = "PetBunnyFurShedTotalTicks";
    private static final String WASTE_CYCLE_TICKS_KEY = "PetBunnyWasteCycleTicks";
    private static final String URINE_TICKS_KEY = "PetBunnyUrineTicks";
    private static final String POOP_TICKS_KEY = "PetBunnyPoopTicks";
    private static final String TOILET_TYPE_KEY = "PetBunnyToiletType";
    private static final String TOILET_X_KEY = "PetBunnyToiletX";
    private static final String TOILET_Y_KEY = "PetBunnyToiletY";
    private static final String TOILET_Z_KEY = "PetBunnyToiletZ";
    private static final String TOILET_USE_TICKS_KEY = "PetBunnyToiletUseTicks";
    private static final String TOILET_TRAVEL_TICKS_KEY = "PetBunnyToiletTravelTicks";
    private static final String COMBAT_TARGET_KEY = "PetRabbitCombatTarget";
    private static final String COMBAT_TARGET_MEMORY_TICKS_KEY = "PetRabbitCombatTargetMemoryTicks";
    private static final String COMBAT_ATTACK_COOLDOWN_KEY = "PetRabbitCombatAttackCd";
    private static final String COMBAT_LUNGE_COOLDOWN_KEY = "PetRabbitCombatLungeCd";
    private static final String COMBAT_TICKS_KEY = "PetRabbitCombatTicks";
    private static final String AGGRESSIVE_GROW_TICKS_KEY = "AggressiveGrowTicks";
    private static final String AGGRESSIVE_SPEED_TICKS_KEY = "AggressiveSpeedTicks";
    private static final String AGGRESSIVE_ATTACK_SPEED_STACKS_KEY = "AggressiveAttackSpeedStacks";
    private static final String AGGRESSIVE_MOVE_SPEED_STACKS_KEY = "AggressiveMoveSpeedStacks";
    private static final String AGGRESSIVE_BONUS_HEALTH_KEY = "AggressiveBonusHealth";
    private static final String BRAVE_ARMOR_BREAK_COOLDOWN_KEY = "BraveArmorBreakCd";
    private static final String BRAVE_BERSERK_TIER_KEY = "BraveBerserkTier";
    private static final String BRAVE_BERSERK_CHARGE_TICKS_KEY = "BraveBerserkChargeTicks";
    private static final String BRAVE_BERSERK_ACTIVE_TICKS_KEY = "BraveBerserkActiveTicks";
    private static final String BRAVE_BERSERK_COOLDOWN_KEY = "BraveBerserkCooldown";
    private static final String WEIRD_LIGHTNING_COOLDOWN_KEY = "WeirdLightningCd";
    private static final String WEIRD_SUMMON_COOLDOWN_KEY = "WeirdSummonCd";
    private static final String WEIRD_TOTEM_COOLDOWN_KEY = "WeirdTotemCd";
    private static final String WEIRD_TOTEM_READY_KEY = "WeirdTotemReady";
    private static final String WEIRD_LIGHTNING_CHARGES_KEY = "WeirdLightningCharges";
    private static final String WEIRD_LIGHTNING_BURST_REMAINING_KEY = "WeirdLightningBurstRemaining";
    private static final String WEIRD_LIGHTNING_BURST_DELAY_KEY = "WeirdLightningBurstDelay";
    private static final String WEIRD_GUARDS_ACTIVE_KEY = "WeirdGuardsActive";
    /**
     * One key per guard slot. The count must cover the largest WEIRD_GUARD_COUNT entry.
     */
    private static final String[] WEIRD_GUARD_KEYS = {
            "WeirdGuardA", "WeirdGuardB", "WeirdGuardC", "WeirdGuardD", "WeirdGuardE", "WeirdGuardF"
    };

}
