package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_11;
import net.minecraft.class_1463;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class PetRabbitEntity extends class_1463 {
    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }
    private static final int ACTION_NONE = 0;
    private static final int ACTION_LOOK_LEFT = 1;
    private static final int ACTION_LOOK_RIGHT = 2;
    private static final int ACTION_GROOM = 3;
    private static final int ACTION_SLEEP = 4;
    private static final int ACTION_CORNER = 5;
    private static final int ACTION_EAR_LEFT = 6;
    private static final int ACTION_EAR_RIGHT = 7;
    private static final int ACTION_EAR_BOTH = 8;
    private static final int ACTION_ENTER_HUTCH = 9;
    private static final int ACTION_LEAVE_HUTCH = 10;
    private static final int ACTION_ALERT = 11;
    private static final int FERN_FOOD_TYPE = 4;
    private static final int DEAD_BUSH_FOOD_TYPE = 5;
    private static final int ALFALFA_BLOCK_FOOD_TYPE = 6;
    private static final int ALFALFA_CROP_FOOD_TYPE = 7;
    private static final int AUTO_SLEEP_DAMAGE_COOLDOWN = 600;
    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private int actionType = ACTION_NONE;
    private int actionTicks;
    private int actionCooldownTicks;
    private int followStillTicks;
    private int noCommandTicks;
    private int earPose = 0;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private String hutchDimension = "";
    private class_2338 hutchPos;
    private double lastActionRabbitX;
    private double lastActionRabbitZ;
    private double lastActionOwnerX;
    private double lastActionOwnerZ;
    private boolean followSnapshotValid;
    private int freeMoveCooldown = 15;
    private int freeJumpCooldown = 40;
    private int freeRecoveryTicks;
    private int freeStuckTicks;
    private int freeFailedTargetTicks;
    private class_2338 freeCurrentTarget;
    private class_2338 freeFailedTarget;
    private double lastFreeX;
    private double lastFreeZ;
    private class_2338 forageTarget;
    private int forageEatTimer;
    private int forageFoodType;
    private int forageStuckTicks;
    private double lastForageX;
    private double lastForageZ;

    private void relocateRabbitMisplacedInHutch() {
        // A rabbit deliberately sleeping in a hutch is never moved out here, and this only runs on
        // the server.
        if (sleepingInHutch || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 rabbitPos = method_24515();
        // Scans the 3x3x3 cube around the rabbit; only the first hutch it is actually inside is
        // handled, then the method returns.
        for (class_2338 pos : class_2338.method_10097(rabbitPos.method_10069(-1, -1, -1), rabbitPos.method_10069(1, 1, 1))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!state.method_27852(ModBlocks.BUNNY_HUTCH) || !isInsideHutchInterior(pos)) {
                continue;
            }
            if (serverWorld.method_8321(pos) instanceof BunnyHutchBlockEntity hutch) {
                // A rabbit in its own bound hutch stays inside only while night hutch use applies
                // and the mode is FREE; in every other case its occupant slot is cleared and it is
                // moved to the exit.
                if (hutch.isBoundTo(method_5667()) && shouldUseHutchAtNight(serverWorld) && mode == PetMode.FREE && pos.equals(hutchPos)) {
                    return;
                }
                hutch.clearOccupant(method_5667());
            }
            class_243 exit = BunnyHutchBlock.exitPos(state, pos);
            method_5942().method_6340();
            method_5859(exit.field_1352, exit.field_1351, exit.field_1350);
            method_36456(horizontalYaw(state.method_11654(BunnyHutchBlock.FACING)));
            method_18799(class_243.field_1353);
            return;
        }
    }

    private class_243 bestHutchApproach(class_2680 state, class_2338 pos) {
        // The entry position is only a fallback; any approach point with a finite distance
        // replaces it, and the nearest one wins.
        class_243 best = class_243.method_24955(BunnyHutchBlock.entryPos(state, pos));
        double bestDistance = Double.MAX_VALUE;
        for (class_243 candidate : hutchApproachPoints(state, pos)) {
            double distance = method_19538().method_1025(candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    // Front, both sides and back of the hutch, relative to its facing.
    private static class_243[] hutchApproachPoints(class_2680 state, class_2338 pos) {
        class_2350 facing = state.method_11654(BunnyHutchBlock.FACING);
        return new class_243[]{
                class_243.method_24955(pos.method_10093(facing)),
                class_243.method_24955(pos.method_10093(facing.method_10160())),
                class_243.method_24955(pos.method_10093(facing.method_10170())),
                class_243.method_24955(pos.method_10093(facing.method_10153()))
        };
    }

    private boolean shouldUseHutchAtNight(class_3218 serverWorld) {
        return serverWorld.method_8597().comp_642() && serverWorld.method_23886();
    }

    private class_2680 validBoundHutchState(class_3218 serverWorld) {
        // Any missing part of the binding means no usable hutch; the stored dimension must equal
        // this world's key id exactly.
        if (hutchPos == null || hutchDimension == null || hutchDimension.isBlank()) {
            return null;
        }
        if (!serverWorld.method_27983().method_29177().toString().equals(hutchDimension)) {
            return null;
        }
        if (!serverWorld.method_22340(hutchPos)) {
            return null;
        }
        class_2680 state = serverWorld.method_8320(hutchPos);
        if (!state.method_27852(ModBlocks.BUNNY_HUTCH)) {
            return null;
        }
        if (serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
            // The hutch must be bound to this rabbit and not held by another one.
            return hutch.isBoundTo(method_5667()) && !hutch.isOccupiedByOther(method_5667()) ? state : null;
        }
        return null;
    }

    private boolean isWithinHutchReturnRange() {
        if (hutchPos == null) {
            return false;
        }
        // Squared distance to the hutch centre, so 900.0 means a 30-block radius.
        return method_5649(hutchPos.method_10263() + 0.5, hutchPos.method_10264() + 0.5, hutchPos.method_10260() + 0.5) <= 900.0;
    }

    private boolean isAtHutchEntryArea() {
        if (hutchPos == null) {
            return false;
        }
        double dx = method_23317() - (hutchPos.method_10263() + 0.5);
        double dz = method_23321() - (hutchPos.method_10260() + 0.5);
        // Within 2 blocks horizontally of the hutch centre (4.0 = 2²) and with feet within 1.5
        // blocks of the hutch base height.
        return dx * dx + dz * dz <= 4.0 && Math.abs(method_23318() - hutchPos.method_10264()) <= 1.5;
    }

    private boolean isInsideHutchInterior(class_2338 pos) {
        double dx = method_23317() - (pos.method_10263() + 0.5);
        double dz = method_23321() - (pos.method_10260() + 0.5);
        // Counts as inside when within 0.85 blocks horizontally of the block centre (0.85² =
        // 0.7225) and the feet are between 0.25 below the block base and 1.4 above it.
        return dx * dx + dz * dz <= 0.7224999999999999 && method_23318() >= pos.method_10264() - 0.25 && method_23318() <= pos.method_10264() + 1.4;
    }

    private void poseSleepingInHutch(class_2680 state, class_243 sleep, boolean forcePosition) {
        float yaw = horizontalYaw(state.method_11654(BunnyHutchBlock.FACING).method_10153());
        // Snaps the position only when more than 0.1 blocks off (0.01 squared) unless forced, so
        // repeated calls do not keep resetting it; the rabbit faces opposite the hutch facing.
        if (forcePosition || method_19538().method_1025(sleep) > 0.01) {
            method_5859(sleep.field_1352, sleep.field_1351, sleep.field_1350);
        }
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
        method_5942().method_6340();
        method_18799(class_243.field_1353);
    }

    /**
     * Yaw in degrees for the four horizontal directions; any other direction gives 0.
     */
    private static float horizontalYaw(class_2350 direction) {
        return switch (direction) {
            case field_11035 -> 0.0F;
            case field_11039 -> 90.0F;
            case field_11043 -> 180.0F;
            case field_11034 -> 270.0F;
            default -> 0.0F;
        };
    }

    private void clearHutchOccupant(class_3218 serverWorld) {
        if (hutchPos != null && serverWorld.method_22340(hutchPos) && serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
            hutch.clearOccupant(method_5667());
        }
    }

    private class_3222 getActionOwner() {
        if (!(method_37908() instanceof class_3218 serverWorld) || ownerUuid == null) {
            return null;
        }
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerUuid);
        // The owner must be online and in this same world, otherwise no owner is used.
        return owner == null || owner.method_37908() != serverWorld ? null : owner;
    }
    private boolean updateFollowStillTicks(class_3222 owner, int tickDelta) {
        // The first call only records a baseline and reports no movement; later calls compare
        // against the previous call.
        if (!followSnapshotValid) {
            followSnapshotValid = true;
            lastActionRabbitX = method_23317();
            lastActionRabbitZ = method_23321();
            lastActionOwnerX = owner.method_23317();
            lastActionOwnerZ = owner.method_23321();
            followStillTicks = 0;
            return false;
        }
        // Movement means either the rabbit or the owner moved more than 0.05 blocks horizontally
        // (0.05² = 0.0025) since the last call.
        boolean moved = distanceSqr2d(lastActionRabbitX, lastActionRabbitZ, method_23317(), method_23321()) > 0.0025
                || distanceSqr2d(lastActionOwnerX, lastActionOwnerZ, owner.method_23317(), owner.method_23321()) > 0.0025;
        lastActionRabbitX = method_23317();
        lastActionRabbitZ = method_23321();
        lastActionOwnerX = owner.method_23317();
        lastActionOwnerZ = owner.method_23321();
        if (moved) {
            followStillTicks = 0;
            return true;
        }
        // Clamped at zero so a negative delta cannot push the counter below zero.
        followStillTicks = Math.max(0, followStillTicks + tickDelta);
        return false;
    }

    private static double distanceSqr2d(double ax, double az, double bx, double bz) {
        double dx = ax - bx;
        double dz = az - bz;
        return dx * dx + dz * dz;
    }

    private void startRandomAction(boolean followSafeOnly) {
        // With followSafeOnly the roll is 0–5, so EAR_RIGHT and EAR_BOTH can never come out;
        // otherwise the roll is 0–7.
        int action = switch (method_6051().method_43048(followSafeOnly ? 6 : 8)) {
            case 0 -> ACTION_LOOK_LEFT;
            case 1 -> ACTION_LOOK_RIGHT;
            case 2 -> ACTION_GROOM;
            case 3 -> ACTION_SLEEP;
            case 4 -> ACTION_CORNER;
            case 5 -> ACTION_EAR_LEFT;
            case 6 -> ACTION_EAR_RIGHT;
            default -> ACTION_EAR_BOTH;
        };
        actionType = action;
        sleeping = false;
        sleepingInHutch = false;
        actionTicks = actionDuration(action);
        // Only corner and ear actions change earPose; other actions keep the previous pose.
        applyEarPoseAction(action);
    }

    /**
     * Action lengths in ticks; LEAVE_HUTCH's 10 matches the value set directly when waking.
     */
    private static int actionDuration(int action) {
        return switch (action) {
            case ACTION_LOOK_LEFT, ACTION_LOOK_RIGHT -> 36;
            case ACTION_GROOM -> 60;
            case ACTION_SLEEP -> 80;
            case ACTION_CORNER, ACTION_EAR_LEFT, ACTION_EAR_RIGHT, ACTION_EAR_BOTH -> 40;
            case ACTION_ENTER_HUTCH -> 5;
            case ACTION_LEAVE_HUTCH -> 10;
            default -> 0;
        };
    }

    private void applyEarPoseAction(int action) {
        switch (action) {
            case ACTION_CORNER -> earPose = 1;
            case ACTION_EAR_LEFT -> earPose = 2;
            case ACTION_EAR_RIGHT -> earPose = 3;
            case ACTION_EAR_BOTH -> earPose = 4;
            default -> {
            }
        }
    }

    private boolean blocksVoluntaryJump() {
        return sleeping
                || actionType == ACTION_LOOK_LEFT
                || actionType == ACTION_LOOK_RIGHT
                || actionType == ACTION_GROOM
                || actionType == ACTION_LEAVE_HUTCH
                || actionType == ACTION_ALERT;
    }

    private void finishAction() {
        // An enter-hutch action that ended asleep keeps the rabbit sleeping and only clears the
        // action.
        if (actionType == ACTION_ENTER_HUTCH && sleeping) {
            actionType = ACTION_NONE;
            actionTicks = 0;
            return;
        }
        // Any sleep state goes through wakeUpOrClear so it becomes a LEAVE_HUTCH action instead of
        // stopping at once.
        if (actionType == ACTION_SLEEP || sleeping) {
            wakeUpOrClear();
            return;
        }
        actionType = ACTION_NONE;
        actionTicks = 0;
    }

    private void clearAction() {
        wakeUpOrClear();
    }

    /**
     * Resets the idle counters and drops the follow baseline so the next update starts a fresh
     * snapshot.
     */
    public void noteCommand() {
        noCommandTicks = 0;
        followStillTicks = 0;
        followSnapshotValid = false;
        wakeUpOrClear();

        actionCooldownTicks = 0;
    }

    /**
     * The hutch occupant is cleared even when a leave action is already running.
     */
    private void wakeUpOrClear() {
        if (sleepingInHutch && method_37908() instanceof class_3218 serverWorld) {
            clearHutchOccupant(serverWorld);
        }

        // A leave action already in progress is not restarted.
        if (actionType == ACTION_LEAVE_HUTCH) {
            return;
        }
        if (sleeping || actionType == ACTION_SLEEP || actionType == ACTION_ENTER_HUTCH) {
            sleeping = false;
            sleepingInHutch = false;
            actionType = ACTION_LEAVE_HUTCH;
            actionTicks = 10;
        } else {
            sleeping = false;
            sleepingInHutch = false;
            actionType = ACTION_NONE;
            actionTicks = 0;
        }
    }

    /**
     * Changes nothing and returns false unless the rabbit is asleep, sleeping or entering a hutch;
     * waking this way also blocks automatic actions for 600 ticks.
     */
    private boolean wakeFromDamage() {
        if (!sleeping && actionType != ACTION_SLEEP && actionType != ACTION_ENTER_HUTCH) {
            return false;
        }
        noCommandTicks = 0;
        if (method_37908() instanceof class_3218 serverWorld) {
            clearHutchOccupant(serverWorld);
        }
        sleeping = false;
        sleepingInHutch = false;
        actionType = ACTION_LEAVE_HUTCH;
        actionTicks = 10;
        actionCooldownTicks = AUTO_SLEEP_DAMAGE_COOLDOWN;
        return true;
    }

    private void resetFreeMovementState() {
        // Same starting values as the field initialisers.
        freeMoveCooldown = 15;
        freeJumpCooldown = 40;
        freeRecoveryTicks = 0;
        freeStuckTicks = 0;
        freeFailedTargetTicks = 0;
        freeCurrentTarget = null;
        freeFailedTarget = null;
        lastFreeX = method_23317();
        lastFreeZ = method_23321();
        method_5942().method_6340();
    }

    private boolean tryStartFreePath(boolean escape) {
        // Escape tries 15 candidates (5 directions at 3 distances); wandering tries 8 random ones.
        // Only a path that passes its completion check is taken; partial paths are skipped.
        for (int i = 0; i < (escape ? 15 : 8); i++) {
            class_2338 target = escape ? chooseFreeEscapeCandidate(i) : chooseFreeWanderCandidate();
            if (target == null || isFailedFreeTarget(target)) {
                continue;
            }
            class_11 path = method_5942().method_6348(target, 1);
            if (path != null && path.method_21655()) {
                freeCurrentTarget = target;
                lastFreeX = method_23317();
                lastFreeZ = method_23321();
                freeStuckTicks = 0;
                method_5942().method_6334(path, escape ? 0.65 : 0.5);
                return true;
            }
        }
        return false;
    }

    private class_2338 chooseFreeWanderCandidate() {
        // Distance is 1.5 to 4.0 blocks, and the heading is within 70 degrees either side of the
        // current yaw.
        double dist = 1.5 + method_6051().method_43058() * 2.5;
        double yaw = Math.toRadians(method_36454() + (method_6051().method_43057() - 0.5F) * 140.0F);
        double dx = -Math.sin(yaw) * dist;
        double dz = Math.cos(yaw) * dist;
        return findFreeWalkableNear(class_2338.method_49637(method_23317() + dx, method_23318(), method_23321() + dz));
    }

    private class_2338 chooseFreeEscapeCandidate(int index) {
        double yaw = Math.toRadians(method_36454());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        // Sideways, backwards and the two diagonals behind the rabbit.
        double[][] dirs = {
                {forwardZ, -forwardX},
                {-forwardZ, forwardX},
                {-forwardX, -forwardZ},
                {forwardZ - forwardX, -forwardX - forwardZ},
                {-forwardZ - forwardX, forwardX - forwardZ}
        };
        // Indices 0–4 use distance 1.5, 5–9 use 2.5 and 10–14 use 3.5; for example index 7 is
        // straight back at 2.5 blocks. The diagonal vectors have length √2, so each vector is
        // normalised first.
        double[] dir = dirs[index % dirs.length];
        double len = Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1]);
        if (len < 0.0001) {
            return null;
        }
        double dist = switch (index / dirs.length) {
            case 0 -> 1.5;
            case 1 -> 2.5;
            default -> 3.5;
        };
        return findFreeWalkableNear(class_2338.method_49637(method_23317() + dir[0] / len * dist, method_23318(), method_23321() + dir[1] / len * dist));
    }

    private class_2338 findFreeWalkableNear(class_2338 base) {
        if (canFreeStandAt(base)) {
            return base;
        }
        // Order tried: one above, level, one below, two below.
        for (int dy = 1; dy >= -2; dy--) {
            class_2338 shifted = base.method_10086(dy);
            if (canFreeStandAt(shifted)) {
                return shifted;
            }
        }
        return null;
    }

    private boolean canFreeStandAt(class_2338 pos) {
        // Needs no fluid at the spot, empty collision at the spot and the block above, and an
        // upward face on the block below that passes the solidity check.
        if (method_37908().method_31606(pos) || !method_37908().method_8316(pos).method_15769()) {
            return false;
        }
        if (!method_37908().method_8320(pos).method_26220(method_37908(), pos).method_1110()) {
            return false;
        }
        class_2338 above = pos.method_10084();
        if (!method_37908().method_8320(above).method_26220(method_37908(), above).method_1110()) {
            return false;
        }
        class_2338 below = pos.method_10074();
        return method_37908().method_8320(below).method_26206(method_37908(), below, class_2350.field_11036);
    }

    private boolean isFreeNavigationStuck() {
        // While navigation is idle or the rabbit is off the ground, only the baseline is
        // refreshed, so the next check measures from here.
        if (method_5942().method_6357() || !method_24828()) {
            lastFreeX = method_23317();
            lastFreeZ = method_23321();
            return false;
        }
        double dx = method_23317() - lastFreeX;
        double dz = method_23321() - lastFreeZ;
        lastFreeX = method_23317();
        lastFreeZ = method_23321();
        // Stuck means less than about 0.016 blocks moved since the last check (0.00025 squared).
        return dx * dx + dz * dz < 0.00025;
    }

    private void recoverFreeNavigation() {
        method_5942().method_6340();
        // The failed target is recorded before the escape search so escape cannot pick the same
        // spot again.
        rememberFailedFreeTarget(freeCurrentTarget);
        freeCurrentTarget = null;
        freeStuckTicks = 0;
        freeJumpCooldown = Math.max(freeJumpCooldown, 35);
        if (tryStartFreePath(true)) {
            freeRecoveryTicks = 12;
            // Next wander in 20–29 ticks after a successful escape, or 30–49 after a failed one.
            freeMoveCooldown = 20 + method_6051().method_43048(10);
            return;
        }
        freeMoveCooldown = 30 + method_6051().method_43048(20);
    }

    private void rememberFailedFreeTarget(class_2338 pos) {
        if (pos == null) {
            return;
        }
        freeFailedTarget = pos;
        freeFailedTargetTicks = 80;
    }

    private boolean isFailedFreeTarget(class_2338 pos) {
        // Rejects targets within 2 blocks (4.0 = 2²) of the last failed one while its 80-tick
        // counter is positive.
        return freeFailedTarget != null && freeFailedTargetTicks > 0 && freeFailedTarget.method_10262(pos) <= 4.0;
    }

    private void tickForageGoal() {
        if (forageTarget == null || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2680 state = serverWorld.method_8320(forageTarget);
        // Dropped once the block is no longer the same food type or the rabbit is more than 6
        // blocks away (36 = 6²).
        if (forageFoodType(state) != forageFoodType || method_5649(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5) > 36.0) {
            clearForageTarget();
            return;
        }
        method_5988().method_20248(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5);
        // Beyond 1.5 blocks (2.25 = 1.5²) it keeps walking, and a new path is requested only when
        // navigation is idle.
        if (method_5649(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5) > 2.25) {
            if (method_5942().method_6357()) {
                class_11 path = findForagePath(forageTarget);
                if (path == null) {
                    clearForageTarget();
                    return;
                }
                method_5942().method_6334(path, 1.0);
            }
            if (isForageNavigationStuck(24)) {
                method_5942().method_6340();
                clearForageTarget();
            }
            return;
        }
        method_5942().method_6340();
        // The eat timer counts down only while in reach; with a start of 30 the block is eaten on
        // the 30th tick in range.
        if (--forageEatTimer > 0) {
            return;
        }
        // The event uses the state read before eating, so it runs before the block changes.
        serverWorld.method_8444(null, 2001, forageTarget, class_2248.method_9507(state));
        eatForageBlock(serverWorld, forageTarget, state);
        clearForageTarget();
    }

    private void findForageTarget() {
        if (!(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 center = method_24515();
        List<ForagePick> picks = new ArrayList<>();
        // Scans an 11x5x11 box but keeps only blocks within 5 blocks (25 = 5²).
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-5, -2, -5), center.method_10069(5, 2, 5))) {
            int type = forageFoodType(serverWorld.method_8320(pos));
            if (type <= 0) {
                continue;
            }
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            if (distance <= 25.0) {
                picks.add(new ForagePick(pos.method_10062(), type, distance));
            }
        }
        picks.sort(Comparator.comparingDouble(ForagePick::distance));
        // Pathfinding is tried for at most the 96 nearest candidates, nearest first.
        int limit = Math.min(96, picks.size());
        for (int i = 0; i < limit; i++) {
            ForagePick pick = picks.get(i);
            if (findForagePath(pick.pos()) == null) {
                continue;
            }
            forageTarget = pick.pos();
            forageFoodType = pick.type();
            // Types 3 and up take 30 ticks to eat; types 1 and 2 take 42.
            forageEatTimer = pick.type() >= 3 ? 30 : 42;
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            return;
        }
    }

    /**
     * Prefers a complete direct path, then a complete path to a horizontal neighbour, then the
     * first partial neighbour path; a partial direct path is never returned, and null means no
     * path at all.
     */
    private class_11 findForagePath(class_2338 food) {
        class_11 direct = method_5942().method_6348(food, 1);
        if (direct != null && direct.method_21655()) {
            return direct;
        }

        class_11 partialApproach = null;
        for (class_2350 direction : class_2350.values()) {
            if (!direction.method_10166().method_10179()) {
                continue;
            }
            class_11 approach = method_5942().method_6348(food.method_10093(direction), 1);
            if (approach == null) {
                continue;
            }
            if (approach.method_21655()) {
                return approach;
            }
            if (partialApproach == null) {
                partialApproach = approach;
            }
        }
        return partialApproach;
    }

    /**
     * Food codes: 1 and 2 depend on age, 7 needs age 2–6, 6 wild alfalfa, 3, 4 fern, 5 dead bush,
     * 0 not food.
     */
    private int forageFoodType(class_2680 state) {
        if (state.method_27852(class_2246.field_10609)) {
            return state.method_11654(class_2741.field_12550) >= 7 ? 1 : 0;
        }
        if (state.method_27852(class_2246.field_10293)) {
            int value = state.method_11654(class_2741.field_12550);
            return value > 0 && value < 7 ? 2 : 0;
        }
        if (state.method_27852(ModBlocks.ALFALFA_CROP)) {
            int value = state.method_11654(class_2302.field_10835);
            return value >= 2 && value < 7 ? ALFALFA_CROP_FOOD_TYPE : 0;
        }
        if (state.method_27852(ModBlocks.WILD_ALFALFA)) {
            return ALFALFA_BLOCK_FOOD_TYPE;
        }
        if (state.method_27852(class_2246.field_10479) || state.method_27852(class_2246.field_10214)) {
            return 3;
        }
        if (state.method_27852(class_2246.field_10182)) {
            return FERN_FOOD_TYPE;
        }
        return state.method_27852(class_2246.field_10428) ? DEAD_BUSH_FOOD_TYPE : 0;
    }

    private void eatForageBlock(class_3218 serverWorld, class_2338 pos, class_2680 state) {
        // Crop types 1, 2 and 7 only lose age instead of being removed.
        if (forageFoodType == 1 || forageFoodType == 2) {
            decrementCropAge(serverWorld, pos, state, class_2741.field_12550);
            method_6025(2.0F);
            return;
        }
        if (forageFoodType == 7) {
            decrementCropAge(serverWorld, pos, state, class_2302.field_10835);
            method_6025(2.0F);
            return;
        }
        // Other types lose the block; the amount passed is 4.0 for type 6, 2.0 for ferns and 1.0
        // otherwise.
        serverWorld.method_8650(pos, false);
        method_6025(forageFoodType == 6 ? 4.0F : forageFoodType == 4 ? 2.0F : 1.0F);
    }

    private record ForagePick(class_2338 pos, int type, double distance) {
    }

}
