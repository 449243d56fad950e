/*
 * Holds the shared behaviour of a guard mob tied to one owner and one pet rabbit: a lifetime
 * countdown, periodic target picking, keeping formation around the rabbit, ally checks and damage
 * filtering. Each guard entity builds one instance with its own distances and receives the owner
 * and rabbit ids through bind. It forwards its tick and movement hooks to tick and tickMovement,
 * and routes damage, targeting and saving through blocksDamage, isAlly, writeCustomData and
 * readCustomData. ownerId and bunnyId stay null until bind or a load, and nearly every step checks
 * them first.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.handler.CombatTargeting;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

final class WeirdGuardState {
    /**
     * Starting and reset value of the countdown; tick decrements before testing, so a freshly
     * bound guard is removed on its 12000th counted tick call.
     */
    static final int LIFE_TICKS = 12000;

    /**
     * Radius of the ring point used when the guard is teleported back, which happens once it is
     * more than 12 blocks from the rabbit.
     */
    private final double teleportFormationDistance;
    /**
     * Radius of the ring point the guard walks to after drifting past moveBackDistance.
     */
    private final double formationDistance;
    /**
     * Squared and compared with the guard-to-rabbit squared distance; inside this radius no
     * movement is ordered.
     */
    private final double moveBackDistance;
    /**
     * Added to the rabbit's Y only when walking; teleports use the rabbit's Y unchanged.
     */
    private final double formationYOffset;
    /**
     * Speed argument passed to the navigation call when walking back.
     */
    private final double followSpeed;
    private UUID ownerId;
    private UUID bunnyId;
    /**
     * Loads clamp this to at least 1, so a saved 0 still ends the guard on its first tick call.
     */
    private int lifeTicks = LIFE_TICKS;

    WeirdGuardState(double teleportFormationDistance, double formationDistance, double moveBackDistance, double formationYOffset, double followSpeed) {
        this.teleportFormationDistance = teleportFormationDistance;
        this.formationDistance = formationDistance;
        this.moveBackDistance = moveBackDistance;
        this.formationYOffset = formationYOffset;
        this.followSpeed = followSpeed;
    }

    /**
     * Also restarts the countdown at LIFE_TICKS, so rebinding an existing guard gives it a full
     * lifetime again.
     */
    void bind(UUID ownerId, UUID bunnyId) {
        this.ownerId = ownerId;
        this.bunnyId = bunnyId;
        this.lifeTicks = LIFE_TICKS;
    }

    UUID getOwnerId() {
        return ownerId;
    }

    UUID getBunnyId() {
        return bunnyId;
    }

    /**
     * Returns early when the world's method_8608 check is true. Targeting runs on every tenth
     * value of field_6012, and only while the countdown is still above zero, so the call that
     * removes the guard skips targeting.
     */
    void tick(class_1308 guard, WeirdGuardMob host) {
        if (guard.method_37908().method_8608()) {
            return;
        }
        if (--lifeTicks <= 0) {
            guard.method_31472();
        } else if (guard.field_6012 % 10 == 0) {
            pickTarget(guard);
            clearIronGolemTargets(guard);
        }
    }

    void tickMovement(class_1308 guard, WeirdGuardMob host) {
        // Formation is checked on every 20th value of field_6012, half as often as target picking.
        if (!guard.method_37908().method_8608() && guard.field_6012 % 20 == 0) {
            keepFormation(guard, host);
        }
    }

    /**
     * Returns true when the hit should be ignored, checked in three tiers: a friendly NPC (per
     * CombatTargeting) as the causing entity, the direct source or a projectile's owner; any
     * class_1439 as causing or direct entity; or an entity isOwnedAlly accepts.
     */
    boolean blocksDamage(class_1308 guard, class_1282 source) {
        if (CombatTargeting.isFriendlyMineColoniesNpc(source.method_5529()) || CombatTargeting.isFriendlyMineColoniesNpc(source.method_5526())
                || source.method_5526() instanceof class_1676 projectile && CombatTargeting.isFriendlyMineColoniesNpc(projectile.method_24921())) {
            // Only the causing entity's target is cleared, and only when it is a class_1308
            // currently aiming at this guard.
            if (source.method_5529() instanceof class_1308 attacker && attacker.method_5968() == guard) {
                attacker.method_5980(null);
            }
            return true;
        }
        // Prefers the causing entity over the direct source when both are golems.
        class_1439 golem = source.method_5529() instanceof class_1439 attackerGolem ? attackerGolem : source.method_5526() instanceof class_1439 directGolem ? directGolem : null;
        if (golem != null) {
            if (golem.method_5968() == guard) {
                golem.method_5980(null);
            }
            return true;
        }
        // Owned allies are immune too, but unlike the tiers above, their targets are not reset.
        return isOwnedAlly(guard, source.method_5529()) || isOwnedAlly(guard, source.method_5526())
                || source.method_5526() instanceof class_1676 projectileEntity && isOwnedAlly(guard, projectileEntity.method_24921());
    }

    /**
     * Checks run in order, and the rabbit and guard branches return directly. A rabbit or another
     * guard that fails the owner test is therefore never accepted by the friendly-NPC or tameable
     * checks below. With ownerId null, only the guard itself and friendly NPCs count as allies.
     */
    boolean isAlly(class_1308 guard, class_1309 entity) {
        if (entity == guard) {
            return true;
        }
        if (ownerId != null && entity instanceof class_1657 player && ownerId.equals(player.method_5667())) {
            return true;
        }
        if (entity instanceof PetRabbitEntity rabbit) {
            return rabbit.isPetRabbitTamed() && ownerId != null && ownerId.equals(rabbit.getPetRabbitOwnerUuid());
        }
        if (entity instanceof WeirdGuardMob otherGuard) {
            return ownerId != null && ownerId.equals(otherGuard.getOwnerId());
        }
        if (CombatTargeting.isFriendlyMineColoniesNpc(entity)) {
            return true;
        }
        return entity instanceof class_1321 tameable && ownerId != null && tameable.method_6139() != null && ownerId.equals(tameable.method_6139());
    }

    /**
     * Used by the entities' target-goal predicates and by nearestHostile; a target must be alive,
     * not an ally, and accepted by CombatTargeting's own hostility test.
     */
    boolean isHostileKillTarget(class_1308 guard, class_1308 target) {
        return target.method_5805() && !isAlly(guard, target) && CombatTargeting.isHostileKillTarget(target);
    }

    void writeCustomData(WriteView view) {
        // Null ids are omitted rather than written; readCustomData turns the missing key back into
        // null through its empty-string default.
        if (ownerId != null) {
            view.putString("Owner", ownerId.toString());
        }
        if (bunnyId != null) {
            view.putString("Bunny", bunnyId.toString());
        }
        view.putInt("LifeTicks", lifeTicks);
    }

    void readCustomData(ReadView view) {
        ownerId = parseUuid(view.getString("Owner", ""));
        bunnyId = parseUuid(view.getString("Bunny", ""));
        lifeTicks = Math.max(1, view.getInt("LifeTicks", LIFE_TICKS));
    }

    private void keepFormation(class_1308 guard, WeirdGuardMob host) {
        // A null bunnyId returns without removal, so an unbound guard only ends through the
        // countdown.
        if (!(guard.method_37908() instanceof class_3218 serverWorld) || bunnyId == null) {
            return;
        }
        class_1297 entity = serverWorld.method_14190(bunnyId);
        // The guard removes itself when its rabbit is missing from this world, dead, or no longer
        // lists the guard's UUID as registered.
        if (!(entity instanceof PetRabbitEntity bunny) || !bunny.method_5805()) {
            guard.method_31472();
            return;
        }
        if (!bunny.isRegisteredWeirdGuard(guard.method_5667())) {
            guard.method_31472();
            return;
        }
        class_1309 target = guard.method_5968();
        // A target is dropped when it died, became an ally, or the guard is more than 20 blocks
        // from the rabbit (squared 400). Any target that remains means the guard keeps fighting
        // and skips formation.
        if (target != null && (!target.method_5805() || isAlly(guard, target) || guard.method_5858(bunny) > 400.0)) {
            guard.method_5980(null);
            target = null;
        }
        if (target != null) {
            return;
        }

        // Each guard gets its own spot around the bunny, derived from its UUID.
        double angle = guard.method_5667().getLeastSignificantBits() * 0.0001;
        // Beyond 12 blocks (squared 144), the host teleports the guard to the ring point and the
        // guard loses its target. Between moveBackDistance and 12 it walks instead: a guard with
        // moveBackDistance 4.0 walks once its squared distance exceeds 16.0.
        if (guard.method_5858(bunny) > 144.0) {
            host.requestGuardTeleport(
                    bunny.method_23317() + Math.cos(angle) * teleportFormationDistance,
                    bunny.method_23318(),
                    bunny.method_23321() + Math.sin(angle) * teleportFormationDistance
            );
            guard.method_5980(null);
        } else if (guard.method_5858(bunny) > moveBackDistance * moveBackDistance) {
            guard.method_5942().method_6337(
                    bunny.method_23317() + Math.cos(angle) * formationDistance,
                    bunny.method_23318() + formationYOffset,
                    bunny.method_23321() + Math.sin(angle) * formationDistance,
                    followSpeed
            );
        }
    }

    /**
     * Keeps a living non-ally target. Otherwise it tries, in order, the owner's method_6065
     * entity, the owner's method_6052 entity, the rabbit's method_6065 entity, and then the
     * nearest hostile around the rabbit, each filtered by validTarget. If nothing qualifies, the
     * current target is left unchanged.
     */
    private void pickTarget(class_1308 guard) {
        if (!(guard.method_37908() instanceof class_3218 serverWorld) || ownerId == null) {
            return;
        }
        if (guard.method_5968() != null && guard.method_5968().method_5805() && !isAlly(guard, guard.method_5968())) {
            return;
        }

        // When this lookup returns null, both owner-based candidates are skipped.
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerId);
        class_1309 target = null;
        if (owner != null) {
            target = validTarget(guard, owner.method_6065());
            if (target == null) {
                target = validTarget(guard, owner.method_6052());
            }
        }
        if (target == null && bunnyId != null && serverWorld.method_14190(bunnyId) instanceof PetRabbitEntity bunny) {
            target = validTarget(guard, bunny.method_6065());
            if (target == null) {
                target = nearestHostile(serverWorld, guard, bunny);
            }
        }
        if (target != null) {
            guard.method_5980(target);
        }
    }

    /**
     * Scans mobs in the rabbit's box grown by 12 on each side, measuring squared distance to the
     * rabbit rather than the guard. The strict < keeps the first of equally near mobs, and an
     * empty scan returns null.
     */
    private class_1309 nearestHostile(class_3218 serverWorld, class_1308 guard, PetRabbitEntity bunny) {
        class_1308 best = null;
        double bestDistance = Double.MAX_VALUE;
        class_238 box = bunny.method_5829().method_1014(12.0);
        for (class_1308 mob : serverWorld.method_8390(class_1308.class, box, target -> isHostileKillTarget(guard, target))) {
            double distance = bunny.method_5858(mob);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = mob;
            }
        }
        return best;
    }

    private class_1309 validTarget(class_1308 guard, class_1309 target) {
        return target != null && target.method_5805() && !isAlly(guard, target) ? target : null;
    }

    /**
     * Every class_1439 within 16 of the guard's box that targets this guard has its target
     * cleared; this includes guard golems, since WeirdIronGolemEntity extends class_1439.
     */
    private void clearIronGolemTargets(class_1308 guard) {
        if (!(guard.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        for (class_1439 golem : serverWorld.method_8390(class_1439.class,
                guard.method_5829().method_1014(16.0),
                entity -> entity.method_5968() == guard)) {
            golem.method_5980(null);
        }
    }

    /**
     * Used only by blocksDamage. Unlike isAlly, it is null-safe and counts neither the guard
     * itself nor friendly NPCs. It also accepts another player that method_5722 links to the
     * owner, provided that player's method_5781 is null or returns false for method_1205.
     */
    private boolean isOwnedAlly(class_1308 guard, class_1297 entity) {
        if (entity == null || ownerId == null) {
            return false;
        }
        if (entity instanceof class_1657 player) {
            if (ownerId.equals(player.method_5667())) {
                return true;
            }
            if (guard.method_37908() instanceof class_3218 serverWorld) {
                class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerId);
                return owner != null && player.method_5722(owner) && (player.method_5781() == null || !player.method_5781().method_1205());
            }
            return false;
        }
        if (entity instanceof PetRabbitEntity rabbit) {
            return rabbit.isPetRabbitTamed() && ownerId.equals(rabbit.getPetRabbitOwnerUuid());
        }
        if (entity instanceof class_1321 tameable) {
            return tameable.method_6139() != null && ownerId.equals(tameable.method_6139());
        }
        return entity instanceof WeirdGuardMob otherGuard && ownerId.equals(otherGuard.getOwnerId());
    }

    /**
     * Blank or malformed text yields null instead of throwing, so a bad save leaves the id unbound
     * rather than failing the load.
     */
    private static UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
