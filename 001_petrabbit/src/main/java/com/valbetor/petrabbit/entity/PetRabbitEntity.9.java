package com.valbetor.petrabbit.entity;
import java.util.List;
import net.minecraft.class_1294;
import net.minecraft.class_1463;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8174;

public class PetRabbitEntity extends class_1463 {
    // 0 = no action, 11 = curious digging
    private int actionType;
    private int actionTicks;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private boolean shedCooldownInitialized;
    private int shedTicks;
    private int curiousArcheologyCooldown;
    private int curiousCachedSuspiciousTicks;
    private class_2338 curiousCachedSuspiciousPos;

    private static final double[] CURIOUS_TREASURE_CD_MULT =
            {1.0, 0.95, 0.92, 0.89, 0.86, 0.83, 0.80, 0.77, 0.74, 0.70};
    private static final int[] CURIOUS_ARCHEOLOGY_SECONDS =
            {60, 56, 52, 48, 44, 40, 36, 32, 28, 10};
    private static final double[] CURIOUS_HANDOFF_RANGE =
            {1.0, 1.0, 1.0, 1.0, 1.5, 1.5, 1.5, 1.5, 2.0, 2.0};

    private enum DimensionTreasure { OVERWORLD, NETHER, END }

    private class_1799 curiousPendingDelivery = class_1799.field_8037;
    private boolean curiousPendingDeliveryArcheology;

    private int scaledCuriousTreasureCooldown(int baseTicks) {
        // The cooldown never drops below 20 ticks; for example 1200 ticks at level 9 (0.70) gives
        // 840.
        return Math.max(20, (int)Math.round(baseTicks * at(CURIOUS_TREASURE_CD_MULT, getStarbondLevel())));
    }

    private boolean digCuriousTreasure(class_3218 serverWorld, class_3222 owner, DimensionTreasure dimension) {
        beginCuriousDig();
        class_1799 treasure = rollCuriousTreasure(dimension, owner);
        if (shouldDropCuriousTreasure()) {
            dropTreasureAtRabbit(serverWorld, treasure);
        } else {
            queueCuriousDelivery(treasure, false);
        }
        // The same 10 points are given whatever was rolled.
        addStarbondPoints(10, owner);
        // Dust uses the block under the rabbit's feet.
        spawnCuriousDust(serverWorld, method_24515().method_10074());
        method_5783(class_3417.field_15211, 0.8f, 1.3f);
        return true;
    }

    private class_1799 rollCuriousTreasure(DimensionTreasure dimension, class_3222 owner) {
        // 144 is 12 squared, so the owner must be within 12 blocks.
        final boolean lucky = owner != null
                && owner.method_6059(class_1294.field_5926)
                && method_5858(owner) <= 144;
        int roll = method_6051().method_43048(1000);
        // Nearby lucky rabbits are rewarded on every lucky roll, before the 20% check, so they get
        // points even when the normal table is used.
        if (lucky) awardNearbyLuckyBunnies(owner);
        // Lucky Bunny passive: 20% chance for a separate high-tier roll
        if (lucky && method_6051().method_43048(100) < 20) {
            // This path draws a second roll from the high-tier table, and the first roll is
            // discarded.
            return rollLuckyCuriousTreasure(dimension, method_6051().method_43048(1000));
        }
        // The bonus moves the roll toward the rarer end of each table and is capped at 999, so it
        // never leaves the table; for example 950 becomes 999, the last overworld branch.
        if (lucky) roll = Math.min(999, roll + 80);
        return switch (dimension) {
            case NETHER -> rollNetherCuriousTreasure(roll);
            case END -> rollEndCuriousTreasure(roll);
            default -> rollOverworldCuriousTreasure(roll);
        };
    }

    private void awardNearbyLuckyBunnies(class_3222 owner) {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        for (PetRabbitEntity rabbit : serverWorld.method_8390(PetRabbitEntity.class, owner.method_5829().method_1014(12.0),
                e -> e.method_5805() && e.isPetRabbitTamed()
                        && e.getPersonality() == RabbitPersonality.LUCKY && e.isOwner(owner))) {
            rabbit.awardAbilityStarbond(5, owner);
        }
    }

    private class_1799 rollLuckyCuriousTreasure(DimensionTreasure dimension, int roll) {
        return switch (dimension) {
            case NETHER -> roll < 220 ? stack(class_1802.field_8155, 6, 12)
                    : roll < 400 ? stack(class_1802.field_8695, 2, 4)
                    : roll < 560 ? stack(class_1802.field_8894, 1, 2)
                    : roll < 700 ? stack(class_1802.field_22421, 1, 2)
                    : roll < 850 ? new class_1799(class_1802.field_8070)
                    : roll < 980 ? stack(class_1802.field_8790, 4, 8) : new class_1799(class_1802.field_22021);
            case END -> roll < 220 ? stack(class_1802.field_8634, 2, 4)
                    : roll < 380 ? stack(class_1802.field_8287, 2, 5)
                    : roll < 550 ? stack(class_1802.field_8233, 5, 10)
                    : roll < 710 ? stack(class_1802.field_8056, 2, 4)
                    : roll < 870 ? new class_1799(class_1802.field_8477)
                    : roll < 990 ? new class_1799(class_1802.field_8815) : new class_1799(class_1802.field_8137);
            default -> roll < 180 ? stack(class_1802.field_8071, 1, 2)
                    : roll < 340 ? new class_1799(class_1802.field_8448)
                    : roll < 480 ? new class_1799(class_1802.field_8175)
                    : roll < 650 ? stack(class_1802.field_8687, 2, 4)
                    : roll < 800 ? stack(class_1802.field_8695, 2, 3)
                    : roll < 930 ? new class_1799(class_1802.field_8477) : new class_1799(class_1802.field_8598);
        };
    }

    private class_1799 rollOverworldCuriousTreasure(int roll) {
        if (roll < 150) return stack(class_1802.field_8317, 1, 3);
        if (roll < 270) return stack(class_1802.field_8179, 1, 2);
        if (roll < 370) return stack(class_1802.field_8567, 1, 2);
        if (roll < 450) return stack(class_1802.field_8491, 1, 2);
        if (roll < 530) return stack(class_1802.field_8324, 1, 2);
        if (roll < 610) return stack(class_1802.field_8713, 1, 3);
        if (roll < 750) return stack(class_1802.field_8675, 2, 5);
        if (roll < 850) return stack(class_1802.field_8397, 1, 4);
        if (roll < 910) return new class_1799(class_1802.field_8620);
        if (roll < 950) return new class_1799(class_1802.field_8695);
        if (roll < 990) return new class_1799(class_1802.field_8687);
        // Rolls 990 to 997 give two of the same item.
        if (roll < 998) return new class_1799(class_1802.field_8687, 2);
        // Only rolls 998 and 999 reach this branch, a 0.2% chance.
        return new class_1799(class_1802.field_8598);
    }

    private class_1799 rollNetherCuriousTreasure(int roll) {
        if (roll < 200) return stack(class_1802.field_8155, 2, 6);
        if (roll < 380) return stack(class_1802.field_8397, 2, 6);
        if (roll < 500) return stack(class_1802.field_8601, 1, 3);
        if (roll < 600) return stack(class_1802.field_8183, 1, 2);
        if (roll < 680) return new class_1799(class_1802.field_8135);
        if (roll < 760) return stack(class_1802.field_8729, 2, 4);
        if (roll < 820) return stack(class_1802.field_8067, 2, 4);
        if (roll < 870) return stack(class_1802.field_23843, 4, 8);
        if (roll < 920) return new class_1799(class_1802.field_8695);
        if (roll < 950) return new class_1799(class_1802.field_8070);
        if (roll < 970) return new class_1799(class_1802.field_22421);
        if (roll < 990) return stack(class_1802.field_8790, 2, 4);
        return new class_1799(class_1802.field_22021);
    }

    private class_1799 rollEndCuriousTreasure(int roll) {
        if (roll < 200) return stack(class_1802.field_8634, 1, 2);
        if (roll < 380) return stack(class_1802.field_8233, 2, 5);
        if (roll < 500) return stack(class_1802.field_8882, 1, 3);
        if (roll < 620) return stack(class_1802.field_20399, 4, 8);
        if (roll < 710) return stack(class_1802.field_20393, 2, 4);
        if (roll < 790) return stack(class_1802.field_8287, 1, 2);
        if (roll < 850) return new class_1799(class_1802.field_8614);
        if (roll < 900) return new class_1799(class_1802.field_8815);
        if (roll < 940) return new class_1799(class_1802.field_8477);
        if (roll < 970) return new class_1799(class_1802.field_8687);
        if (roll < 990) return stack(class_1802.field_8056, 1, 2);
        if (roll < 998) return new class_1799(class_1802.field_22021);
        return new class_1799(class_1802.field_8137);
    }

    private class_1799 stack(class_1792 item, int min, int max) {
        // The count is inclusive at both ends: (2, 6) gives 2 to 6.
        return new class_1799(item, min + method_6051().method_43048(max - min + 1));
    }

    private void dropTreasureAtRabbit(class_3218 serverWorld, class_1799 stack) {
        if (stack.method_7960()) return;
        // The stack is copied so the spawned item shares nothing with the caller's stack.
        class_1542 item = new class_1542(serverWorld, method_23317(), method_23318() + 0.25, method_23321(), stack.method_7972());
        // Small random horizontal scatter of up to 0.04 each way, plus a fixed upward lift.
        item.method_18800((method_6051().method_43058() - 0.5) * 0.08, 0.12, (method_6051().method_43058() - 0.5) * 0.08);
        item.method_6982(10);
        serverWorld.method_8649(item);
    }

    private boolean tryCuriousArcheology(class_3218 serverWorld, class_3222 owner) {
        // 256 is 16 squared; with the owner farther away, archeology is not tried.
        if (method_5858(owner) > 256) return false;
        class_2338 target = nearestSuspiciousBlock(serverWorld);
        if (target == null) return false;

        // 2.25 is 1.5 squared; farther than that the rabbit walks to the block and clears soft
        // blocks on the way.
        if (method_5649(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5) > 2.25) {
            method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, getConfiguredSpeed());
            method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
            breakCuriousSoftPath(serverWorld, target);
            // It returns true while approaching so the caller counts the rabbit as busy.
            return true;
        }

        method_5942().method_6340();
        method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
        beginCuriousDig();
        if (serverWorld.method_8321(target) instanceof class_8174 brushable) {
            // Items already lying near the block are recorded first, so only drops that appear
            // after brushing count as found.
            List<class_1542> before = nearbyItems(serverWorld, target);
            // Ten brush calls, each stamped 10 ticks later than the one before, so the whole
            // brushing runs in a single pass instead of over many ticks.
            for (int i = 0; i < 10; i++) brushable.method_49215(serverWorld.method_8510() + i * 10L, owner, class_2350.field_11036);
            boolean found = false;
            for (class_1542 item : nearbyItems(serverWorld, target)) {
                if (!before.contains(item) && !item.method_31481()) {
                    if (shouldDropCuriousTreasure()) {
                        dropTreasureAtRabbit(serverWorld, item.method_6983().method_7972());
                        // A drop on the spot starts the cooldown now; a queued delivery starts it
                        // only at handoff, through the archeology flag.
                        curiousArcheologyCooldown = scaledCuriousArcheologyCooldown();
                    } else {
                        queueCuriousDelivery(item.method_6983().method_7972(), true);
                    }
                    // The brushed drop is removed once it has been copied, so the owner gets the
                    // copy and not both.
                    item.method_31472();
                    found = true;
                }
            }
            if (found) addStarbondPoints(10, owner);
            spawnCuriousDust(serverWorld, target);
            method_5783(class_3417.field_43158, 0.8f, 1.2f);
            return true;
        }
        return true;
    }

    private boolean tickCuriousDelivery(class_3218 serverWorld, class_3222 owner) {
        if (curiousPendingDelivery.method_7960()) {
            curiousPendingDeliveryArcheology = false;
            return false;
        }
        // While more than 6 ticks of the dig pose remain, the rabbit holds still and keeps the
        // item.
        if (actionType == 11 && actionTicks > 6) {
            method_5942().method_6340();
            return true;
        }
        clearCuriousDig();
        // Beyond 12 blocks the rabbit stops chasing but keeps the pending item for a later tick.
        if (method_5858(owner) > 144) {
            method_5942().method_6340();
            return false;
        }
        method_5988().method_6226(owner, 25.0f, 25.0f);
        double handoffRange = curiousDeliveryHandoffRange();
        // The handoff range grows with starbond level and is compared squared; level 8 gives 2.0,
        // which is 4.0 squared.
        if (method_5858(owner) > handoffRange * handoffRange) {
            method_5942().method_6335(owner, 2.8);
            // A hop every seventh tick, only while grounded and not moving vertically.
            if (method_24828() && Math.abs(method_18798().field_1351) < 0.01 && field_6012 % 7 == 0 && !blocksVoluntaryJump()) {
                class_243 toOwner = owner.method_19538().method_1020(method_19538()).method_1029();
                method_6100(true);
                method_18800(toOwner.field_1352 * 0.38, 0.46, toOwner.field_1350 * 0.38);
            }
            return true;
        }
        method_5942().method_6340();
        method_5783(class_3417.field_15197, 0.8f, 1.2f);
        tossCuriousDeliveryToOwner(serverWorld, owner, curiousPendingDelivery);
        if (curiousPendingDeliveryArcheology) curiousArcheologyCooldown = scaledCuriousArcheologyCooldown();
        clearCuriousDelivery();
        clearCuriousDig();
        return true;
    }

    private void queueCuriousDelivery(class_1799 stack, boolean archeology) {
        if (stack.method_7960()) return;
        // Merges only with an equal item and only while the pending stack has room left.
        if (!curiousPendingDelivery.method_7960() && class_1799.method_31577(curiousPendingDelivery, stack)) {
            int room = curiousPendingDelivery.method_7914() - curiousPendingDelivery.method_7947();
            if (room > 0) {
                class_1799 merged = curiousPendingDelivery.method_7972();
                merged.method_7933(Math.min(room, stack.method_7947()));
                curiousPendingDelivery = merged;
                // The archeology flag is kept if any merged part came from brushing, so the
                // cooldown still applies at handoff.
                curiousPendingDeliveryArcheology = curiousPendingDeliveryArcheology || archeology;
                return;
            }
        }
        curiousPendingDelivery = stack.method_7972();
        curiousPendingDeliveryArcheology = archeology;
    }

    private void clearCuriousDelivery() {
        curiousPendingDelivery = class_1799.field_8037;
        curiousPendingDeliveryArcheology = false;
    }

    private void tossCuriousDeliveryToOwner(class_3218 serverWorld, class_3222 owner, class_1799 stack) {
        if (stack.method_7960()) return;
        class_1542 item = new class_1542(serverWorld, method_23317(),
                method_23318() + method_17682() * 0.70,
                method_23321(), stack.method_7972());
        // Aims at a point 0.8 above the owner's feet, at speed 0.25 with an extra 0.12 lift.
        class_243 direction = owner.method_19538().method_1031(0.0, 0.8, 0.0)
                .method_1020(item.method_19538());
        item.method_18799(direction.method_1029().method_1021(0.25).method_1031(0.0, 0.12, 0.0));
        item.method_6982(8);
        serverWorld.method_8649(item);
    }

    private double curiousDeliveryHandoffRange() {
        return at(CURIOUS_HANDOFF_RANGE, getStarbondLevel());
    }

    private int scaledCuriousArcheologyCooldown() {
        // Seconds become ticks; level 0 gives 60 * 20 = 1200 and level 9 gives 10 * 20 = 200.
        return at(CURIOUS_ARCHEOLOGY_SECONDS, getStarbondLevel()) * 20;
    }

    private static final int SUSPICIOUS_CACHE_DURATION = 120;

    private class_2338 nearestSuspiciousBlock(class_3218 serverWorld) {
        return nearestSuspiciousBlock(serverWorld, 4);
    }

    private class_2338 nearestSuspiciousBlock(class_3218 serverWorld, int range) {
        // A cached position is reused only while its timer runs, it is within range, and it still
        // holds a suspicious block.
        if (curiousCachedSuspiciousPos != null && curiousCachedSuspiciousTicks > 0
                && method_5707(class_243.method_24953(curiousCachedSuspiciousPos)) <= (double)(range * range)
                && isCuriousSuspicious(serverWorld.method_8320(curiousCachedSuspiciousPos))) {
            return curiousCachedSuspiciousPos;
        }
        class_2338 center = method_24515();
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        // Scans a box of (2r+1) by 7 by (2r+1) positions; with r = 4 that is 9*7*9 = 567 block
        // reads, which is why a hit is cached.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-range, -3, -range), center.method_10069(range, 3, range))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!isCuriousSuspicious(state)) continue;
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (distance < bestDistance) {
                bestDistance = distance;
                // The iterated position is reused between iterations, so the best one is copied
                // before the loop moves on.
                best = pos.method_10062();
            }
        }
        // Only a hit is cached, so a miss means a full rescan on the next call.
        if (best != null) {
            curiousCachedSuspiciousPos = best;
            curiousCachedSuspiciousTicks = SUSPICIOUS_CACHE_DURATION;
        }
        return best;
    }

    private void tickCuriousSuspiciousCache(class_3218 serverWorld) {
        if (curiousCachedSuspiciousTicks <= 0) return;
        // The cache is cleared early once the rabbit is more than 8 blocks away (64 = 8 squared)
        // or the block is no longer suspicious.
        if (curiousCachedSuspiciousPos == null
                || method_5707(class_243.method_24953(curiousCachedSuspiciousPos)) > 64
                || !isCuriousSuspicious(serverWorld.method_8320(curiousCachedSuspiciousPos))) {
            curiousCachedSuspiciousTicks = 0;
            curiousCachedSuspiciousPos = null;
        } else if (--curiousCachedSuspiciousTicks <= 0) {
            curiousCachedSuspiciousPos = null;
        }
    }

    private boolean startCuriousDig() {
        if (!canStartCuriousDigPose()) return false;
        beginCuriousDig();
        return true;
    }

    private void beginCuriousDig() {
        // Starting a dig always wakes the rabbit, including from the hutch.
        sleeping = false;
        sleepingInHutch = false;
        actionType = 11;
        actionTicks = 75;
    }

    private void spawnCuriousDust(class_3218 serverWorld, class_2338 pos) {
        class_2680 state = serverWorld.method_8320(pos);
        serverWorld.method_14199(
                new class_2388(class_2398.field_11217, state),
                pos.method_10263() + 0.5,
                pos.method_10264() + 1.0,
                pos.method_10260() + 0.5,
                12, 0.25, 0.15, 0.25, 0.02);
    }

    private boolean canStartCuriousObservation(class_2338 target) {
        return method_5707(class_243.method_24953(target)) <= 64.0 && canStartCuriousDigPose();
    }

    private boolean canStartCuriousDigPose() {
        if (actionType != 0 || sleeping || sleepingInHutch || !method_24828() || method_5799()) return false;
        if (!method_5942().method_6357()) return false;
        class_243 velocity = method_18798();
        // 0.0025 is 0.05 squared, so horizontal speed must be at most 0.05 per tick.
        return velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350 <= 0.0025
                && Math.abs(velocity.field_1351) <= 0.01;
    }

    private void clearCuriousDig() {
        // Only the dig action is reset; other actions are left as they are.
        if (actionType != 11) return;
        actionType = 0;
        actionTicks = 0;
    }

    private void breakCuriousSoftPath(class_3218 serverWorld, class_2338 target) {
        if (!canAutoBreakSoftBlocks()) return;
        class_243 from = method_19538().method_1031(0.0, 0.25, 0.0);
        class_243 difference = class_243.method_24953(target).method_1020(from);
        double length = difference.method_1033();
        if (length < 0.01) return;
        class_243 step = difference.method_1029().method_1021(0.35);
        class_243 point = from;
        int broken = 0;
        // One step per 0.35 blocks plus 2, kept between 2 and 24; a distance of 3.0 gives 8 + 2 =
        // 10 steps.
        int steps = Math.min(24, Math.max(2, (int)(length / 0.35) + 2));
        // No more than 6 soft blocks are broken per call.
        for (int i = 0; i < steps && broken < 6; i++) {
            point = point.method_1019(step);
            class_2338 pos = class_2338.method_49638(point);
            // The march stops at the target, so the suspicious block itself is never broken here.
            if (pos.equals(target)) break;
            if (isCuriousSoft(serverWorld.method_8320(pos)) && serverWorld.method_8651(pos, true, this)) {
                broken++;
            }
        }
        // The block straight ahead in the facing direction is also cleared, since it can block the
        // path even when the march line misses it.
        class_2338 front = method_24515().method_10093(method_5735());
        if (!front.equals(target) && isCuriousSoft(serverWorld.method_8320(front))) {
            serverWorld.method_8651(front, true, this);
        }
    }

    private static boolean isCuriousSuspicious(class_2680 state) {
        return state.method_27852(class_2246.field_42728) || state.method_27852(class_2246.field_43227);
    }

    private static boolean isCuriousSoft(class_2680 state) {
        return state.method_27852(class_2246.field_10102) || state.method_27852(class_2246.field_10534)
                || state.method_27852(class_2246.field_10255) || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10253) || state.method_27852(class_2246.field_28685)
                || state.method_27852(class_2246.field_37576) || state.method_27852(class_2246.field_10460)
                || state.method_27852(class_2246.field_10114);
    }

    private static List<class_1542> nearbyItems(class_3218 serverWorld, class_2338 pos) {
        return serverWorld.method_8390(class_1542.class, new class_238(pos).method_1014(2.0), item -> item.method_5805());
    }

    private void tickFurShedding() {
        if (method_6109() || furStackForType().method_7960()) return;
        // The setting is checked only when a server is present.
        if (method_5682() != null && !PetRabbitSettings.get(method_5682()).isFurDropsEnabled()) return;
        // The first call only sets the cooldown, so no fur drops on the first tick.
        if (!shedCooldownInitialized) {
            resetShedCooldown();
            return;
        }
        shedTicks--;
        if (shedTicks <= 0) {
            dropFurStack(furStackForType());
            resetShedCooldown();
        }
    }

}
