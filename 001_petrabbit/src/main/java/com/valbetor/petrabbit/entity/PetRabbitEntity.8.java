package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.handler.CombatTargeting;
import com.valbetor.petrabbit.inventory.BunnyArmorInventory;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1463;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3481;

public class PetRabbitEntity extends class_1463 {
    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }

    private enum DimensionTreasure {
        OVERWORLD,
        NETHER,
        END
    }

    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private int starbondCompanionTicks;
    private int starbondAbilityCooldown;
    private int starbondBiomeCooldown;
    private String starbondVisitedDimensions = "";
    private String starbondVisitedBiomes = "";
    private int warningCooldown;
    private class_1799 feedingUpgrade = class_1799.field_8037;
    private final class_1799[] backpackItems = new class_1799[36];
    private int starbondLastAwardTick;
    private int backpackFeedCooldown;
    private int actionType;
    private int actionTicks;
    private int actionCooldownTicks;
    private int noCommandTicks;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private int lazyCropCooldown = 40;
    private class_2338 forageTarget;
    private int forageEatTimer;
    private int forageFoodType;
    private int forageStuckTicks;
    private double lastForageX;
    private double lastForageZ;
    private UUID combatTargetUuid;
    private int combatTargetMemoryTicks;
    private int combatAttackCooldown;
    private int combatLungeCooldown;
    private int braveArmorBreakCooldown;
    private int curiousOverworldTreasureCooldown;
    private int curiousNetherTreasureCooldown;
    private int curiousEndTreasureCooldown;
    private int curiousArcheologyCooldown;
    private int curiousMagnifierTicks;

    private void decrementCropAge(class_3218 serverWorld, class_2338 pos, class_2680 state, class_2758 property) {
        int value = state.method_11654(property);
        serverWorld.method_8652(pos, state.method_11657(property, Math.max(0, value - 1)), 2);
    }

    // Counts ticks spent navigating on the ground without horizontal progress.
    private boolean isForageNavigationStuck(int limit) {
        if (method_5942().method_6357() || !method_24828()) {
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            return false;
        }
        double dx = method_23317() - lastForageX;
        double dz = method_23321() - lastForageZ;
        // The baseline is moved every tick before the check, so each call measures only the
        // movement since the previous call.
        lastForageX = method_23317();
        lastForageZ = method_23321();
        // The squared distance avoids a square root. 0.00025 is about 0.0158 squared, so a tick
        // that moves less than about 0.0158 horizontally counts as stalled.
        if (dx * dx + dz * dz > 0.00025) {
            forageStuckTicks = 0;
            return false;
        }
        // The counter is pre-incremented, so with limit 40 this first returns true on the 41st
        // stalled call. It keeps returning true until movement or the early branch resets it.
        return ++forageStuckTicks > limit;
    }

    private void clearForageTarget() {
        forageTarget = null;
        forageEatTimer = 0;
        forageFoodType = 0;
        forageStuckTicks = 0;
    }

    private boolean canFullHealthForage() {
        return isFullHealthForageEnabled();
    }

    private void teleportNearOwner(class_3222 owner) {
        if (owner.method_37908() != method_37908()) return;
        class_243 ownerPos = owner.method_19538();
        // This makes up to 10 tries at a random offset in [-2, 2) on X and Z, at the owner's
        // height. It stops at the first success. If every try fails, the rabbit stays where it is.
        for (int i = 0; i < 10; i++) {
            double dx = (method_6051().method_43057() - 0.5) * 4.0;
            double dz = (method_6051().method_43057() - 0.5) * 4.0;
            if (method_6082(ownerPos.field_1352 + dx, ownerPos.field_1351, ownerPos.field_1350 + dz, true)) break;
        }
    }

    private void tickCooldowns() {
        if (starbondAbilityCooldown > 0) starbondAbilityCooldown--;
        if (warningCooldown > 0) warningCooldown--;
        if (starbondBiomeCooldown > 0) starbondBiomeCooldown--;
        if (starbondLastAwardTick > 0) starbondLastAwardTick--;
        if (backpackFeedCooldown > 0) backpackFeedCooldown--;
        // This cooldown only counts down while the personality is BRAVE. Under any other
        // personality it stays frozen.
        if (braveArmorBreakCooldown > 0 && ensurePersonality() == RabbitPersonality.BRAVE) braveArmorBreakCooldown--;
    }

    private void tickCombatCooldowns() {
        if (combatAttackCooldown > 0) combatAttackCooldown--;
        if (combatLungeCooldown > 0) combatLungeCooldown--;
        // The target is forgotten only on the tick memory drops from 1 to 0. While memory is
        // already 0, the UUID is left as is.
        if (combatTargetMemoryTicks > 0 && --combatTargetMemoryTicks <= 0) combatTargetUuid = null;
    }

    private void tickBackpackFeeding() {
        // At most one item is eaten per call. The first slot with a positive heal amount is the
        // only one tried.
        if (!hasBackpack() || backpackFeedCooldown > 0 || method_6032() >= method_6063() || !BunnyArmorInventory.isSophisticatedFeedingUpgrade(feedingUpgrade)) return;
        for (int i = 0; i < backpackItems.length; i++) {
            class_1799 stack = backpackItems[i];
            float healAmount = backpackFoodHealAmount(stack);
            if (healAmount <= 0.0F) continue;
            float before = method_6032();
            method_6025(healAmount);
            // The gain is measured, not assumed. With 4.0 healing at 18 of 20 health, 2.0 is
            // recorded.
            float gained = method_6032() - before;
            // If healing gains nothing, no item is used and no cooldown is set, so feeding is
            // retried on the next call.
            if (gained <= 0.0F) return;
            stack.method_7934(1);
            setBackpackItem(i, stack);
            backpackFeedCooldown = 60;
            recordHeal(gained, getOwner((class_3218) method_37908()));
            noteCommand();
            method_5783(class_3417.field_14693, 0.8F, 1.4F);
            spawnHearts();
            return;
        }
    }

    private static float backpackFoodHealAmount(class_1799 stack) {
        // Each heal amount is 4, 2 or 1. A return of 0 means the stack is not eaten from the
        // backpack.
        if (stack.method_31574(ModItems.ALFALFA) || stack.method_31574(ModItems.WILD_ALFALFA)) return 4.0F;
        if (stack.method_31574(class_1802.field_8179) || stack.method_31574(class_1802.field_8491)) return 2.0F;
        if (stack.method_31574(class_2246.field_10479.method_8389()) || stack.method_31574(class_2246.field_10214.method_8389())) return 1.0F;
        return 0.0F;
    }

    private void tickPersonalityEffects() {
        if (!(method_37908() instanceof class_3218 serverWorld) || ownerUuid == null) return;
        RabbitPersonality personality = ensurePersonality();
        class_3222 owner = getOwner(serverWorld);
        // An owner in another world, or with method_5805 false, is treated as absent.
        if (owner != null && (owner.method_37908() != serverWorld || !owner.method_5805())) owner = null;
        if (personality == RabbitPersonality.CAUTIOUS) {
            tickCautiousEffects(serverWorld, owner);
        }
        if (sleeping || owner == null) return;
        switch (personality) {
            case GENTLE -> tickGentleEffects(owner);
            case LUCKY -> tickLuckyEffects(owner);
            default -> {
            }
        }
    }

    private void tickGentleEffects(class_3222 owner) {
        double range = gentleAuraRange();
        // The squared distance is compared to the squared range to avoid a square root.
        if (method_5858(owner) > range * range) return;
        owner.method_6092(new class_1293(class_1294.field_5907, 40, 0, true, true));
        // The pulse and its 2 starbond points come only on ticks that are a multiple of the
        // interval.
        if (field_6012 % gentleSaturationIntervalTicks() == 0) {
            owner.method_6092(new class_1293(class_1294.field_5922, 1, 0, true, false));
            awardAbilityStarbond(2, owner);
        }
        if (getStarbondLevel() >= 10) applyGentleRegenToAllies(range);
    }

    private void applyGentleRegenToAllies(double range) {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        List<class_1309> allies = serverWorld.method_8390(class_1309.class, method_5829().method_1014(range), entity -> entity.method_5805() && isPetRabbitFriendly(entity));
        for (class_1309 ally : allies) {
            ally.method_6092(new class_1293(class_1294.field_5924, 60, 0, true, true));
        }
    }

    private void tickLuckyEffects(class_3222 owner) {
        double range = luckyAuraRange();
        if (method_5858(owner) > range * range) return;
        owner.method_6092(new class_1293(class_1294.field_5926, 80, luckyAmplifier(), false, true));
    }

    private void tickCautiousEffects(class_3218 serverWorld, class_3222 owner) {
        // This runs on every 10th tick only. warningCooldown is decremented every tick in
        // tickCooldowns, so its value counts ticks, not checks.
        if (field_6012 % 10 != 0) return;
        double detectRange = cautiousDetectRange();
        List<class_1308> hostiles = getHostilesInRange(serverWorld, detectRange);
        // actionType 4 is woken the same way as sleeping.
        if (!hostiles.isEmpty() && (sleeping || actionType == 4)) {
            wakeForCautiousThreat(serverWorld);
        }
        if (owner == null) return;
        // 100.0 is 10 squared, so the owner must be within 10 blocks.
        boolean ownerNear = method_5858(owner) <= 100.0;
        if (ownerNear && (!serverWorld.method_8597().comp_642() || serverWorld.method_23886())) {
            // The buffs add up by starbond level: one at 5, a second at 8 and a third at 10. The
            // 240-tick length is reapplied every 10 ticks, so the effects stay up while the
            // condition holds.
            if (getStarbondLevel() >= 5) owner.method_6092(new class_1293(class_1294.field_5904, 240, 0, false, true));
            if (getStarbondLevel() >= 8) owner.method_6092(new class_1293(class_1294.field_5913, 240, 0, false, true));
            if (getStarbondLevel() >= 10) owner.method_6092(new class_1293(class_1294.field_5925, 240, 0, false, true));
        }
        if (hostiles.isEmpty() || warningCooldown > 0 || !ownerNear) return;
        owner.method_6092(new class_1293(class_1294.field_5904, 300, 0, false, true));
        // Hostiles are detected within detectRange, but every hostile within twice that range is
        // marked.
        for (class_1308 hostile : getHostilesInRange(serverWorld, detectRange * 2.0)) {
            hostile.method_6092(new class_1293(class_1294.field_5912, cautiousGlowTicks(), 0, false, true));
        }
        warningCooldown = cautiousWarningCooldownTicks();
        awardAbilityStarbond(3, owner);
    }

    private void wakeForCautiousThreat(class_3218 serverWorld) {
        noCommandTicks = 0;
        clearHutchOccupant(serverWorld);
        sleepingInHutch = false;
        sleeping = false;
        actionType = 10;
        actionTicks = 10;
        // After being woken, the rabbit gets a 600-tick action cooldown.
        actionCooldownTicks = 600;
    }

    private List<class_1308> getHostilesInRange(class_3218 serverWorld, double range) {
        return serverWorld.method_8390(class_1308.class, method_5829().method_1014(range), mob -> isHostileCombatTarget(mob));
    }

    private boolean isHostileCombatTarget(class_1309 target) {
        if (target == null || !target.method_5805() || target == this) return false;
        // Players and other pet rabbits are never hostile, even when they target this rabbit or
        // its owner.
        if (target instanceof class_1657 || target instanceof PetRabbitEntity) return false;
        if (isFriendlyCombatTarget(target)) return false;
        // A tamed tameable returns here before the category check. It is hostile only while it
        // targets this rabbit or this rabbit's owner.
        if (target instanceof class_1321 tameable && tameable.method_6181()) {
            class_1297 tameableTarget = tameable.method_5968();
            return tameableTarget == this || (tameableTarget instanceof class_1657 player && isOwner(player));
        }
        if (target.method_5864().method_5891() == class_1311.field_6302 || target instanceof class_1588) return true;
        class_1297 mobTarget = target instanceof class_1308 mob ? mob.method_5968() : null;
        if (mobTarget == this) return true;
        if (mobTarget instanceof class_1657 player && isOwner(player)) return true;
        return CombatTargeting.isKnownHostileModEntity(target);
    }

    private boolean isFriendlyCombatTarget(class_1309 target) {
        return isPetRabbitFriendly(target);
    }

    private boolean canRunLazyCropGoal() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return false;
        if (isUsingToilet() || ensurePersonality() != RabbitPersonality.LAZY || !canBoostCrops() || mode == PetMode.STAY || sleeping || method_6479() || method_5968() != null || method_6065() != null) return false;
        // The countdown only advances on calls that pass every guard above. It starts at 40, then
        // restarts at 160 after each attempt.
        lazyCropCooldown--;
        if (lazyCropCooldown > 0) return false;
        lazyCropCooldown = 160;
        // The cooldown is already reset when the rank check fails, so an outranked rabbit waits a
        // full 160 again.
        return activeLazyRankInChunk(serverWorld) <= 2;
    }

    private void runLazyCropGoal() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = getOwner(serverWorld);
        // The guards are rechecked here because state can change between the check and the run.
        if (ensurePersonality() != RabbitPersonality.LAZY || !canBoostCrops() || mode == PetMode.STAY || sleeping || method_6479() || method_5968() != null) return;
        boolean grew = false;
        int tries = 1 + method_6051().method_43048(2);
        for (int i = 0; i < tries; i++) {
            class_2338 pos = randomGrowable(serverWorld);
            if (pos != null && method_6051().method_43057() < lazyCropSuccessChance() && grow(serverWorld, pos)) grew = true;
        }
        // The reward is 5 points per run, however many tries succeeded.
        if (grew) addStarbondPoints(5, owner);
    }

    // Nearest useful growable in range; a minor growable only when no useful one is found.
    private class_2338 randomGrowable(class_3218 serverWorld) {
        class_2338 center = method_24515();
        class_2338 growable = null;
        double growableDistance = Double.MAX_VALUE;
        double minorGrowableDistance = Double.MAX_VALUE;
        int range = lazyCropRange();
        // The search covers range blocks on each horizontal side and 2 blocks vertically. For
        // example, range 4 scans 9 by 5 by 9, or 405 positions.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-range, -2, -range), center.method_10069(range, 2, range))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!(state.method_26204() instanceof class_2256 fertilizable) || !fertilizable.method_9651(serverWorld, pos, state, false)) continue;
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (isUsefulGrowable(state) && distance < growableDistance) {
                growableDistance = distance;
                growable = pos.method_10062();
            } else if (growable == null && isMinorGrowable(state) && distance < minorGrowableDistance) {
                minorGrowableDistance = distance;
                growable = pos.method_10062();
            }
        }
        return growable;
    }

    private boolean grow(class_3218 serverWorld, class_2338 pos) {
        class_2680 state = serverWorld.method_8320(pos);
        if (!(state.method_26204() instanceof class_2256 fertilizable)) return false;
        if (!fertilizable.method_9650(serverWorld, serverWorld.field_9229, pos, state)) return false;
        fertilizable.method_9652(serverWorld, serverWorld.field_9229, pos, state);
        // bone meal effect
        serverWorld.method_20290(1505, pos, 0);
        return true;
    }

    private static boolean isUsefulGrowable(class_2680 state) {
        return state.method_26164(class_3481.field_20341) || state.method_26164(class_3481.field_15462) || state.method_27852(class_2246.field_9984) || state.method_27852(class_2246.field_10168) || state.method_27852(class_2246.field_10302) || state.method_27852(class_2246.field_9974) || state.method_27852(class_2246.field_16999);
    }

    private static boolean isMinorGrowable(class_2680 state) {
        // A minor growable is any fertilizable block except these four.
        return !state.method_27852(class_2246.field_10479) && !state.method_27852(class_2246.field_10214) && !state.method_27852(class_2246.field_10112) && !state.method_27852(class_2246.field_10313);
    }

    // Rank of this rabbit among the active lazy rabbits in its chunk, ordered by UUID.
    private int activeLazyRankInChunk(class_3218 serverWorld) {
        int chunkX = method_31476().field_9181;
        int chunkZ = method_31476().field_9180;
        // Shifting by 4 turns chunk coordinates into block coordinates. For example, chunk X -2
        // spans -32 to -16, over the full world height.
        class_238 box = new class_238(chunkX << 4, serverWorld.method_31607(), chunkZ << 4, (chunkX << 4) + 16, serverWorld.method_31600(), (chunkZ << 4) + 16);
        int rank = 0;
        UUID self = method_5667();
        List<PetRabbitEntity> rabbits = serverWorld.method_8390(PetRabbitEntity.class, box, entity -> true);
        for (PetRabbitEntity rabbit : rabbits) {
            if (rabbit.isPetRabbitTamed() && rabbit.getPersonality() == RabbitPersonality.LAZY && rabbit.canBoostCrops() && rabbit.getPetMode() != PetMode.STAY && !rabbit.isPetRabbitSleeping()) {
                // The comparison uses <=, so the rabbit counts itself. The lowest UUID gets rank
                // 1, and only the two lowest ranks in a chunk grow crops.
                if (rabbit.method_5667().compareTo(self) <= 0) rank++;
            }
        }
        return rank;
    }

    private void tickStarbondCompanion() {
        if (ownerUuid == null || !(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerUuid);
        if (owner == null || owner.method_37908() != serverWorld) return;
        // 256.0 is 16 squared. Companion ticks pause rather than reset while the owner is farther
        // away.
        if (method_5858(owner) > 256.0) return;
        starbondCompanionTicks++;
        // This awards 10 points per 1200 counted ticks.
        if (starbondCompanionTicks >= 1200) {
            starbondCompanionTicks = 0;
            addStarbondPoints(10, owner);
        }
    }

    private void tickStarbondExploration() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        String dimension = serverWorld.method_27983().method_29177().toString();
        // The first dimension recorded gives no points. Each later new dimension gives 100.
        if (starbondVisitedDimensions == null || starbondVisitedDimensions.isBlank()) {
            starbondVisitedDimensions = dimension;
        } else if (!hasSeen(starbondVisitedDimensions, dimension)) {
            starbondVisitedDimensions = addSeen(starbondVisitedDimensions, dimension);
            addStarbondPoints(100, getOwner(serverWorld));
        }
        // Biomes are sampled at most once per 100 ticks, only in FOLLOW mode with the owner within
        // 16 blocks. Each new biome gives 30 points.
        if (mode != PetMode.FOLLOW || starbondBiomeCooldown > 0) return;
        class_3222 owner = getOwner(serverWorld);
        if (owner == null || method_5858(owner) > 256.0) return;
        starbondBiomeCooldown = 100;
        String biome = biomeKey(serverWorld);
        if (biome != null && !hasSeen(starbondVisitedBiomes, biome)) {
            starbondVisitedBiomes = addSeen(starbondVisitedBiomes, biome);
            addStarbondPoints(30, owner);
        }
    }

    private void tickCuriousTreasure() {
        if (ensurePersonality() != RabbitPersonality.CURIOUS) return;
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = getOwner(serverWorld);
        if (owner == null || owner.method_37908() != serverWorld) return;
        // While a delivery is in progress, every other curious behaviour is skipped.
        if (tickCuriousDelivery(serverWorld, owner)) return;
        tickCuriousSuspiciousCache(serverWorld);
        if (curiousMagnifierTicks > 0) curiousMagnifierTicks--;
        // Every 600 ticks the rabbit scans a radius of 8. The magnifier gets 200 ticks if
        // something is found and 0 if not.
        if (field_6012 % 600 == 0) {
            class_2338 detected = nearestSuspiciousBlock(serverWorld, 8);
            curiousMagnifierTicks = detected == null ? 0 : 200;
            if (detected != null) {
                method_5988().method_20248(detected.method_10263() + 0.5, detected.method_10264() + 0.5, detected.method_10260() + 0.5);
                actionType = 3;
                // This evaluates to 60.
                actionTicks = Math.min(200, 60);
            }
        }
        boolean paused = isCuriousPaused(owner);
        // Only the current dimension's treasure cooldown counts down, and only while not paused.
        if (!paused) tickCuriousDimensionCooldown(serverWorld);
        if (curiousArcheologyCooldown > 0) curiousArcheologyCooldown--;
        // Digging only starts when no other action is running (actionType 0).
        if (paused || mode == PetMode.STAY || actionType != 0) return;
        if (isAutoArcheologyEnabled() && curiousArcheologyCooldown <= 0 && tryCuriousArcheology(serverWorld, owner)) return;
        if (serverWorld.method_27983() == class_1937.field_25180) {
            // The cooldown is set only after a successful dig, so a failed dig is retried on the
            // next tick.
            if (curiousNetherTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.NETHER)) {
                curiousNetherTreasureCooldown = scaledCuriousTreasureCooldown(3600);
            }
        } else if (serverWorld.method_27983() == class_1937.field_25181) {
            if (curiousEndTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.END)) {
                curiousEndTreasureCooldown = scaledCuriousTreasureCooldown(4800);
            }
        } else {
            if (curiousOverworldTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.OVERWORLD)) {
                curiousOverworldTreasureCooldown = scaledCuriousTreasureCooldown(2400);
            }
        }
    }

    private boolean isCuriousPaused(class_3222 owner) {
        if (method_6065() != null || method_5968() != null || field_6235 > 0) return true;
        if (mode == PetMode.FOLLOW && owner.method_5624()) return true;
        return sleeping || method_6479();
    }

    private void tickCuriousDimensionCooldown(class_3218 serverWorld) {
        if (serverWorld.method_27983() == class_1937.field_25180) {
            if (curiousNetherTreasureCooldown > 0) curiousNetherTreasureCooldown--;
        } else if (serverWorld.method_27983() == class_1937.field_25181) {
            if (curiousEndTreasureCooldown > 0) curiousEndTreasureCooldown--;
        } else {
            if (curiousOverworldTreasureCooldown > 0) curiousOverworldTreasureCooldown--;
        }
    }

    /**
     * This resets all three dimension cooldowns at once, whichever dimension the rabbit is in.
     */
    private void startCuriousTreasureCooldowns() {
        curiousOverworldTreasureCooldown = scaledCuriousTreasureCooldown(2400);
        curiousNetherTreasureCooldown = scaledCuriousTreasureCooldown(3600);
        curiousEndTreasureCooldown = scaledCuriousTreasureCooldown(4800);
    }

}
