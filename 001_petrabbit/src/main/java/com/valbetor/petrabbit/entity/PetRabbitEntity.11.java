package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1463;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3959;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/**
 * Pet rabbit whose abilities scale with the Starbond level through the ten-entry tables below,
 * each read with at().
 */
public class PetRabbitEntity extends class_1463 {

    private static final int[] WEIRD_GUARD_COUNT = {1, 1, 2, 2, 2, 3, 3, 4, 5, 6};
    private static final int[] WEIRD_SUMMON_CD_SECONDS = {240, 220, 220, 200, 180, 160, 140, 120, 120, 120};
    private static final int[] WEIRD_LIGHTNING_CD_SECONDS = {80, 70, 60, 60, 50, 45, 40, 35, 30, 30};
    private static final int[] WEIRD_LIGHTNING_STORAGE = {0, 0, 0, 1, 1, 1, 1, 1, 2, 2};
    private static final int[] WEIRD_TOTEM_CD_SECONDS = {900, 840, 780, 720, 660, 600, 540, 480, 480, 360};

    private static final int[] BRAVE_BERSERK_DURATION_TICKS = {0, 0, 0, 0, 160, 160, 160, 160, 160, 240};
    private static final int[] BRAVE_BERSERK_COOLDOWN_TICKS = {0, 0, 0, 0, 12000, 12000, 12000, 12000, 12000, 9600};
    private static final float[] BRAVE_BERSERK_EXPLOSION_RADIUS = {0, 0, 0, 0, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 5.0f};
    private static final float[] BRAVE_BERSERK_EXPLOSION_DAMAGE = {0, 0, 0, 0, 18.0f, 18.0f, 18.0f, 18.0f, 18.0f, 30.0f};

    private static final float[] AGGRESSIVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.6f, 0.55f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] BRAVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.6f, 0.6f, 0.55f, 0.55f, 0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] WEIRD_EXPLOSION_MULT = {0.65f, 0.65f, 0.6f, 0.6f, 0.55f, 0.55f, 0.5f, 0.5f, 0.5f, 0.5f};

    private UUID ownerUuid;
    private Float customDamage;
    private UUID combatTargetUuid;
    private int combatTargetMemoryTicks;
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
    private int weirdTotemCooldown;
    private boolean weirdTotemReady;
    private boolean weirdGuardsActive;
    private final java.util.UUID[] weirdGuardUuids = new java.util.UUID[6];

    private enum WeirdGuardKind {
        ZOMBIE,
        SKELETON,
        WITHER_SKELETON,
        IRON_GOLEM
    }

    private static final int[] AGGRESSIVE_LUNGE_CD = {24, 24, 23, 22, 21, 20, 19, 18, 17, 16};
    private static final int[] BRAVE_LUNGE_CD = {35, 35, 34, 33, 32, 31, 30, 29, 28, 26};

    private void summonWeirdGuards(class_3218 serverWorld, class_1309 target) {
        // Old UUIDs are always forgotten first, even when the method returns early. Guards from a
        // previous summon are not removed from the world, only no longer tracked.
        clearWeirdGuards();
        if (ownerUuid == null) {
            return;
        }

        int count = weirdGuardCount();
        // weirdGuardUuids has 6 slots, which matches the largest WEIRD_GUARD_COUNT entry. Any
        // larger count is capped here.
        for (int i = 0; i < count && i < weirdGuardUuids.length; i++) {
            class_1308 guard = createWeirdGuard(serverWorld, i);
            if (!(guard instanceof WeirdGuardMob weirdGuard)) {
                // A guard that is not a WeirdGuardMob leaves its slot null and is not spawned.
                continue;
            }

            // Spreads the guards evenly on a 1.5-block circle, with a small random offset.
            // Example: 4 guards are spaced π/2 radians apart.
            double angle = (Math.PI * 2.0 / Math.max(1, count)) * i + method_6051().method_43058() * 0.4;
            guard.method_5808(
                    method_23317() + Math.cos(angle) * 1.5,
                    method_23318(),
                    method_23321() + Math.sin(angle) * 1.5,
                    method_36454(),
                    0.0f
            );
            weirdGuard.bind(ownerUuid, method_5667(), getStarbondLevel());
            serverWorld.method_8649(guard);
            guard.method_5980(target);
            weirdGuardUuids[i] = guard.method_5667();
            weirdGuardsActive = true;
        }

        method_5783(class_3417.field_15174, 0.8f, 1.2f);
    }

    private class_1308 createWeirdGuard(class_3218 serverWorld, int index) {
        class_1299<? extends class_1308> type = switch (weirdGuardKind(index)) {
            case SKELETON -> ModEntities.WEIRD_SKELETON;
            case WITHER_SKELETON -> ModEntities.WEIRD_WITHER_SKELETON;
            case IRON_GOLEM -> ModEntities.WEIRD_IRON_GOLEM;
            default -> ModEntities.WEIRD_ZOMBIE;
        };
        return type.method_5883(serverWorld);
    }

    private WeirdGuardKind weirdGuardKind(int index) {
        int level = getStarbondLevel();
        if (level >= 10) {
            // With 6 guards this gives skeletons in slots 0–1, zombies in 2–3, a wither skeleton
            // in 4 and an iron golem in 5.
            return switch (index) {
                case 0, 1 -> WeirdGuardKind.SKELETON;
                case 4 -> WeirdGuardKind.WITHER_SKELETON;
                case 5 -> WeirdGuardKind.IRON_GOLEM;
                default -> WeirdGuardKind.ZOMBIE;
            };
        }
        if (level >= 8) {
            return index < 2 ? WeirdGuardKind.SKELETON : WeirdGuardKind.ZOMBIE;
        }
        if (level >= 6) {
            return index == 2 ? WeirdGuardKind.SKELETON : WeirdGuardKind.ZOMBIE;
        }
        return WeirdGuardKind.ZOMBIE;
    }

    private List<class_1308> activeWeirdGuards(class_3218 serverWorld) {
        List<class_1308> result = new ArrayList<>();
        for (java.util.UUID id : weirdGuardUuids) {
            if (id == null) {
                continue;
            }
            class_1297 entity = serverWorld.method_14190(id);
            // Skips unloaded, dead or non-guard entities and duplicates, so the list can be
            // shorter than the number of filled slots.
            if (entity instanceof class_1308 mob && entity instanceof WeirdGuardMob && mob.method_5805() && !result.contains(mob)) {
                result.add(mob);
            }
        }
        return result;
    }

    private void clearWeirdGuards() {
        for (int i = 0; i < weirdGuardUuids.length; i++) {
            weirdGuardUuids[i] = null;
        }
        weirdGuardsActive = false;
    }

    private int weirdGuardCount() {
        return at(WEIRD_GUARD_COUNT, getStarbondLevel());
    }

    private int weirdSummonCooldownTicks() {
        // Tables hold seconds, and there are 20 ticks per second. Example: 240 s gives 4800 ticks.
        return at(WEIRD_SUMMON_CD_SECONDS, getStarbondLevel()) * 20;
    }

    private int weirdLightningCooldownTicks() {
        return at(WEIRD_LIGHTNING_CD_SECONDS, getStarbondLevel()) * 20;
    }

    private int weirdLightningStorageLimit() {
        return at(WEIRD_LIGHTNING_STORAGE, getStarbondLevel());
    }

    private boolean weirdLightningHitsAll() {
        return getStarbondLevel() >= 10;
    }

    private void tickWeirdTotem() {
        if (weirdTotemReady) {
            return;
        }
        // The cooldown counts down to 0 and then marks the totem ready on the next tick. Nothing
        // counts while it is ready.
        if (weirdTotemCooldown <= 0) {
            weirdTotemReady = true;
        } else {
            weirdTotemCooldown--;
        }
    }

    private boolean tryUseWeirdTotem(class_3218 serverWorld, class_1282 source, float amount) {
        if (ensurePersonality() != RabbitPersonality.WEIRD || !weirdTotemReady) {
            return false;
        }
        // Damage of type field_42347 never consumes the totem.
        if (source.method_49708(class_8111.field_42347)) {
            return false;
        }
        float projectedHealth = method_6032() - amount;
        // Only fires when this hit would leave health at or below 0.
        if (projectedHealth > 0.0f) {
            return false;
        }

        weirdTotemReady = false;
        weirdTotemCooldown = weirdTotemCooldownTicks();
        // Revives at half of method_6063, with a floor of 1. The effects that follow last 160
        // ticks (8 s).
        method_6033(Math.max(1.0f, method_6063() * 0.5f));
        method_6012();
        method_6092(new class_1293(class_1294.field_5924, 160, 1, false, true));
        method_6092(new class_1293(class_1294.field_5898, 160, 1, false, true));
        method_6092(new class_1293(class_1294.field_5918, 160, 0, false, true));
        serverWorld.method_14199(class_2398.field_11220, method_23317(), method_23318() + 0.35, method_23321(),
                32, 0.35, 0.35, 0.35, 0.05);
        method_5783(class_3417.field_14931, 1.0f, 1.0f);
        addStarbondPoints(10, getOwner(serverWorld));
        return true;
    }

    private int weirdTotemCooldownTicks() {
        return at(WEIRD_TOTEM_CD_SECONDS, getStarbondLevel()) * 20;
    }

    private float adjustedCombatDamage(class_1282 source, float amount) {
        RabbitPersonality current = ensurePersonality();
        if ((current == RabbitPersonality.AGGRESSIVE || current == RabbitPersonality.BRAVE || current == RabbitPersonality.WEIRD)
                && source.method_48789(class_8103.field_42249)) {
            // An explosion multiplier below 1 reduces the damage. These tables go from 0.65 down
            // to 0.5.
            amount *= explosionDamageMultiplier(current);
        }
        if (source.method_49708(class_8111.field_42345)) {
            float multiplier = fallDamageMultiplier();
            if (multiplier <= 0.0f) {
                // At level 9 and up, fall damage is cancelled outright. At levels 5–8 it is
                // halved.
                return 0.0f;
            }
            amount *= multiplier;
        }
        return amount;
    }

    private float maybeStartBraveBerserk(float amount) {
        if (ensurePersonality() != RabbitPersonality.BRAVE
                || getStarbondLevel() < 5
                || isBraveBerserkProtected()
                || braveBerserkCooldown > 0
                || amount <= 0.0f) {
            return amount;
        }

        float threshold = method_6063() * 0.20f;
        if (method_6032() - amount > threshold) {
            return amount;
        }

        startBraveBerserk();
        // Clamps the hit so health ends at the 20% threshold instead of below it. Example: max 20,
        // threshold 4, health 10, incoming 8 gives 10 - 8 = 2, which is at or under 4, so berserk
        // starts and only min(8, 10 - 4) = 6 goes through. If health is already under the
        // threshold, the result is 0.
        return Math.max(0.0f, Math.min(amount, method_6032() - threshold));
    }

    private void startBraveBerserk() {
        braveBerserkTier = getStarbondLevel() >= 10 ? 2 : 1;
        braveBerserkChargeTicks = 100;
        braveBerserkActiveTicks = 0;
        // The cooldown is set when charging starts, not when the explosion happens, so it runs
        // down during the charge and active phases too.
        braveBerserkCooldown = at(BRAVE_BERSERK_COOLDOWN_TICKS, getStarbondLevel());
        method_5942().method_6340();
    }

    private void tickBraveBerserk() {
        if (ensurePersonality() != RabbitPersonality.BRAVE) {
            // Switching away from BRAVE drops any charge or active phase without exploding, but
            // braveBerserkCooldown is left as it is.
            braveBerserkTier = 0;
            braveBerserkChargeTicks = 0;
            braveBerserkActiveTicks = 0;
            return;
        }
        if (braveBerserkCooldown > 0) {
            braveBerserkCooldown--;
        }
        float minimumHealth = method_6063() * 0.20f;

        if (braveBerserkChargeTicks > 0) {
            method_5942().method_6340();
            // Holds the rabbit in place while charging. Horizontal velocity is zeroed, but the
            // vertical part is kept so it still falls.
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (method_6032() < minimumHealth) {
                method_6033(minimumHealth);
            }
            braveBerserkChargeTicks--;
            if (braveBerserkChargeTicks <= 0) {
                triggerBraveBerserkExplosion();
                braveBerserkActiveTicks = at(BRAVE_BERSERK_DURATION_TICKS, getStarbondLevel());
                applyEffectiveStats(false);
            }
            return;
        }

        if (braveBerserkActiveTicks > 0) {
            if (method_6032() < minimumHealth) {
                method_6033(minimumHealth);
            }
            braveBerserkActiveTicks--;
            if (braveBerserkActiveTicks <= 0) {
                braveBerserkTier = 0;
                applyEffectiveStats(false);
            }
        } else if (braveBerserkTier != 0) {
            braveBerserkTier = 0;
            applyEffectiveStats(false);
        }
    }

    private void triggerBraveBerserkExplosion() {
        if (!(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        float radius = at(BRAVE_BERSERK_EXPLOSION_RADIUS, getStarbondLevel());
        float maxDamage = at(BRAVE_BERSERK_EXPLOSION_DAMAGE, getStarbondLevel());

        serverWorld.method_14199(class_2398.field_11221,
                method_23317(), method_23318() + 0.3, method_23321(),
                1, 0.0, 0.0, 0.0, 0.0);
        method_5783(class_3417.field_14803, 1.0f, 0.9f + method_6051().method_43057() * 0.2f);

        java.util.List<class_1309> targets = serverWorld.method_8390(class_1309.class, method_5829().method_1014(radius), class_1297::method_5805);
        for (class_1309 target : targets) {
            if (target == this || isPetRabbitFriendly(target)) {
                continue;
            }
            double dist = target.method_5858(this);
            if (dist > radius * radius) {
                continue;
            }
            // Damage falls off linearly with distance from the rabbit
            double factor = 1.0 - Math.sqrt(dist) / radius;
            float damage = (float) Math.max(0.0, maxDamage * factor);
            if (damage > 0.0f) {
                target.method_5643(method_48923().method_48819(this, this), damage);
            }
        }
    }

    private boolean isBraveBerserkProtected() {
        // Stops a second berserk from starting while one is charging or active.
        return ensurePersonality() == RabbitPersonality.BRAVE && (braveBerserkChargeTicks > 0 || braveBerserkActiveTicks > 0);
    }

    private float explosionDamageMultiplier(RabbitPersonality current) {
        if (current == RabbitPersonality.AGGRESSIVE) {
            return at(AGGRESSIVE_EXPLOSION_MULT, getStarbondLevel());
        }
        if (current == RabbitPersonality.BRAVE) {
            return at(BRAVE_EXPLOSION_MULT, getStarbondLevel());
        }
        if (current == RabbitPersonality.WEIRD) {
            return at(WEIRD_EXPLOSION_MULT, getStarbondLevel());
        }
        return 1.0f;
    }

    private float fallDamageMultiplier() {
        int level = getStarbondLevel();
        if (level >= 9) {
            return 0.0f;
        }
        if (level >= 5) {
            return 0.5f;
        }
        return 1.0f;
    }

    private void tickCombatBuffs(class_3222 owner, RabbitPersonality current) {
        if (current == RabbitPersonality.BRAVE) {
            combatTicks++;
            // Resistance rises one level per interval of combat, capped at amplifier 3. The
            // 40-tick effect is reapplied every call.
            int amp = Math.min(3, combatTicks / Math.max(1, braveResistanceIntervalTicks()));
            method_6092(new class_1293(class_1294.field_5907, 40, amp, false, true));
            tickBraveArmorReductionAura(owner);
        } else if (current == RabbitPersonality.AGGRESSIVE) {
            tickAggressiveCombat(owner);
        }
    }

    private void tickBraveArmorReductionAura(class_3222 owner) {
        if (getStarbondLevel() < 10 || braveArmorBreakCooldown > 0 || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        // The timer is rearmed even when no mob is in range. The scan covers the bounding box
        // grown by 8 blocks.
        braveArmorBreakCooldown = 600;

        for (class_1308 mob : serverWorld.method_8390(class_1308.class, method_5829().method_1014(8.0), this::isHostileCombatTarget)) {
            if (isOwnedBySameOwner(mob) || mob instanceof PetRabbitEntity) {
                continue;
            }
            applyBraveArmorBreak(mob);
        }
    }

    private void applyBraveArmorBreak(class_1308 mob) {
        if (mob instanceof BraveArmorBreakTarget target) {
            target.petrabbit$applyBraveArmorBreak(200);
        }
        mob.method_6092(new class_1293(class_1294.field_5912, 200, 0, false, true));
    }

    private void tickAggressiveCombat(class_3222 owner) {
        combatTicks++;
        method_6092(new class_1293(class_1294.field_5924, 40, aggressiveRegenAmplifier(), false, true));
        // The instant effect is rolled at most once every 20 ticks.
        if (field_6012 % 20 == 0 && method_6051().method_43057() < aggressiveInstantHealChance()) {
            method_6092(new class_1293(class_1294.field_5915, 1, 0, false, true));
        }

        aggressiveSpeedTicks++;
        if (aggressiveSpeedTicks >= 100) {
            aggressiveSpeedTicks = 0;
            // One stack is added per 100 combat ticks, capped at 10 each.
            aggressiveAttackSpeedStacks = Math.min(10, aggressiveAttackSpeedStacks + 1);
            aggressiveMoveSpeedStacks = Math.min(10, aggressiveMoveSpeedStacks + 1);
            applyEffectiveStats(false);
            awardAbilityStarbond(5, owner);
        }

        aggressiveGrowTicks++;
        if (aggressiveGrowTicks < Math.max(1, aggressiveGrowIntervalTicks())) {
            return;
        }
        aggressiveGrowTicks = 0;
        float growMax = aggressiveGrowBonusCap();
        if (aggressiveBonusHealth >= growMax) {
            return;
        }

        // The growth step is at least 1 and never pushes the bonus past growMax. Example: max 20
        // with ratio 0.1 gives a step of 2.
        float growStep = Math.max(1.0f, method_6063() * aggressiveGrowStepRatio());
        float before = aggressiveBonusHealth;
        aggressiveBonusHealth = Math.min(growMax, aggressiveBonusHealth + growStep);
        float gained = aggressiveBonusHealth - before;
        // Stats are reapplied before healing so the raised maximum can hold the healed amount,
        // which is exactly what was gained.
        applyEffectiveStats(false);
        method_6025(gained);
    }

    private void tickAggressiveDecay() {
        // Decay only runs once combatTicks is 0. Stacks drop by one per 20 ticks and bonus health
        // by 1 per 40 ticks.
        if (ensurePersonality() != RabbitPersonality.AGGRESSIVE || combatTicks > 0) {
            return;
        }
        if (field_6012 % 20 == 0) {
            boolean changed = false;
            if (aggressiveAttackSpeedStacks > 0) {
                aggressiveAttackSpeedStacks--;
                changed = true;
            }
            if (aggressiveMoveSpeedStacks > 0) {
                aggressiveMoveSpeedStacks--;
                changed = true;
            }
            if (changed) {
                applyEffectiveStats(false);
            }
        }
        if (aggressiveBonusHealth > 0.0f && field_6012 % 40 == 0) {
            aggressiveBonusHealth = Math.max(0.0f, aggressiveBonusHealth - 1.0f);
            applyEffectiveStats(false);
        }
    }

    private void tickBraveResistanceDecay() {
        if (ensurePersonality() != RabbitPersonality.BRAVE || combatTicks <= 0 || method_5968() != null) {
            return;
        }
        int step = Math.max(1, braveResistanceIntervalTicks());
        if (field_6012 % step != 0) {
            return;
        }
        // Out of combat with no target, combatTicks drops by one interval per interval. The
        // resistance level falls one step at a time until the effect is removed at 0.
        combatTicks = Math.max(0, combatTicks - step);
        if (combatTicks <= 0) {
            method_6016(class_1294.field_5907);
            return;
        }
        int amplifier = Math.min(3, combatTicks / step);
        // step + 20 ticks keeps the effect alive until the next refresh, which comes exactly step
        // ticks later.
        method_6092(new class_1293(class_1294.field_5907, step + 20, amplifier, false, true));
    }

    private void tryCombatLunge(class_1309 target, RabbitPersonality current, double distanceSq) {
        if ((current != RabbitPersonality.AGGRESSIVE && current != RabbitPersonality.BRAVE) || combatLungeCooldown > 0) {
            return;
        }
        // Only lunges at 1.5 to 6 blocks (squared 2.25 to 36) and when vertical speed is near
        // zero.
        if (distanceSq < 2.25 || distanceSq > 36.0 || Math.abs(method_18798().field_1351) > 0.01 || blocksVoluntaryJump()) {
            return;
        }

        // The cooldown is spent before the direction check, so a target straight overhead still
        // uses it up.
        combatLungeCooldown = current == RabbitPersonality.AGGRESSIVE
                ? at(AGGRESSIVE_LUNGE_CD, getStarbondLevel())
                : at(BRAVE_LUNGE_CD, getStarbondLevel());
        double dx = target.method_23317() - method_23317();
        double dz = target.method_23321() - method_23321();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 0.001) {
            return;
        }

        double speed = current == RabbitPersonality.AGGRESSIVE ? 0.7 : 0.55;
        double y = current == RabbitPersonality.AGGRESSIVE ? 0.48 : 0.42;
        method_6100(true);
        method_18800(dx / length * speed, y, dz / length * speed);
    }

    private void clearCombatTarget() {
        combatTargetUuid = null;
        combatTargetMemoryTicks = 0;
        RabbitPersonality current = ensurePersonality();
        if (current != RabbitPersonality.BRAVE) {
            // BRAVE keeps combatTicks so its resistance can wind down gradually. AGGRESSIVE keeps
            // its growth progress but restarts the speed-stack timer.
            combatTicks = 0;
        }
        if (current != RabbitPersonality.AGGRESSIVE) {
            aggressiveGrowTicks = 0;
        } else {
            aggressiveSpeedTicks = 0;
        }
        method_6015(null);
        method_5980(null);
    }

    private boolean hasLineOfSightTo(class_1297 target) {
        if (!(target instanceof class_1309 living) || !(method_37908() instanceof class_3218 serverWorld)) {
            return false;
        }
        class_243 eye = method_33571();
        class_243 targetEye = living.method_33571();
        class_243 targetBody = living.method_19538().method_1031(0.0, living.method_17682() * 0.5, 0.0);
        // Counts as visible if either the eye ray or the mid-body ray is clear.
        return hasClearRay(serverWorld, eye, targetEye) || hasClearRay(serverWorld, eye, targetBody);
    }

    private boolean hasClearRay(class_3218 serverWorld, class_243 from, class_243 to) {
        class_239 hit = serverWorld.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        if (hit.method_17783() == class_239.class_240.field_1333) {
            return true;
        }
        // A hit at (almost) the target point itself still counts as a clear line
        return hit.method_17784().method_1025(from) >= to.method_1025(from) - 0.04;
    }

    private float combatDamage(RabbitPersonality current) {
        PetRabbitSettings settings = serverSettings();
        float configured = settings == null ? current.getBaseDamage() : settings.getDamage(current);
        // A set customDamage overrides the configured value and is floored at 0. Without server
        // settings, the personality base damage is used.
        float base = customDamage != null ? Math.max(0.0f, customDamage.floatValue()) : configured;
        float damage = base * (float) multiplier(attackTable(current), getStarbondLevel());
        if (current == RabbitPersonality.BRAVE) {
            // The berserk multiplier applies only in the active phase. During the charge the
            // normal BRAVE multiplier is used.
            damage *= braveBerserkActiveTicks > 0 ? braveBerserkDamageMultiplier() : braveDamageMultiplier();
        }
        return damage;
    }

}
