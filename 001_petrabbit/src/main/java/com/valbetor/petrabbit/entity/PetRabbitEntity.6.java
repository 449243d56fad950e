package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.advancement.RabbitTameAdvancement;
import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.registry.ModBlocks;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1374;
import net.minecraft.class_1394;
import net.minecraft.class_1463;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;

public class PetRabbitEntity extends class_1463 {
    private static final class_2940<Integer> TRACKED_ACTION_TYPE = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_ACTION_TICKS = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_EAR_POSE = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> TRACKED_SLEEPING = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);

    private static final class_2940<Boolean> TRACKED_TAMED = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<String> TRACKED_OWNER = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<String> TRACKED_PET_NAME = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> TRACKED_MODE = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_PERSONALITY = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_STARBOND_POINTS = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> TRACKED_COMBAT = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_CAUTION_WARNING = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_MAGNIFIER = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_HAS_BACKPACK = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_PLAYER_HEAD = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Integer> TRACKED_BERSERK_TIER = class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);

    private boolean tamed;
    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private RabbitPersonality personality;
    private boolean attackMode;
    private int starbondPoints;
    private int warningCooldown;
    private int recallGeneration;
    private int actionType;
    private int actionTicks;
    private int actionCooldownTicks;
    private int followStillTicks;
    private int noCommandTicks;
    private int earPose = 0;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private class_2338 hutchPos;
    private int shedTicks;
    private int shedTotalTicks;
    private int freeMoveCooldown = 15;
    private int freeJumpCooldown = 40;
    private int freeRecoveryTicks;
    private int freeStuckTicks;
    private int freeFailedTargetTicks;
    private class_2338 freeCurrentTarget;
    private class_2338 freeFailedTarget;
    private int combatTicks;
    private int braveBerserkTier;
    private int braveBerserkChargeTicks;
    private int braveBerserkActiveTicks;
    private boolean weirdGuardsActive;
    private final UUID[] weirdGuardUuids = new UUID[6];
    private int curiousMagnifierTicks;

    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }

    // Decides which of two duplicate entities keeps the identity: the one closer to the indexed position wins,
    // ties go to the lower entity id.
    private boolean preferExistingDuplicate(PetRabbitEntity existing, BunnyIndex.Entry entry) {
        if (existing == null) {
            return false;
        }
        if (entry != null) {
            double thisDistance = this.squaredDistanceFromIndex(entry);
            double existingDistance = existing.squaredDistanceFromIndex(entry);
            // Distances within 1e-06 of each other count as a tie and fall through to the id
            // comparison. Two infinite distances (no entry, or both in another dimension) also
            // tie, because infinity plus 1e-06 is not less than infinity.
            if (existingDistance + 1e-06 < thisDistance) {
                return true;
            }
            if (thisDistance + 1e-06 < existingDistance) {
                return false;
            }
        }
        // With no entry, only the ids decide. The comparison uses <=, so a rabbit compared with
        // itself returns true.
        return existing.method_5628() <= this.method_5628();
    }

    private double squaredDistanceFromIndex(BunnyIndex.Entry entry) {
        if (entry == null) {
            // No entry means unknown distance, reported as infinity so it never beats a real
            // distance.
            return Double.POSITIVE_INFINITY;
        }
        String dimension = this.method_37908().method_27983().method_29177().toString();
        if (!dimension.equals(entry.level)) {
            return Double.POSITIVE_INFINITY;
        }
        double dx = this.method_23317() - entry.x;
        double dy = this.method_23318() - entry.y;
        double dz = this.method_23321() - entry.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // True when the rabbit is in the indexed dimension and within 16 blocks horizontally of the indexed position.
    private boolean isNearIndexAuthority(BunnyIndex.Entry entry) {
        if (entry == null) {
            // With no entry there is no indexed position to contradict, so the rabbit counts as
            // near.
            return true;
        }
        String dimension = this.method_37908().method_27983().method_29177().toString();
        if (!dimension.equals(entry.level)) {
            return false;
        }
        double dx = this.method_23317() - entry.x;
        double dz = this.method_23321() - entry.z;
        // 256 is 16 squared. Height is ignored, so a rabbit 40 blocks straight above the indexed
        // point still counts as near.
        return dx * dx + dz * dz <= 256.0;
    }

    public boolean isRegisteredWeirdGuard(UUID guardId) {
        // Stored ids are ignored while the guards are inactive. Empty slots are null, and a
        // non-null id never equals null.
        if (guardId == null || !this.weirdGuardsActive) {
            return false;
        }
        for (UUID registered : this.weirdGuardUuids) {
            if (guardId.equals(registered)) {
                return true;
            }
        }
        return false;
    }

    public void initializeAfterSnapshotRestore() {
        // The personality is ensured before stats are applied and before the tracked state is
        // pushed to the data tracker.
        this.ensurePersonality();
        this.applyEffectiveStats(false);
        this.removeTamedVanillaGoals();
        this.syncTrackedActionState();
        this.syncTrackedCoreState();
        // Only a server world has an index. trustEntity runs before updateBunnyIndex on that path.
        if (this.method_37908() instanceof class_3218 serverWorld) {
            BunnyIndex.get(serverWorld.method_8503()).trustEntity(this);
        }
        this.updateBunnyIndex();
    }

    public int getRecallGeneration() {
        return this.recallGeneration;
    }

    public void setRecallGeneration(int generation) {
        // Negative generations are stored as 0.
        this.recallGeneration = Math.max(0, generation);
    }

    public class_2487 snapshotForBunnyIndex() {
        class_2487 snapshot = new class_2487();
        // If method_5662 returns false, a fresh empty compound is returned rather than the partly
        // written one.
        return this.method_5662(snapshot) ? snapshot : new class_2487();
    }

    public void applyRecallDeathPenalty(class_1657 player) {
        this.addStarbondPoints(-300, player);
    }

    public void clearCommandTeleportRuntimeState() {
        this.braveBerserkTier = 0;
        this.braveBerserkChargeTicks = 0;
        this.braveBerserkActiveTicks = 0;
        this.noteCommand();
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
    }

    public void refreshEffectiveStatsAfterRecall() {
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
    }

    public PetMode nextMode() {
        PetMode[] modes = PetMode.values();
        // Cycles FREE -> FOLLOW -> STAY -> FREE. Reordering PetMode changes this cycle and also
        // the ordinal sent through TRACKED_MODE.
        this.setPetMode(modes[(this.mode.ordinal() + 1) % modes.length]);
        return this.mode;
    }

    private void tryTame(class_1657 player, class_1799 held) {
        // The item is consumed before the roll, so a failed attempt still costs one item unless
        // field_7477 is set.
        if (!player.method_31549().field_7477) held.method_7934(1);
        // A roll below 0.3 tames. For example, 0.45 makes the rabbit escape. Players for whom
        // method_7337 is true never fail.
        if (!player.method_7337() && player.method_6051().method_43057() >= 0.3f) {
            this.method_5783(class_3417.field_15164, 0.5f, 1f);
            if (this.method_37908() instanceof class_3218 ss) {
                ss.method_14199(class_2398.field_11251, this.method_23317(), this.method_23318() + this.method_17682() * 0.5, this.method_23321(), 5, 0.2, 0.2, 0.2, 0.01);
            }
            player.method_7353(class_2561.method_43471("petrabbit.message.escaped"), true);
            return;
        }
        this.tamed = true;
        this.ownerUuid = player.method_5667();
        // A newly tamed rabbit starts in STAY with attack mode on.
        this.mode = PetMode.STAY;
        this.removeTamedVanillaGoals();
        this.attackMode = true;
        this.ensurePersonality();
        if (this.personality == RabbitPersonality.CURIOUS) {
            this.startCuriousTreasureCooldowns();
        }
        this.applyEffectiveStats(true);
        this.ensurePetName();
        this.method_5971();
        this.updateBunnyIndex();
        this.spawnHearts(7, 0.3);
        this.method_5783(class_3417.field_14693, 1f, 1f);
        player.method_7353(class_2561.method_43471("petrabbit.message.tamed")
            .method_27693(" - ")
            .method_10852(class_2561.method_43471("petrabbit.message.personality." + this.personality.name().toLowerCase(Locale.ROOT))), true);
        player.method_7353(class_2561.method_43471("petrabbit.message.hint"), false);
        if (player instanceof class_3222 serverPlayer) RabbitTameAdvancement.trigger(serverPlayer);
    }

    private void tryBreed(class_1657 player, class_1799 held) {
        // Nothing is consumed when breeding is refused, because these checks run before the item
        // is taken.
        if (this.mode == PetMode.STAY || this.method_6109() || !this.method_6482()) return;
        class_1792 item = held.method_7909();
        if (!player.method_31549().field_7477) held.method_7934(1);
        this.method_6480(player);
        this.noteCommand();
        this.method_5783(class_3417.field_14693, 0.8f, 1.2f);
        player.method_7259(class_3468.field_15372.method_14956(item));
    }

    private class_1299<? extends PetRabbitEntity> randomBabyType(class_1296 otherParent) {
        // Parents of different types give either type with equal chance. Otherwise the baby takes
        // this rabbit's type.
        if (otherParent instanceof PetRabbitEntity other && other.method_5864() != this.method_5864()) {
            return this.method_6051().method_43056() ? this.method_5864() : other.method_5864();
        }
        return this.method_5864();
    }

    private void initBabyFromParents(PetRabbitEntity parentA, PetRabbitEntity parentB) {
        // The baby's personality comes from its own type, not from its parents.
        this.personality = RabbitPersonality.forRabbitType(this.method_5864());
        // Only two tamed parents give a tamed baby, which starts in FOLLOW.
        if (parentA.tamed && parentB.tamed) {
            this.tamed = true;
            this.ownerUuid = decideBabyOwner(parentA, parentB);
            this.mode = PetMode.FOLLOW;
            this.removeTamedVanillaGoals();
            this.ensurePetName();
            this.applyEffectiveStats(true);
            this.method_5971();
            this.updateBunnyIndex();
            return;
        }
        this.tamed = false;
        this.ownerUuid = null;
        this.mode = PetMode.FREE;
    }

    private static UUID decideBabyOwner(PetRabbitEntity parentA, PetRabbitEntity parentB) {
        UUID ownerA = parentA.ownerUuid;
        UUID ownerB = parentB.ownerUuid;
        // A shared owner always wins.
        if (ownerA != null && ownerA.equals(ownerB)) return ownerA;
        boolean aStay = parentA.mode == PetMode.STAY;
        boolean bStay = parentB.mode == PetMode.STAY;
        // Otherwise the owner of the parent not in STAY is preferred. For example, A (STAY, owner
        // X) and B (FOLLOW, owner Y) give Y. A null owner falls back to the other parent's owner.
        if (aStay && !bStay) return ownerB != null ? ownerB : ownerA;
        if (!aStay && bStay) return ownerA != null ? ownerA : ownerB;
        // Both or neither in STAY: parentA's owner, else parentB's. The result is null only if
        // both are null.
        return ownerA != null ? ownerA : ownerB;
    }

    private void tryShear(class_1657 player, class_1268 hand, class_1799 held) {
        class_1799 fur = this.furStackForType();
        if (fur.method_7960()) return;
        if (this.method_6109()) {
            player.method_7353(class_2561.method_43471("petrabbit.message.shear.too_young"), true);
            return;
        }
        this.ensureShedCooldown();
        // total is at least 1 even when shedTotalTicks is 0 or negative. Negative remaining counts
        // as 0.
        int total = Math.max(1, this.shedTotalTicks);
        int remaining = Math.max(0, this.shedTicks);
        // Shearing is allowed once at most half the cooldown remains. With a total of 6000, 3001
        // remaining is refused and 3000 is allowed. total / 2 uses integer division.
        if (remaining > total / 2) {
            player.method_7353(class_2561.method_43471("petrabbit.message.shear.not_ready"), true);
            return;
        }

        this.dropFurStack(fur);
        this.method_5783(class_3417.field_14975, 1f, 1f);
        player.method_7259(class_3468.field_15372.method_14956(class_1802.field_8868));
        this.addStarbondPoints(10, player);
        // Durability is only taken from players for whom method_7337 is false. The callback is
        // given the hand that held the tool.
        if (!player.method_7337()) held.method_7956(1, player, livingEntity -> livingEntity.method_20236(hand));
        // The cooldown restarts only after a successful shear.
        this.resetShedCooldown();
    }

    private void tickPetModeState() {
        this.tickActionState();
        if (this.mode == PetMode.STAY) {
            this.tickStayActions(1);
            return;
        }
        if (this.mode == PetMode.FREE) {
            this.tickFreeActions();
            return;
        }
        // Any mode other than STAY or FREE runs the FOLLOW actions.
        this.tickFollowActions(1);
    }

    private void tickFreeMode() {
        if (this.method_6479()) return;
        // The failed target is forgotten on the tick the countdown reaches zero.
        if (this.freeFailedTargetTicks > 0 && --this.freeFailedTargetTicks <= 0) this.freeFailedTarget = null;

        // During recovery, all movement and jump logic is skipped.
        if (this.freeRecoveryTicks > 0) {
            this.freeRecoveryTicks--;
            return;
        }

        if (this.method_5942().method_6357()) {
            this.freeStuckTicks = 0;
            this.freeCurrentTarget = null;
            if (--this.freeMoveCooldown <= 0) {
                // Next check in 15 to 24 ticks, then a 30% chance to start a path.
                this.freeMoveCooldown = 15 + this.method_6051().method_43048(10);
                if (this.method_6051().method_43057() < 0.3f) this.tryStartFreePath(false);
            }
        }
        else if (this.isFreeNavigationStuck()) {
            // Recovery fires after more than 45 consecutive stuck checks. Any idle or moving tick
            // resets the count.
            if (++this.freeStuckTicks > 45) this.recoverFreeNavigation();
        }
        else {
            this.freeStuckTicks = 0;
        }

        if (--this.freeJumpCooldown <= 0) {
            // The next attempt comes in 40 to 59 ticks. A jump needs idle navigation, near-zero
            // vertical speed and a 30% roll.
            this.freeJumpCooldown = 40 + this.method_6051().method_43048(20);
            if (this.method_5942().method_6357() && Math.abs(this.method_18798().field_1351) < 0.01 && !this.method_5799()
                && !this.blocksVoluntaryJump() && this.method_6051().method_43057() < 0.3f) {
                class_243 velocity = this.method_18798();
                this.method_6100(true);
                // Horizontal velocity is kept and only the vertical part is set to 0.42.
                this.method_18800(velocity.field_1352, 0.42, velocity.field_1350);
            }
        }
    }

    private void clearTamedFleeNavigation() {
        // Navigation is stopped only if a flee-type goal is currently running. Removing the goal
        // alone would leave the path it started.
        if (this.field_6201.method_35115().stream().anyMatch(goal -> goal.method_19056()
            && (goal.method_19058() instanceof class_1338 || goal.method_19058() instanceof class_1374 || goal.method_19058() instanceof class_1394))) {
            this.method_5942().method_6340();
        }
    }

    private void removeTamedVanillaGoals() {
        // PetRabbitBreedGoal and WildFleeGoal are kept because they check tamed themselves.
        this.field_6201.method_35113(goal -> (goal instanceof class_1341 && !(goal instanceof PetRabbitBreedGoal))
            || (goal instanceof class_1338 && !(goal instanceof WildFleeGoal))
            || goal instanceof class_1374
            || goal instanceof class_1394);
        this.clearTamedFleeNavigation();
    }

    private void tickActionState() {
        if (this.actionCooldownTicks > 0) this.actionCooldownTicks--;
        if (this.actionTicks > 0 && --this.actionTicks <= 0) {
            // In STAY past the lay threshold, action 4 is held. Ticks go to 0 without
            // finishAction, and tickStayActions does not restart it because actionType stays 4.
            if (this.mode == PetMode.STAY && this.noCommandTicks >= this.stayLayTicks() && this.actionType == 4) {
                this.actionTicks = 0;
                return;
            }
            this.finishAction();
        }
    }

    private void syncTrackedActionState() {
        // Values are written only when they change.
        if (!this.field_6011.method_12789(TRACKED_ACTION_TYPE).equals(this.actionType)) {
            this.field_6011.method_12778(TRACKED_ACTION_TYPE, this.actionType);
        }
        if (!this.field_6011.method_12789(TRACKED_ACTION_TICKS).equals(this.actionTicks)) {
            this.field_6011.method_12778(TRACKED_ACTION_TICKS, this.actionTicks);
        }
        if (!this.field_6011.method_12789(TRACKED_EAR_POSE).equals(this.earPose)) {
            this.field_6011.method_12778(TRACKED_EAR_POSE, this.earPose);
        }
        if (!this.field_6011.method_12789(TRACKED_SLEEPING).equals(this.sleeping)) {
            this.field_6011.method_12778(TRACKED_SLEEPING, this.sleeping);
        }
    }

    private void syncTrackedCoreState() {
        this.setTracked(TRACKED_TAMED, this.tamed);
        // A null owner is sent as an empty string.
        this.setTracked(TRACKED_OWNER, this.ownerUuid == null ? "" : this.ownerUuid.toString());
        this.setTracked(TRACKED_PET_NAME, this.tamed ? this.ensurePetName() : "");
        this.setTracked(TRACKED_MODE, this.mode.ordinal());
        this.setTracked(TRACKED_PERSONALITY, this.ensurePersonality().ordinal());
        this.setTracked(TRACKED_STARBOND_POINTS, this.starbondPoints);
        this.setTracked(TRACKED_COMBAT, this.method_5968() != null || this.combatTicks > 0);
        // The warning shows while warningCooldown is in the upper half of its range. For example,
        // with 200 it shows while the cooldown is above 100.
        this.setTracked(TRACKED_CAUTION_WARNING, !this.sleeping && this.ensurePersonality() == RabbitPersonality.CAUTIOUS && this.warningCooldown > this.cautiousWarningCooldownTicks() / 2);
        this.setTracked(TRACKED_MAGNIFIER, this.curiousMagnifierTicks > 0);
        this.setTracked(TRACKED_HAS_BACKPACK, this.hasBackpack());
        this.setTracked(TRACKED_PLAYER_HEAD, this.getArmor(0).method_31574(class_1802.field_8575));
        // Zero unless Brave Berserk protection is currently active.
        this.setTracked(TRACKED_BERSERK_TIER, this.isBraveBerserkProtected() ? this.braveBerserkTier : 0);
    }

    private <T> void setTracked(class_2940<T> key, T value) {
        if (!this.field_6011.method_12789(key).equals(value)) {
            this.field_6011.method_12778(key, value);
        }
    }

    private void tickFollowActions(int tickDelta) {
        // While following, sleep and idle counters are reset every tick.
        this.sleeping = false;
        this.sleepingInHutch = false;
        this.noCommandTicks = 0;
        if (this.method_6479()) {
            this.clearAction();
            this.followStillTicks = 0;
            return;
        }

        class_3222 owner = this.getActionOwner();
        if (owner == null) {
            this.clearAction();
            this.followStillTicks = 0;
            return;
        }
        // When this reports true, the action is dropped and the cooldown zeroed, so a new action
        // can start as soon as it reports false.
        if (this.updateFollowStillTicks(owner, tickDelta)) {
            this.clearAction();
            this.actionCooldownTicks = 0;
            return;
        }

        // After 200 still ticks, an action starts, followed by a 600-tick cooldown.
        if (this.followStillTicks >= 20 * 10 && this.actionType == 0 && this.actionCooldownTicks <= 0) {
            this.startRandomAction(true);
            this.actionCooldownTicks = 20 * 30;
        }
    }

    private void tickStayActions(int tickDelta) {
        this.followStillTicks = 0;
        // A sum that wraps past Integer.MAX_VALUE is clamped to 0 instead of going negative.
        this.noCommandTicks = Math.max(0, this.noCommandTicks + tickDelta);

        int layTicks = this.stayLayTicks();
        // Sleep is checked before lay because its threshold is higher. For example, a non-cautious
        // rabbit at 3000 ticks lies down, and at 3600 it sleeps.
        int sleepTicks = this.ensurePersonality() == RabbitPersonality.CAUTIOUS ? 7200 : 3600;

        if (this.noCommandTicks >= sleepTicks) {
            if (!this.sleeping) {
                // Action 9 starts only on the tick the rabbit falls asleep.
                this.actionType = 9;
                this.actionTicks = 5;
            }
            this.sleeping = true;
            return;
        }

        if (this.noCommandTicks >= layTicks) {
            if (this.actionType != 4) {
                this.actionType = 4;
                this.actionTicks = actionDuration(4);
            }
            this.sleeping = false;
            return;
        }

        this.sleeping = false;
        this.sleepingInHutch = false;
        if (this.actionType == 0 && this.actionCooldownTicks <= 0 && this.method_6051().method_43057() < 0.1f) {
            this.startRandomAction(false);
            // Cooldown of 200 to 599 ticks after a 10% roll.
            this.actionCooldownTicks = 200 + this.method_6051().method_43048(400);
        }
    }

    private int stayLayTicks() {
        return this.ensurePersonality() == RabbitPersonality.CAUTIOUS ? 4800 : 2400;
    }

    private void tickFreeActions() {
        // A rabbit in the hutch keeps its sleep state. tickHutchWake decides when it leaves.
        if (this.sleepingInHutch) return;
        this.sleeping = false;
        this.followStillTicks = 0;
        this.noCommandTicks = 0;

        if (this.actionType == 0 && this.actionCooldownTicks <= 0 && this.method_6051().method_43057() < 0.12f) {
            this.startRandomAction(false);
            // Cooldown of 160 to 519 ticks after a 12% roll.
            this.actionCooldownTicks = 160 + this.method_6051().method_43048(360);
        }
    }

    private void tickHutchWake() {
        if (!this.sleepingInHutch || !(this.method_37908() instanceof class_3218 serverWorld)) return;
        // While the hutch is still in use, the rabbit is re-posed at the sleep position each tick.
        if (this.shouldUseHutchAtNight(serverWorld)) {
            class_2680 state = this.validBoundHutchState(serverWorld);
            if (state != null && this.hutchPos != null) {
                this.poseSleepingInHutch(state, BunnyHutchBlock.sleepPos(state, this.hutchPos), false);
            }
            return;
        }

        // The occupant is cleared first. The exit move happens only if the position is loaded and
        // still holds a hutch; otherwise the rabbit wakes where it is.
        this.clearHutchOccupant(serverWorld);
        if (this.hutchPos != null && serverWorld.method_22340(this.hutchPos)) {
            class_2680 state = serverWorld.method_8320(this.hutchPos);
            if (state.method_27852(ModBlocks.BUNNY_HUTCH)) {
                class_243 exit = BunnyHutchBlock.exitPos(state, this.hutchPos);
                this.method_5859(exit.field_1352, exit.field_1351, exit.field_1350);
                // Yaw, head and body are all set to the hutch's facing.
                this.method_36456(horizontalYaw((class_2350) state.method_11654(BunnyHutchBlock.FACING)));
                this.method_5847(this.method_36454());
                this.field_6283 = this.method_36454();
            }
        }
        this.method_6033(this.method_6063());
        this.wakeUpOrClear();
    }

    private final class PetRabbitBreedGoal extends class_1341 {
        private PetRabbitBreedGoal() {
            super(PetRabbitEntity.this, 0.8);
        }

        @Override
        public boolean method_6264() {
            // Breeding runs only while tamed, including a goal already running when taming state
            // changes.
            return PetRabbitEntity.this.tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return PetRabbitEntity.this.tamed && super.method_6266();
        }
    }

    private static final class WildFleeGoal<T extends class_1309> extends class_1338<T> {
        private final PetRabbitEntity rabbit;

        private WildFleeGoal(PetRabbitEntity rabbit, Class<T> targetClass, float distance, double slowSpeed, double fastSpeed) {
            super(rabbit, targetClass, distance, slowSpeed, fastSpeed);
            this.rabbit = rabbit;
        }

        @Override
        public boolean method_6264() {
            // Fleeing runs only while wild and stops once the rabbit is tamed.
            return !this.rabbit.tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return !this.rabbit.tamed && super.method_6266();
        }
    }
}
