/*
 * Turns a tamed rabbit's Starbond level into personality-specific stat multipliers, ability
 * ranges, cooldowns and unlock flags. Most public methods first get the level from level() and
 * then read a ten-entry table through one of the at() overloads. Those overloads clamp the level
 * to an index from 0 to 9, so levels below 1 read the first entry and levels above 10 read the
 * last. Health, attack, speed and attack cooldown are scaled by the ratio of the level's entry to
 * the table's first entry, so level 1 leaves the stored stat unchanged. Tables measured in seconds
 * are multiplied by 20 on read to give ticks, and no method writes to any table.
 */
package com.valbetor.petrabbit.config;

import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.StarbondHandler;

public final class StarbondBalance {
    /**
     * The health, attack and speed tables are read only as ratios against their first entry, so
     * only their relative shape matters. For example, STANDARD_HEALTH at level 5 gives 32 / 16 =
     * 2.0 times the rabbit's stored max health.
     */
    private static final double[] STANDARD_HEALTH = {16, 19.2, 22.4, 25.6, 32, 40, 48, 64, 80, 96};
    private static final double[] LAZY_HEALTH = {20, 24, 28, 32, 40, 50, 60, 80, 100, 120};
    private static final double[] BRAVE_HEALTH = {24, 28.8, 33.6, 38.4, 48, 60, 72, 96, 120, 144};
    /**
     * Personalities without their own attack table fall back to SUPPORT_ATTACK in attackTable().
     */
    private static final double[] SUPPORT_ATTACK = {2, 2, 2, 2, 2, 3, 3, 3, 3, 4};
    private static final double[] AGGRESSIVE_ATTACK = {6, 6.2, 6.4, 6.7, 7, 7.3, 7.6, 7.9, 8.2, 9};
    private static final double[] BRAVE_ATTACK = {5, 5, 5, 5, 5, 6, 6, 6, 6, 7};
    private static final double[] WEIRD_ATTACK = {3, 3, 3, 3, 3, 3, 3, 3, 3, 4};
    private static final double[] STANDARD_SPEED = {0.150, 0.150, 0.152, 0.154, 0.156, 0.158, 0.160, 0.162, 0.164, 0.166};
    private static final double[] LAZY_SPEED = {0.130, 0.132, 0.134, 0.136, 0.138, 0.140, 0.142, 0.144, 0.146, 0.146};
    private static final double[] AGGRESSIVE_SPEED = {0.160, 0.162, 0.164, 0.166, 0.168, 0.170, 0.172, 0.174, 0.176, 0.178};
    /**
     * The cooldown tables are widened to double and also read as ratios against their first entry.
     * For example, AGGRESSIVE at level 10 gives 7 / 12 ≈ 0.583 of the raw cooldown.
     */
    private static final int[] GENTLE_COOLDOWN = {15, 15, 15, 14, 14, 13, 13, 13, 13, 13};
    private static final int[] CAUTIOUS_COOLDOWN = {15, 15, 15, 14, 14, 13, 13, 13, 13, 12};
    private static final int[] CURIOUS_LUCKY_COOLDOWN = {15, 15, 15, 15, 14, 13, 13, 13, 13, 12};
    private static final int[] LAZY_COOLDOWN = {20, 20, 19, 18, 18, 17, 17, 16, 16, 14};
    private static final int[] AGGRESSIVE_COOLDOWN = {12, 12, 11, 11, 10, 10, 9, 9, 8, 7};
    private static final int[] BRAVE_COOLDOWN = {15, 15, 14, 14, 13, 13, 13, 13, 12, 12};
    private static final int[] WEIRD_COOLDOWN = {20, 20, 20, 19, 18, 17, 16, 15, 14, 14};
    /**
     * GENTLE_RANGE and LUCKY_RANGE are returned as absolute values, while CAUTIOUS_RANGE below is
     * only a ratio applied to a configured base.
     */
    private static final double[] GENTLE_RANGE = {6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
    private static final double[] CAUTIOUS_RANGE = {10, 10.5D, 11.0D, 11.5D, 12.0D, 12.5D, 13.0D, 13.5D, 14.0D, 15.0D};
    private static final double[] LUCKY_RANGE = {3, 3.5D, 4.0D, 4.5D, 5.0D, 5.5D, 6.0D, 6.5D, 7.0D, 8.0D};
    /**
     * Every table whose name ends in SECONDS is multiplied by 20 when read.
     */
    private static final int[] CAUTIOUS_WARNING_CD_SECONDS = {30, 29, 29, 28, 28, 27, 27, 26, 26, 26};
    private static final int[] CAUTIOUS_GLOW_SECONDS = {10, 10, 11, 11, 12, 12, 13, 13, 14, 14};
    /**
     * These entries multiply a tick count supplied by the caller directly; they are not divided by
     * the first entry.
     */
    private static final double[] CURIOUS_TREASURE_CD_MULT = {1.0D, 0.95D, 0.92D, 0.89D, 0.86D, 0.83D, 0.80D, 0.77D, 0.74D, 0.70D};
    private static final int[] CURIOUS_ARCHEOLOGY_SECONDS = {60, 56, 52, 48, 44, 40, 36, 32, 28, 10};
    private static final double[] CURIOUS_HANDOFF_RANGE = {1.0D, 1.0D, 1.0D, 1.0D, 1.5D, 1.5D, 1.5D, 1.5D, 2.0D, 2.0D};
    private static final int[] LAZY_CROP_RANGE = {7, 7, 8, 8, 8, 9, 9, 9, 10, 10};
    private static final int[] LAZY_CROP_VERTICAL_RANGE = {2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
    private static final int[] LAZY_AMETHYST_VERTICAL_RANGE = {2, 2, 3, 3, 4, 4, 4, 5, 5, 5};
    private static final int[] LAZY_CROP_INTERVAL_TICKS = {160, 160, 150, 150, 140, 140, 130, 120, 110, 100};
    private static final int[] LAZY_CROP_TARGET_COUNT = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
    private static final float[] LAZY_CROP_SUCCESS = {0.55F, 0.60F, 0.65F, 0.70F, 0.75F, 0.80F, 0.85F, 0.90F, 0.95F, 1.00F};
    private static final int[] AGGRESSIVE_GROW_INTERVAL_TICKS = {20, 20, 10, 10, 10, 10, 10, 10, 10, 10};
    private static final float[] AGGRESSIVE_GROW_STEP_RATIO = {0.10F, 0.10F, 0.10F, 0.10F, 0.15F, 0.20F, 0.20F, 0.25F, 0.30F, 0.30F};
    private static final float[] AGGRESSIVE_GROW_CAP_RATIO = {1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F, 4.5F, 5.0F, 5.1F, 6.0F};
    private static final float[] AGGRESSIVE_HEAL_CHANCE = {0.05F, 0.08F, 0.10F, 0.12F, 0.14F, 0.16F, 0.18F, 0.20F, 0.25F, 0.30F};
    private static final float[] AGGRESSIVE_ATTACK_SPEED_CAP = {0.40F, 0.45F, 0.50F, 0.55F, 0.60F, 0.65F, 0.70F, 0.75F, 0.80F, 1.00F};
    private static final float[] AGGRESSIVE_MOVE_SPEED_CAP = {0.20F, 0.22F, 0.25F, 0.28F, 0.30F, 0.32F, 0.34F, 0.36F, 0.38F, 0.40F};
    private static final float[] AGGRESSIVE_EXPLOSION_MULT = {0.65F, 0.65F, 0.60F, 0.55F, 0.50F, 0.50F, 0.50F, 0.50F, 0.50F, 0.50F};
    private static final int[] AGGRESSIVE_LUNGE_CD = {24, 24, 23, 22, 21, 20, 19, 18, 17, 16};
    private static final int[] BRAVE_RESIST_INTERVAL_TICKS = {200, 190, 180, 170, 160, 150, 140, 130, 120, 120};
    private static final int[] BRAVE_DAMAGE_INTERVAL_TICKS = {100, 100, 100, 80, 80, 60, 60, 60, 60, 60};
    private static final float[] BRAVE_DAMAGE_STEP = {0.10F, 0.10F, 0.10F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F};
    private static final float[] BRAVE_DAMAGE_CAP = {0.10F, 0.20F, 0.30F, 0.40F, 0.50F, 0.60F, 0.80F, 0.90F, 1.00F, 1.00F};
    private static final float[] BRAVE_ARMOR_PIERCE = {0.10F, 0.15F, 0.20F, 0.25F, 0.30F, 0.35F, 0.40F, 0.45F, 0.50F, 0.50F};
    private static final float[] BRAVE_EXPLOSION_MULT = {0.65F, 0.65F, 0.60F, 0.60F, 0.55F, 0.55F, 0.50F, 0.50F, 0.50F, 0.50F};
    private static final int[] BRAVE_LUNGE_CD = {35, 35, 34, 33, 32, 31, 30, 29, 28, 26};
    /**
     * These two constants are returned as they are, without scaling by level.
     */
    private static final int BRAVE_BERSERK_TRIGGER_CHARGE_TICKS = 100;
    private static final int BRAVE_BERSERK_TRANSFORM_TICKS = 28;
    private static final float[] BRAVE_BERSERK_VISUAL_SCALE = {1.0F, 1.0F, 1.0F, 1.0F, 2.0F, 2.2F, 2.4F, 2.7F, 3.0F, 5.0F};
    private static final int[] BRAVE_BERSERK_DURATION_SECONDS = {0, 0, 0, 0, 11, 12, 14, 16, 18, 21};
    private static final int[] BRAVE_BERSERK_PROTECTION_SECONDS = {0, 0, 8, 9, 11, 12, 14, 16, 18, 21};
    private static final int[] BRAVE_BERSERK_COOLDOWN_SECONDS = {720, 720, 720, 690, 660, 630, 600, 570, 540, 480};
    /**
     * Only combatAttackRangeBonus reads this table, and only for AGGRESSIVE and BRAVE rabbits.
     */
    private static final double[] COMBAT_ATTACK_RANGE_BONUS = {0.0D, 0.0D, 0.0D, 0.0D, 0.5D, 0.5D, 0.5D, 0.5D, 1.0D, 1.5D};
    private static final int[] WEIRD_GUARD_COUNT = {1, 1, 2, 2, 2, 3, 3, 4, 5, 6};
    private static final int[] WEIRD_SUMMON_CD_SECONDS = {240, 220, 220, 200, 180, 160, 140, 120, 120, 120};
    private static final int[] WEIRD_LIGHTNING_CD_SECONDS = {80, 70, 60, 60, 50, 45, 40, 35, 30, 30};
    /**
     * The maximum number of stored lightning charges is 0 through level 3, 1 for levels 4 to 8,
     * and 2 at levels 9 and 10.
     */
    private static final int[] WEIRD_LIGHTNING_STORAGE = {0, 0, 0, 1, 1, 1, 1, 1, 2, 2};
    private static final int[] WEIRD_TOTEM_CD_SECONDS = {900, 840, 780, 720, 660, 600, 540, 480, 480, 360};
    private static final float[] WEIRD_EXPLOSION_MULT = {0.65F, 0.65F, 0.60F, 0.60F, 0.55F, 0.55F, 0.50F, 0.50F, 0.50F, 0.50F};

    private StarbondBalance() {}

    /**
     * A null data object counts as level 1. Otherwise the points are converted to a level by
     * StarbondHandler.levelFor, and the at() clamp then handles any level outside 1 to 10.
     */
    public static int level(RabbitTameData data) {
        return data == null ? 1 : StarbondHandler.levelFor(data.getStarbondPoints());
    }

    /**
     * For example, a BRAVE rabbit at level 10 gets 144 / 24 = 6.0 times its stored max health.
     */
    public static float scaledMaxHealth(RabbitTameData data) {
        return data.getMaxHealth() * (float) multiplier(healthTable(data), level(data));
    }

    public static float scaledAttackDamage(RabbitTameData data) {
        return data.getAttackDamage() * (float) multiplier(attackTable(data), level(data));
    }

    public static double scaledSpeed(RabbitTameData data) {
        return data.getSpeed() * multiplier(speedTable(data), level(data));
    }

    /**
     * The raw cooldown is scaled by the table ratio, rounded, and kept at 1 or more. For example,
     * a raw cooldown of 20 for an AGGRESSIVE rabbit at level 10 gives 20 × 7 / 12 = 11.67, which
     * rounds to 12.
     */
    public static int scaledAttackCooldown(RabbitTameData data) {
        int raw = data.getAttackCooldown();
        double[] table = attackCooldownTable(data);
        return Math.max(1, (int) Math.round(raw * multiplier(table, level(data))));
    }

    public static double gentleAuraRange(RabbitTameData data) {
        return at(GENTLE_RANGE, level(data));
    }

    public static int gentleSaturationIntervalTicks(RabbitTameData data) {
        int level = level(data);
        // The level bands shrink a 120-tick base interval, so level 8 gives 120 × 0.85 = 102
        // ticks. The 20-tick floor never applies with these multipliers.
        double mult = level >= 8 ? 0.85D : level >= 4 ? 0.90D : level >= 2 ? 0.95D : 1.0D;
        return Math.max(20, (int) Math.round(120.0D * mult));
    }

    public static boolean gentleGrantsRegen(RabbitTameData data) {
        return level(data) >= 10;
    }

    /**
     * The configured base is scaled by the level's entry divided by 10. For example, a base of 16
     * at level 10 gives 16 × 15 / 10 = 24.
     */
    public static double cautiousDetectRange(RabbitTameData data, double configuredBase) {
        return configuredBase * at(CAUTIOUS_RANGE, level(data)) / CAUTIOUS_RANGE[0];
    }

    public static int cautiousWarningCooldownTicks(RabbitTameData data) {
        return at(CAUTIOUS_WARNING_CD_SECONDS, level(data)) * 20;
    }

    public static int cautiousGlowTicks(RabbitTameData data) {
        return at(CAUTIOUS_GLOW_SECONDS, level(data)) * 20;
    }

    public static boolean cautiousNightVision(RabbitTameData data) {
        return level(data) >= 10;
    }

    public static boolean cautiousNightSpeed(RabbitTameData data) {
        return level(data) >= 5;
    }

    public static boolean cautiousNightJump(RabbitTameData data) {
        return level(data) >= 8;
    }

    public static double luckyAuraRange(RabbitTameData data) {
        return at(LUCKY_RANGE, level(data));
    }

    /**
     * The luck value rises in steps: 1 for levels 1 to 3, 2 for levels 4 to 6, 3 for levels 7 and
     * 8, 4 for level 9 and 5 for level 10.
     */
    public static int luckyLuckValue(RabbitTameData data) {
        int level = level(data);
        if (level >= 10) return 5;
        if (level >= 9) return 4;
        if (level >= 7) return 3;
        if (level >= 4) return 2;
        return 1;
    }

    public static int luckyAmplifier(RabbitTameData data) {
        // The amplifier is one below the luck value, so level 1 gives 0 and level 10 gives 4.
        return luckyLuckValue(data) - 1;
    }

    public static int curiousTreasureCooldownTicks(RabbitTameData data, int baseTicks) {
        // The result is rounded and kept at 20 ticks or more. For example, a base of 1200 at level
        // 10 gives 1200 × 0.70 = 840 ticks.
        return Math.max(20, (int) Math.round(baseTicks * at(CURIOUS_TREASURE_CD_MULT, level(data))));
    }

    public static int curiousArcheologyCooldownTicks(RabbitTameData data) {
        return at(CURIOUS_ARCHEOLOGY_SECONDS, level(data)) * 20;
    }

    public static double curiousDeliveryHandoffRange(RabbitTameData data) {
        return at(CURIOUS_HANDOFF_RANGE, level(data));
    }

    public static int lazyCropRange(RabbitTameData data) {
        return at(LAZY_CROP_RANGE, level(data));
    }

    public static int lazyCropVerticalRange(RabbitTameData data) {
        return at(LAZY_CROP_VERTICAL_RANGE, level(data));
    }

    public static int lazyAmethystVerticalRange(RabbitTameData data) {
        return at(LAZY_AMETHYST_VERTICAL_RANGE, level(data));
    }

    public static int lazyCropIntervalTicks(RabbitTameData data) {
        return at(LAZY_CROP_INTERVAL_TICKS, level(data));
    }

    public static int lazyCropTargetCount(RabbitTameData data) {
        return at(LAZY_CROP_TARGET_COUNT, level(data));
    }

    public static float lazyCropSuccessChance(RabbitTameData data) {
        return at(LAZY_CROP_SUCCESS, level(data));
    }

    public static int aggressiveGrowIntervalTicks(RabbitTameData data) {
        // A custom grow cooldown stored on the data overrides the table and is kept at 1 or more.
        // Without one, the value comes from the level's table entry.
        return data.getCustomGrowCooldown() != null ? Math.max(1, data.getCustomGrowCooldown()) : at(AGGRESSIVE_GROW_INTERVAL_TICKS, level(data));
    }

    public static float aggressiveGrowStepRatio(RabbitTameData data) {
        return at(AGGRESSIVE_GROW_STEP_RATIO, level(data));
    }

    public static float aggressiveGrowBonusCap(RabbitTameData data, float scaledBaseHealth) {
        // A custom grow maximum overrides the table and is kept at 0 or more. Without one, the cap
        // is the scaled base health times the level's ratio; for example, 40 health at level 4
        // gives 40 × 3.0 = 120.
        return data.getCustomGrowMax() != null ? Math.max(0.0F, data.getCustomGrowMax()) : scaledBaseHealth * at(AGGRESSIVE_GROW_CAP_RATIO, level(data));
    }

    public static int aggressiveRegenAmplifier(RabbitTameData data) {
        return level(data) >= 6 ? 1 : 0;
    }

    public static float aggressiveInstantHealChance(RabbitTameData data) {
        return at(AGGRESSIVE_HEAL_CHANCE, level(data));
    }

    public static double aggressiveAttackSpeedMultiplier(RabbitTameData data) {
        // The bonus is stacks times step, capped by the level's limit, then added to 1. At level
        // 1, 3 stacks give 1.24, while 6 stacks give 0.48, which is capped to give 1.40.
        return 1.0D + Math.min(at(AGGRESSIVE_ATTACK_SPEED_CAP, level(data)), data.getAggressiveAttackSpeedStacks() * aggressiveAttackSpeedStep(data));
    }

    public static float aggressiveAttackSpeedStep(RabbitTameData data) {
        return level(data) >= 10 ? 0.10F : 0.08F;
    }

    public static double aggressiveMoveSpeedMultiplier(RabbitTameData data) {
        // Each stack adds a fixed 0.04 before the cap is applied. At level 1, 6 stacks give 0.24,
        // which is capped at 0.20 to give 1.20.
        return 1.0D + Math.min(at(AGGRESSIVE_MOVE_SPEED_CAP, level(data)), data.getAggressiveMoveSpeedStacks() * 0.04F);
    }

    public static int aggressiveLungeCooldown(RabbitTameData data) {
        return at(AGGRESSIVE_LUNGE_CD, level(data));
    }

    public static int braveResistanceIntervalTicks(RabbitTameData data) {
        return at(BRAVE_RESIST_INTERVAL_TICKS, level(data));
    }

    public static float braveDamageMultiplier(RabbitTameData data) {
        // Combat ticks divided by the level's interval give whole stacks, and the Math.max guard
        // prevents division by zero. For example, at level 4, 250 combat ticks / 80 = 3 stacks,
        // and 3 × 0.20 = 0.60 is capped at 0.40, giving 1.40.
        int stacks = data.getCombatTicks() / Math.max(1, at(BRAVE_DAMAGE_INTERVAL_TICKS, level(data)));
        float bonus = Math.min(at(BRAVE_DAMAGE_CAP, level(data)), stacks * at(BRAVE_DAMAGE_STEP, level(data)));
        return 1.0F + bonus;
    }

    public static float braveArmorPierce(RabbitTameData data) {
        return at(BRAVE_ARMOR_PIERCE, level(data));
    }

    public static boolean braveArmorReductionAura(RabbitTameData data) {
        return level(data) >= 10;
    }

    public static int braveLungeCooldown(RabbitTameData data) {
        return at(BRAVE_LUNGE_CD, level(data));
    }

    public static boolean braveHasBerserk(RabbitTameData data) {
        return level(data) >= 3;
    }

    public static int braveBerserkTier(RabbitTameData data) {
        // The tier is 0 below level 5, 1 for levels 5 to 9, and 2 at level 10. The tier-based
        // berserk methods below switch between their values on this tier.
        return level(data) >= 10 ? 2 : level(data) >= 5 ? 1 : 0;
    }

    public static int braveBerserkChargeTicks() {
        return BRAVE_BERSERK_TRIGGER_CHARGE_TICKS;
    }

    public static int braveBerserkTransformTicks() {
        return BRAVE_BERSERK_TRANSFORM_TICKS;
    }

    public static int braveBerserkDurationTicks(RabbitTameData data) {
        return at(BRAVE_BERSERK_DURATION_SECONDS, level(data)) * 20;
    }

    public static int braveBerserkProtectionTicks(RabbitTameData data) {
        return at(BRAVE_BERSERK_PROTECTION_SECONDS, level(data)) * 20;
    }

    public static int braveBerserkCooldownTicks(RabbitTameData data) {
        return at(BRAVE_BERSERK_COOLDOWN_SECONDS, level(data)) * 20;
    }

    public static float braveBerserkDamageMultiplier(RabbitTameData data) {
        return braveBerserkTier(data) >= 2 ? 3.0F : 2.0F;
    }

    public static double braveBerserkMoveSpeedMultiplier(RabbitTameData data) {
        return braveBerserkTier(data) >= 2 ? 2.0D : 1.5D;
    }

    public static double braveBerserkAttackSpeedMultiplier(RabbitTameData data) {
        return braveBerserkTier(data) >= 2 ? 2.0D : 1.5D;
    }

    public static double braveBerserkAttackRangeBonus(RabbitTameData data) {
        return braveBerserkTier(data) >= 2 ? 2.0D : 1.0D;
    }

    public static float braveBerserkArmorPierce(RabbitTameData data) {
        // From tier 1 up, berserk ignores armor completely. At tier 0 it uses the normal per-level
        // pierce value.
        return braveBerserkTier(data) >= 1 ? 1.0F : braveArmorPierce(data);
    }

    public static float braveBerserkVisualScale(RabbitTameData data) {
        return braveBerserkVisualScaleForLevel(level(data));
    }

    /**
     * This takes an already-known level instead of data, and the at() clamp still keeps the index
     * in range.
     */
    public static float braveBerserkVisualScaleForLevel(int starbondLevel) {
        return at(BRAVE_BERSERK_VISUAL_SCALE, starbondLevel);
    }

    public static float braveBerserkLaserRadius(RabbitTameData data) {
        return braveBerserkLaserRadiusForLevel(level(data));
    }

    public static float braveBerserkLaserRadiusForLevel(int starbondLevel) {
        // The level is clamped to the range 3 to 10 before banding, so any level below 5 gives a
        // radius of 6.
        int clampedLevel = Math.max(3, Math.min(10, starbondLevel));
        if (clampedLevel >= 10) return 10.0F;
        if (clampedLevel >= 8) return 8.0F;
        if (clampedLevel >= 5) return 7.0F;
        return 6.0F;
    }

    public static float braveBerserkLaserDamage(RabbitTameData data) {
        int tier = braveBerserkTier(data);
        return tier >= 2 ? 30.0F : tier >= 1 ? 18.0F : 12.0F;
    }

    /**
     * Personalities other than AGGRESSIVE and BRAVE get no bonus. A BRAVE rabbit in active berserk
     * adds the tier bonus on top of the table value; for example, level 10 gives 1.5 + 2.0 = 3.5.
     */
    public static double combatAttackRangeBonus(RabbitTameData data) {
        RabbitTameData.RabbitPersonality personality = data.getPersonality();
        if (personality != RabbitTameData.RabbitPersonality.AGGRESSIVE && personality != RabbitTameData.RabbitPersonality.BRAVE) {
            return 0.0D;
        }
        double base = at(COMBAT_ATTACK_RANGE_BONUS, level(data));
        if (personality == RabbitTameData.RabbitPersonality.BRAVE && data.isBraveBerserkActive()) {
            base += braveBerserkAttackRangeBonus(data);
        }
        return base;
    }

    public static float explosionDamageMultiplier(RabbitTameData data) {
        // Only AGGRESSIVE, BRAVE and WEIRD reduce explosion damage. Every other personality gets
        // 1.0, which leaves the damage unchanged.
        float mult = switch (data.getPersonality()) {
            case AGGRESSIVE -> at(AGGRESSIVE_EXPLOSION_MULT, level(data));
            case BRAVE -> at(BRAVE_EXPLOSION_MULT, level(data));
            case WEIRD -> at(WEIRD_EXPLOSION_MULT, level(data));
            default -> 1.0F;
        };
        return mult;
    }

    public static float fallDamageMultiplier(RabbitTameData data) {
        // Fall damage is taken in full below level 5, halved for levels 5 to 8, and removed
        // entirely from level 9.
        int level = level(data);
        if (level >= 9) return 0.0F;
        if (level >= 5) return 0.5F;
        return 1.0F;
    }

    public static int weirdGuardCount(RabbitTameData data) {
        return at(WEIRD_GUARD_COUNT, level(data));
    }

    public static int weirdSummonCooldownTicks(RabbitTameData data) {
        return at(WEIRD_SUMMON_CD_SECONDS, level(data)) * 20;
    }

    public static int weirdLightningCooldownTicks(RabbitTameData data) {
        return at(WEIRD_LIGHTNING_CD_SECONDS, level(data)) * 20;
    }

    public static int weirdLightningStorageLimit(RabbitTameData data) {
        return at(WEIRD_LIGHTNING_STORAGE, level(data));
    }

    public static boolean weirdLightningHitsAll(RabbitTameData data) {
        return level(data) >= 10;
    }

    public static int weirdTotemCooldownTicks(RabbitTameData data) {
        return at(WEIRD_TOTEM_CD_SECONDS, level(data)) * 20;
    }

    private static double[] healthTable(RabbitTameData data) {
        // Only BRAVE and LAZY have their own health curves; all other personalities share
        // STANDARD_HEALTH.
        return switch (data.getPersonality()) {
            case BRAVE -> BRAVE_HEALTH;
            case LAZY -> LAZY_HEALTH;
            default -> STANDARD_HEALTH;
        };
    }

    private static double[] attackTable(RabbitTameData data) {
        return switch (data.getPersonality()) {
            case AGGRESSIVE -> AGGRESSIVE_ATTACK;
            case BRAVE -> BRAVE_ATTACK;
            case WEIRD -> WEIRD_ATTACK;
            default -> SUPPORT_ATTACK;
        };
    }

    private static double[] speedTable(RabbitTameData data) {
        return switch (data.getPersonality()) {
            case AGGRESSIVE -> AGGRESSIVE_SPEED;
            case LAZY -> LAZY_SPEED;
            default -> STANDARD_SPEED;
        };
    }

    private static double[] attackCooldownTable(RabbitTameData data) {
        // This switch has no default branch, so it names every personality and a new personality
        // needs a case here. Each call allocates a fresh double copy of the chosen int table.
        return switch (data.getPersonality()) {
            case AGGRESSIVE -> toDouble(AGGRESSIVE_COOLDOWN);
            case BRAVE -> toDouble(BRAVE_COOLDOWN);
            case WEIRD -> toDouble(WEIRD_COOLDOWN);
            case LAZY -> toDouble(LAZY_COOLDOWN);
            case GENTLE -> toDouble(GENTLE_COOLDOWN);
            case CAUTIOUS -> toDouble(CAUTIOUS_COOLDOWN);
            case CURIOUS, LUCKY -> toDouble(CURIOUS_LUCKY_COOLDOWN);
        };
    }

    private static double multiplier(double[] table, int level) {
        // Dividing by the first entry makes level 1 return exactly 1.0, so each returned value
        // scales the rabbit's own stored base stat.
        return at(table, level) / table[0];
    }

    private static double at(double[] values, int level) {
        return values[index(level)];
    }

    private static float at(float[] values, int level) {
        return values[index(level)];
    }

    private static int at(int[] values, int level) {
        return values[index(level)];
    }

    private static int index(int level) {
        // The index maps level 1 to 0 and level 10 to 9. Levels of 0 or below map to 0, and levels
        // of 11 or more map to 9, so tables must keep ten entries.
        return Math.max(0, Math.min(9, level - 1));
    }

    private static double[] toDouble(int[] values) {
        // Each int is widened to double in a new array of the same length.
        double[] out = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i];
        }
        return out;
    }
}
