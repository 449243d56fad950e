package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.block.BunnyToiletBlock;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1463;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Tamed pet rabbit that runs a urine and poop cycle, can carry each dropping to a nearby toilet
 * block, and fights according to its personality. WEIRD rabbits fight only through lightning and
 * guards.
 */
public class PetRabbitEntity extends class_1463 {
    private static final int WASTE_MIN_TICKS = 12000;
    /**
     * The bound is one more than the span, so a drawn interval can reach 24000 as well as 12000.
     */
    private static final int WASTE_RANDOM_TICKS = 12001;
    /**
     * The toilet search scans a box 15 out on each side and 3 up and down. The 225.0 in
     * findNearestToilet is this value squared and must change with it.
     */
    private static final int TOILET_RANGE = 15;
    private static final double DEFAULT_ATTACK_RANGE = 1.5;
    
    private static final int COMBAT_TARGET_MEMORY_TICKS = 200;

    private boolean tamed;
    private PetMode mode = PetMode.FREE;
    private boolean attackMode;
    private boolean sleeping;
    private boolean wasteCooldownsInitialized;
    private int wasteCycleTicks;
    private int urineTicks;
    private int poopTicks;
    /**
     * 0 means no toilet trip, 1 means urine, 2 means poop. toiletPos is set only while this is
     * non-zero.
     */
    private int toiletType;
    private class_2338 toiletPos;
    private int toiletUseTicks;
    private int toiletTravelTicks;
    private UUID combatTargetUuid;
    private int combatTargetMemoryTicks;
    private int combatAttackCooldown;
    private int braveBerserkChargeTicks;
    private int weirdLightningCooldown;
    private int weirdSummonCooldown;
    private int weirdLightningCharges;
    private int weirdLightningBurstRemaining;
    private int weirdLightningBurstDelay;
    private boolean weirdGuardsActive;

    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }

    /**
     * Runs once per tick. An active toilet trip suspends both counters. The first call only draws
     * the cycle, so counting starts the tick after. If both counters fall due on the same tick,
     * urine wins, and resetAfterUrine then pushes the poop back to half the new interval.
     */
    private void tickWasteProduction() {
        PetRabbitSettings settings = this.serverSettings();
        // The urine setting gates poop production too.
        if (settings == null || !settings.isUrineEnabled() || this.method_6109()) {
            return;
        }
        if (this.tickToiletUse()) {
            return;
        }
        if (!this.wasteCooldownsInitialized) {
            this.resetWasteCooldowns();
            return;
        }
        --this.urineTicks;
        --this.poopTicks;

        if (this.urineTicks <= 0) {
            // Starting a trip returns before any reset. The counters are only redrawn when the
            // trip ends through resetAfterWaste.
            if (this.tryStartToiletUse(1, this.poopTicks)) {
                return;
            }
            this.placeWasteBlock(ModBlocks.BUNNY_URINE.method_9564());
            this.resetAfterUrine();
        } else if (this.poopTicks <= 0) {
            if (this.tryStartToiletUse(2, this.urineTicks)) {
                return;
            }
            this.placeWasteBlock(ModBlocks.BUNNY_POOP.method_9564());
            this.resetAfterPoop();
        }
    }

    /**
     * The due counter is set to 0 so it stays due. If the trip is abandoned, the next decrement
     * makes it due again and the rabbit retries or drops the waste on the ground. The other
     * counter is kept but held at 1 or more so it cannot fire during the trip.
     */
    private boolean tryStartToiletUse(int type, int otherTicks) {
        if (!this.canUseToilet()) {
            return false;
        }
        class_2338 found = this.findNearestToilet(type);
        if (found == null) {
            return false;
        }
        this.toiletType = type;
        this.toiletPos = found;
        this.toiletUseTicks = 0;
        this.toiletTravelTicks = 0;
        if (type == 1) {
            this.urineTicks = 0;
            this.poopTicks = Math.max(1, otherTicks);
        } else {
            this.poopTicks = 0;
            this.urineTicks = Math.max(1, otherTicks);
        }
        this.moveToToilet(found);
        return true;
    }

    /**
     * Returns true while a trip holds the rabbit, which pauses the waste counters. Returns false
     * after clearing an invalid trip, so normal counting resumes on the same tick. The toilet is
     * checked every tick, so a toilet that is removed, filled, or no longer usable ends the trip.
     */
    private boolean tickToiletUse() {
        if (this.toiletType == 0) {
            return false;
        }
        if (!(this.method_37908() instanceof class_3218 serverWorld) || this.toiletPos == null || !this.canUseToilet()) {
            this.clearToiletUse();
            return false;
        }
        if (!(serverWorld.method_8321(this.toiletPos) instanceof BunnyToiletBlockEntity toilet)) {
            this.clearToiletUse();
            return false;
        }
        if (this.toiletType == 1 && !toilet.canAddUrine() || this.toiletType == 2 && !toilet.canAddPoop()) {
            this.clearToiletUse();
            return false;
        }
        // Stepping off the seat restarts the 60-tick sitting count. After 400 ticks of travel the
        // waste lands where the rabbit stands and the cycle resets.
        if (!this.isOnToilet(this.toiletPos)) {
            ++this.toiletTravelTicks;
            this.toiletUseTicks = 0;
            if (this.toiletTravelTicks > 400) {
                int failedType = this.toiletType;
                this.clearToiletUse();
                this.placeWasteOnGround(failedType);
                this.resetAfterWaste(failedType);
                return true;
            }
            if (this.method_5942().method_6357() || this.field_6012 % 10 == 0) {
                this.moveToToilet(this.toiletPos);
            }
            // The 0.171875 offset must match the one in moveToToilet and isOnToilet. Otherwise the
            // rabbit aims at a point isOnToilet never accepts.
            this.method_5988().method_20248((double)this.toiletPos.method_10263() + 0.5, (double)this.toiletPos.method_10264() + 0.171875, (double)this.toiletPos.method_10260() + 0.5);
            return true;
        }
        this.method_5942().method_6340();
        // Keeps the rabbit still on the seat while leaving the middle velocity component
        // untouched.
        this.method_18800(0.0, this.method_18798().field_1351, 0.0);
        this.method_5988().method_20248((double)this.toiletPos.method_10263() + 0.5, (double)this.toiletPos.method_10264() + 0.171875, (double)this.toiletPos.method_10260() + 0.5);
        if (++this.toiletUseTicks < 60) {
            return true;
        }
        int finishedType = this.toiletType;
        // The toilet can refuse even after the checks above. The waste then goes on the ground,
        // and the cycle resets either way.
        boolean stored = finishedType == 1 ? toilet.addUrine() : toilet.addPoop();
        this.clearToiletUse();
        if (!stored) {
            this.placeWasteOnGround(finishedType);
        }
        this.resetAfterWaste(finishedType);
        return true;
    }

    /**
     * All of these are rechecked on every tick of a trip, so losing any one of them aborts it.
     */
    private boolean canUseToilet() {
        return this.tamed && (this.mode == PetMode.FREE || this.mode == PetMode.FOLLOW) && !this.sleeping && !this.method_6479() && this.method_5968() == null && this.method_6065() == null;
    }

    private boolean isUsingToilet() {
        return this.toiletType != 0 && this.toiletPos != null;
    }

    /**
     * Scans 31 × 7 × 31 = 6727 positions per call. It runs only when a counter falls due, and
     * returns null on a client world or when no toilet has room for this type.
     */
    private class_2338 findNearestToilet(int type) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return null;
        }
        class_2338 center = this.method_24515();
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_2338 candidate : class_2338.method_10097(center.method_10069(-TOILET_RANGE, -3, -TOILET_RANGE), center.method_10069(TOILET_RANGE, 3, TOILET_RANGE))) {
            class_2680 state = serverWorld.method_8320(candidate);
            if (!BunnyToiletBlock.isToilet(state)) {
                continue;
            }
            if (!(serverWorld.method_8321(candidate) instanceof BunnyToiletBlockEntity toilet)) {
                continue;
            }
            if (type == 1 && !toilet.canAddUrine() || type == 2 && !toilet.canAddPoop()) {
                continue;
            }
            double distance = this.method_5649((double)candidate.method_10263() + 0.5, (double)candidate.method_10264() + 0.5, (double)candidate.method_10260() + 0.5);
            if (distance <= 225.0 && distance < bestDistance) {
                bestDistance = distance;
                best = candidate.method_10062();
            }
        }
        return best;
    }

    private void moveToToilet(class_2338 pos) {
        this.method_5942().method_6337((double)pos.method_10263() + 0.5, (double)pos.method_10264() + 0.171875, (double)pos.method_10260() + 0.5, 0.9);
    }

    /**
     * Accepts a horizontal offset of up to 0.7 and a vertical offset of up to 0.85 from the seat
     * point.
     */
    private boolean isOnToilet(class_2338 pos) {
        double dx = this.method_23317() - ((double)pos.method_10263() + 0.5);
        double dz = this.method_23321() - ((double)pos.method_10260() + 0.5);
        double dy = Math.abs(this.method_23318() - ((double)pos.method_10264() + 0.171875));
        return dx * dx + dz * dz <= 0.7 * 0.7 && dy <= 0.85;
    }

    private void placeWasteOnGround(int type) {
        this.placeWasteBlock(type == 1 ? ModBlocks.BUNNY_URINE.method_9564() : ModBlocks.BUNNY_POOP.method_9564());
    }

    private void resetAfterWaste(int type) {
        if (type == 1) {
            this.resetAfterUrine();
        } else {
            this.resetAfterPoop();
        }
    }

    private void clearToiletUse() {
        this.toiletType = 0;
        this.toiletPos = null;
        this.toiletUseTicks = 0;
        this.toiletTravelTicks = 0;
    }

    private void resetWasteCooldowns() {
        // 周期随机在 12000~24000 刻之间，首次排便计时为周期的 1.5 倍
        int interval = WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.wasteCycleTicks = interval;
        this.urineTicks = interval;
        // Example: interval 16000 gives urine at 16000 and the first poop at 24000.
        this.poopTicks = interval + interval / 2;
    }

    /**
     * Draws a new cycle and puts the next poop half-way through it. For example, 20000 gives urine
     * 20000 and poop 10000.
     */
    private void resetAfterUrine() {
        int interval = WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.wasteCycleTicks = interval;
        this.urineTicks = interval;
        this.poopTicks = Math.max(1, interval / 2);
    }

    /**
     * Reuses the current cycle length instead of drawing a new one. The urine counter is kept and
     * only lifted to 1 if it had reached 0.
     */
    private void resetAfterPoop() {
        int interval = this.wasteCycleTicks > 0 ? this.wasteCycleTicks : WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.poopTicks = interval;
        this.urineTicks = Math.max(1, this.urineTicks);
    }

    /**
     * Never stacks waste on existing waste. If placement is refused, the waste is dropped
     * silently, but callers still reset the cycle.
     */
    private void placeWasteBlock(class_2680 wasteState) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 pos = this.method_24515();
        class_2680 current = serverWorld.method_8320(pos);
        if (current.method_27852(ModBlocks.BUNNY_URINE) || current.method_27852(ModBlocks.BUNNY_POOP)) {
            return;
        }
        if (current.method_45474() && wasteState.method_26184(serverWorld, pos)) {
            serverWorld.method_8652(pos, wasteState, 3);
        }
    }

    /**
     * Mirrors the checks in tickCombatPersonality. It also clears the target when the owner is too
     * far away.
     */
    private boolean canRunCombatGoal() {
        if (!this.tamed || this.mode == PetMode.STAY || this.ensurePersonality() == RabbitPersonality.WEIRD || this.braveBerserkChargeTicks > 0) {
            return false;
        }
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return false;
        }
        if (this.isOwnerTooFarForCombat(serverWorld)) {
            this.clearCombatTarget();
            return false;
        }
        return this.resolveCombatTarget(serverWorld, this.getOwner(serverWorld), this.ensurePersonality()) != null;
    }

    /**
     * Applies only in FOLLOW mode. An owner in another world never counts as too far. The 100.0 is
     * compared the way squared ranges are compared elsewhere, which gives a range of 10.
     */
    private boolean isOwnerTooFarForCombat(class_3218 serverWorld) {
        if (this.mode != PetMode.FOLLOW) {
            return false;
        }
        class_3222 owner = this.getOwner(serverWorld);
        return owner != null && owner.method_37908() == serverWorld && this.method_5858(owner) > 100.0;
    }

    private void tickCombatPersonality() {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        RabbitPersonality current = this.ensurePersonality();
        // 怪异性格：图腾和冷却每刻都会更新；待命或睡眠时清除战斗目标
        if (current == RabbitPersonality.WEIRD) {
            this.tickWeirdTotem();
            this.tickWeirdCooldownsAndGuards(serverWorld);
            if (this.mode == PetMode.STAY || this.sleeping) {
                this.clearCombatTarget();
                return;
            }
            class_3222 weirdOwner = this.getOwner(serverWorld);
            this.tickWeirdCombat(serverWorld, weirdOwner);
            return;
        }

        // While a brave charge runs, nothing else happens and horizontal movement is zeroed.
        if (this.braveBerserkChargeTicks > 0) {
            this.method_5942().method_6340();
            this.method_18800(0.0, this.method_18798().field_1351, 0.0);
            return;
        }

        if (this.mode == PetMode.STAY) {
            this.clearCombatTarget();
            return;
        }
        if (this.isOwnerTooFarForCombat(serverWorld)) {
            this.clearCombatTarget();
            return;
        }

        class_3222 owner = this.getOwner(serverWorld);
        class_1309 target = this.resolveCombatTarget(serverWorld, owner, current);
        if (target == null) {
            this.clearCombatTarget();
            return;
        }

        this.rememberCombatTarget(target);
        this.method_5980(target);
        this.method_5988().method_6226(target, 30.0f, 30.0f);

        double distanceSq = this.method_5858(target);
        // Example: a bonus of 0.5 gives reach 2.0, compared against 4.0.
        double attackReach = DEFAULT_ATTACK_RANGE + this.combatAttackRangeBonus(current);
        if (distanceSq > attackReach * attackReach) {
            this.method_5942().method_6335(target, 2.5);
            this.tryCombatLunge(target, current, distanceSq);
            if (!(target instanceof class_1657)) {
                this.tickCombatBuffs(owner, current);
            }
            return;
        }

        this.method_5942().method_6340();
        if (this.combatAttackCooldown <= 0) {
            // Held at 1 or more so a zero or negative cooldown cannot give a hit every tick.
            this.combatAttackCooldown = Math.max(1, this.attackCooldownTicks(current));
            this.damageCombatTarget(serverWorld, target, current);
        }
        // 目标为玩家时不触发战斗增益
        if (!(target instanceof class_1657)) {
            this.tickCombatBuffs(owner, current);
        }
    }

    /**
     * The recorded damage is the measured health drop, not the requested amount, and it is held at
     * 0 or more. A BRAVE hit is split into two. Example: damage 8 with pierce 0.25 deals 2 through
     * method_48831 and 6 through method_48812. With pierce at 1 or more, only the first part
     * applies.
     */
    private void damageCombatTarget(class_3218 serverWorld, class_1309 target, RabbitPersonality current) {
        float damage = this.combatDamage(current);
        float healthBefore = target.method_6032();
        if (current != RabbitPersonality.BRAVE) {
            if (target.method_5643(this.method_48923().method_48812(this), damage)) {
                this.recordDamageDealt(Math.max(0.0f, healthBefore - target.method_6032()), this.getOwner(serverWorld));
            }
            return;
        }

        float pierce = this.braveArmorPierce();
        boolean damaged = false;
        if (pierce > 0.0f) {
            damaged |= target.method_5643(this.method_48923().method_48831(), damage * pierce);
        }
        float physical = damage * (1.0f - pierce);
        if (physical > 0.0f) {
            damaged |= target.method_5643(this.method_48923().method_48812(this), physical);
        }
        if (damaged) {
            this.recordDamageDealt(Math.max(0.0f, healthBefore - target.method_6032()), this.getOwner(serverWorld));
        }
    }

    /**
     * Priority order: the remembered target, then the current attacker, then personality rules.
     * Only the attacker is remembered here. Personalities other than AGGRESSIVE and BRAVE only
     * retaliate.
     */
    private class_1309 resolveCombatTarget(class_3218 serverWorld, class_3222 owner, RabbitPersonality current) {
        class_1309 remembered = this.rememberedCombatTarget(serverWorld);
        if (remembered != null) {
            return remembered;
        }

        class_1309 attacker = this.method_6065();
        if (this.isValidRetaliationTarget(attacker)) {
            this.rememberCombatTarget(attacker);
            return attacker;
        }

        if (current == RabbitPersonality.AGGRESSIVE) {
            if (this.mode == PetMode.FOLLOW && this.attackMode && owner != null) {
                class_1309 ownerTarget = this.resolveOwnerCombatTarget(owner);
                if (ownerTarget != null && this.isHostileCombatTarget(ownerTarget)) {
                    return ownerTarget;
                }
            }
            return this.nearestHostileCombatTarget(serverWorld, 12.0);
        }

        if (current == RabbitPersonality.BRAVE && this.mode == PetMode.FOLLOW && this.attackMode && owner != null) {
            return this.resolveOwnerCombatTarget(owner);
        }

        return null;
    }

    private class_1309 resolveOwnerCombatTarget(class_3222 owner) {
        class_1309 ownerTarget = owner.method_6052();
        // 256.0 is 16 squared. The same limit applies to remembered targets.
        if (this.isValidOwnerCombatTarget(ownerTarget) && this.method_5858(ownerTarget) < 256.0) {
            return ownerTarget;
        }
        class_1309 ownerAttacker = owner.method_6065();
        if (this.isValidOwnerCombatTarget(ownerAttacker) && this.method_5858(ownerAttacker) < 256.0) {
            return ownerAttacker;
        }
        return null;
    }

    /**
     * A remembered target that is gone, invalid or out of range is forgotten at once rather than
     * waiting out its memory.
     */
    private class_1309 rememberedCombatTarget(class_3218 serverWorld) {
        if (this.combatTargetUuid == null || this.combatTargetMemoryTicks <= 0) {
            return null;
        }
        class_1297 entity = serverWorld.method_14190(this.combatTargetUuid);
        if (entity instanceof class_1309 target && this.isValidRetaliationTarget(target) && this.method_5858(target) <= 256.0) {
            return target;
        }
        this.combatTargetUuid = null;
        this.combatTargetMemoryTicks = 0;
        return null;
    }

    private class_1309 nearestHostileCombatTarget(class_3218 serverWorld, double range) {
        List<class_1308> hostiles = serverWorld.method_8390(class_1308.class, this.method_5829().method_1014(range), this::isHostileCombatTarget);
        class_1308 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1308 hostile : hostiles) {
            double distance = this.method_5858(hostile);
            if (distance < bestDistance) {
                best = hostile;
                bestDistance = distance;
            }
        }
        return best;
    }

    private boolean isValidOwnerCombatTarget(class_1309 target) {
        return this.isValidRetaliationTarget(target);
    }

    private boolean isValidRetaliationTarget(class_1309 target) {
        return target != null && target.method_5805() && target != this && !this.isFriendlyCombatTarget(target);
    }

    /**
     * STAY rabbits do not record attackers. WEIRD rabbits record them but pick their own target in
     * resolveWeirdTarget.
     */
    private void rememberRetaliationTarget(class_1282 source) {
        class_1309 attacker = this.damageAttacker(source);
        if (!this.isValidRetaliationTarget(attacker) || this.mode == PetMode.STAY) {
            return;
        }
        this.rememberCombatTarget(attacker);
        if (this.ensurePersonality() != RabbitPersonality.WEIRD) {
            this.method_5980(attacker);
        }
    }

    /**
     * Checked in this order: method_5529 first, then the method_24921 of a class_1676, then
     * method_5526 itself.
     */
    private class_1309 damageAttacker(class_1282 source) {
        if (source.method_5529() instanceof class_1309 attacker) {
            return attacker;
        }
        if (source.method_5526() instanceof class_1676 projectile && projectile.method_24921() instanceof class_1309 owner) {
            return owner;
        }
        if (source.method_5526() instanceof class_1309 attacker) {
            return attacker;
        }
        return null;
    }

    private void rememberCombatTarget(class_1309 target) {
        this.combatTargetUuid = target.method_5667();
        this.combatTargetMemoryTicks = COMBAT_TARGET_MEMORY_TICKS;
    }

    /**
     * The summon cooldown counts down only while no guards are active. When the last guard is
     * gone, it restarts from full.
     */
    private void tickWeirdCooldownsAndGuards(class_3218 serverWorld) {
        if (this.weirdLightningCooldown > 0) {
            --this.weirdLightningCooldown;
        }

        List<class_1308> guards = this.activeWeirdGuards(serverWorld);
        if (guards.isEmpty() && this.weirdGuardsActive) {
            this.clearWeirdGuards();
            this.weirdSummonCooldown = this.weirdSummonCooldownTicks();
        }
        if (!this.weirdGuardsActive && this.weirdSummonCooldown > 0) {
            --this.weirdSummonCooldown;
        }
    }

    /**
     * With no target, each expired lightning cooldown is banked as a charge unless a burst is
     * still pending. A burst strike uses the whole tick.
     */
    private void tickWeirdCombat(class_3218 serverWorld, class_3222 owner) {
        class_1309 target = this.resolveWeirdTarget(serverWorld, owner);
        List<class_1308> guards = this.activeWeirdGuards(serverWorld);
        if (target == null) {
            if (this.weirdLightningBurstRemaining <= 0) {
                this.storeReadyWeirdLightning();
            }
            return;
        }

        if (this.tickWeirdLightningBurst(serverWorld, owner, target)) {
            return;
        }

        if (guards.isEmpty() && this.weirdSummonCooldown <= 0) {
            this.summonWeirdGuards(serverWorld, target);
            this.awardAbilityStarbond(5, owner);
        } else {
            for (class_1308 guard : guards) {
                if (guard.method_5968() != target) {
                    guard.method_5980(target);
                }
            }
        }

        // 存有落雷充能时，即使冷却未归零也会释放落雷。
        if (this.weirdLightningCooldown <= 0 || this.weirdLightningCharges > 0) {
            double lightningRange = 20.0;
            if (this.method_5858(target) <= lightningRange * lightningRange && this.hasLineOfSightTo(target)) {
                this.releaseWeirdLightning(serverWorld, owner, target);
            }
        }
    }

    private class_1309 resolveWeirdTarget(class_3218 serverWorld, class_3222 owner) {
        class_1309 attacker = this.method_6065();
        if (this.isValidRetaliationTarget(attacker)) {
            return attacker;
        }
        if (owner != null && this.method_5858(owner) <= 24.0 * 24.0) {
            class_1309 ownerAttacker = owner.method_6065();
            if (this.isValidOwnerCombatTarget(ownerAttacker)) {
                return ownerAttacker;
            }
            if (this.mode == PetMode.FOLLOW && this.attackMode) {
                class_1309 ownerTarget = owner.method_6052();
                if (this.isValidOwnerCombatTarget(ownerTarget)) {
                    return ownerTarget;
                }
            }
        }

        double range = this.weirdLightningHitsAll() ? 20.0 : 12.0;
        List<class_1308> hostiles = serverWorld.method_8390(class_1308.class, this.method_5829().method_1014(range), this::isHostileCombatTarget);
        class_1308 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1308 hostile : hostiles) {
            double distance = this.method_5858(hostile);
            if (distance < bestDistance) {
                best = hostile;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Example: cooldown ticks 100 and limit 3 bank charges at 0, 100 and 200 idle ticks.
     */
    private void storeReadyWeirdLightning() {
        int limit = this.weirdLightningStorageLimit();
        if (limit <= 0 || this.weirdLightningCharges >= limit || this.weirdLightningCooldown > 0) {
            return;
        }
        ++this.weirdLightningCharges;
        this.weirdLightningCooldown = this.weirdLightningCooldownTicks();
    }

    /**
     * The delay counts down only while the target is within 20 and in sight. Otherwise the burst
     * pauses.
     */
    private boolean tickWeirdLightningBurst(class_3218 serverWorld, class_3222 owner, class_1309 target) {
        if (this.weirdLightningBurstRemaining <= 0) {
            return false;
        }
        double lightningRange = 20.0;
        if (this.method_5858(target) > lightningRange * lightningRange || !this.hasLineOfSightTo(target)) {
            return false;
        }
        if (this.weirdLightningBurstDelay > 0) {
            --this.weirdLightningBurstDelay;
            return false;
        }
        this.strikeWeirdLightning(serverWorld, target);
        --this.weirdLightningBurstRemaining;
        this.weirdLightningBurstDelay = this.weirdLightningBurstRemaining > 0 ? 60 : 0;
        this.awardAbilityStarbond(5, owner);
        return true;
    }

    /**
     * Example: 2 stored charges give 3 casts, one now and two more 60 ticks apart. The cooldown
     * restarts only if it had run out, so spending charges never extends it.
     */
    private void releaseWeirdLightning(class_3218 serverWorld, class_3222 owner, class_1309 target) {
        int casts = 1 + this.weirdLightningCharges;
        this.strikeWeirdLightning(serverWorld, target);
        this.weirdLightningCharges = 0;
        // 剩余的储存充能以 60 刻间隔依次落下。
        this.weirdLightningBurstRemaining = casts - 1;
        this.weirdLightningBurstDelay = casts > 1 ? 60 : 0;
        if (this.weirdLightningCooldown <= 0) {
            this.weirdLightningCooldown = this.weirdLightningCooldownTicks();
        }
        this.awardAbilityStarbond(5, owner);
    }

    /**
     * In hit-all mode, every entity within 20 that passes isHostileCombatTarget is struck. The
     * passed target is struck only if it passes that filter too.
     */
    private void strikeWeirdLightning(class_3218 serverWorld, class_1309 target) {
        if (this.weirdLightningHitsAll()) {
            for (class_1309 entity : serverWorld.method_8390(class_1309.class, this.method_5829().method_1014(20.0), this::isHostileCombatTarget)) {
                this.strikeOneWeirdLightning(serverWorld, entity);
            }
            return;
        }
        this.strikeOneWeirdLightning(serverWorld, target);
    }

    /**
     * The damage is dealt directly, even when no lightning entity could be created. The target
     * takes 6, and non-friendly entities within 2 of it take 3.
     */
    private void strikeOneWeirdLightning(class_3218 serverWorld, class_1309 target) {
        class_1538 lightning = class_1299.field_6112.method_5883(serverWorld);
        if (lightning != null) {
            lightning.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
            lightning.method_29498(true);
            serverWorld.method_8649(lightning);
        }
        target.method_5643(this.method_48923().method_48831(), 6.0f);
        for (class_1309 nearby : serverWorld.method_8390(class_1309.class, target.method_5829().method_1014(2.0), entity -> entity.method_5805() && entity != target && !this.isPetRabbitFriendly(entity))) {
            nearby.method_5643(this.method_48923().method_48831(), 3.0f);
        }
    }
}
