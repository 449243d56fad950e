/*
 * Forge listeners that cancel damage between allies. For tamed pet rabbits, they block melee hits
 * by the owner or by allied players. For the guard mob, they block damage in either direction when
 * the other side is non-hostile, a friendly NPC, companion-like, or friendly to the guard's owner.
 * The attack and hurt events run the same two guard checks, each looking at the causing entity,
 * the direct entity and a projectile's shooter. Ownership and friendship are decided by
 * CompanionOwnership.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdGuardMob;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FriendlyFireHandler {

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // First test covers damage to a guard, second covers damage dealt by a guard; either one
        // cancels.
        if (isProtectedWeirdGuardDamage(event.getEntity(), event.getSource().m_7639_(), event.getSource().m_7640_())
                || isProtectedFromWeirdGuard(event.getEntity(), event.getSource().m_7639_(), event.getSource().m_7640_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Same two checks as the attack event, applied again at the hurt stage.
        if (isProtectedWeirdGuardDamage(event.getEntity(), event.getSource().m_7639_(), event.getSource().m_7640_())
                || isProtectedFromWeirdGuard(event.getEntity(), event.getSource().m_7639_(), event.getSource().m_7640_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Blocks some player hits on tamed pet rabbits.
     *
     * Protection matches: the owner itself (when FRIENDLY_PROTECT is on), or a
     * player allied with the owner whose team has friendly fire turned off.
     * Everyone else can hit the rabbit normally.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Only tamed pet rabbits are considered; wild rabbits and other targets pass through.
        if (!(event.getTarget() instanceof PetRabbitEntity rabbit)) return;
        var data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed()) return;

        Player attacker = event.getEntity();

        if (shouldBlockPlayerHit(attacker, data)) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns true if a player hit on a tamed rabbit should be blocked.
     *
     * - Owner: blocked when FRIENDLY_PROTECT is on.
     * - Other players allied with the owner: blocked when their team's
     *   friendlyFire flag is off.
     * - Everyone else: never protected.
     */
    private static boolean shouldBlockPlayerHit(Player attacker, RabbitTameData data) {
        if (data.isOwner(attacker)) {
            return RabbitConfig.FRIENDLY_PROTECT;
        }
        return isTeamProtected(attacker, data);
    }

    private static boolean isTeamProtected(Player attacker, RabbitTameData data) {
        Entity owner = ownerEntity(attacker, data);
        if (owner == null) return false;
        // An attacker not allied with the owner, or an owner not present in the attacker's level,
        // gets no protection.
        if (!attacker.m_7307_(owner)) return false;
        // Returning !allowFF makes protection opt-in per team: setting friendlyFire
        // false on the team flips the rabbit to protected.
        var team = attacker.m_5647_();
        // No team, or a team that is not a PlayerTeam, means no protection.
        if (team instanceof PlayerTeam pt) {
            return !pt.m_6260_();
        }
        return false;
    }

    private static Entity ownerEntity(Player attacker, RabbitTameData data) {
        if (data.getOwnerUUID() == null) return null;
        return attacker.m_9236_().m_46003_(data.getOwnerUUID());
    }

    /**
     * Decides protection for damage against a rabbit. With FRIENDLY_PROTECT off nothing is
     * blocked. Otherwise it is blocked when the causing entity, the direct entity or a
     * projectile's shooter is friendly to the owner.
     */
    public static boolean isProtectedFriendlyDamage(RabbitTameData data, Entity source, Entity direct) {
        if (!RabbitConfig.FRIENDLY_PROTECT) return false;
        return isOwnedBy(source, data) || isOwnedBy(direct, data)
                || direct instanceof Projectile projectile && isOwnedBy(projectile.m_19749_(), data);
    }

    private static boolean isProtectedWeirdGuardDamage(Entity target, Entity source, Entity direct) {
        // Guards are spared from every non-player mob that is not a hostile kill target. Only
        // players and hostile mobs get past this point.
        if (!(target instanceof WeirdGuardMob guard)) return false;
        if (isNonHostileMob(source) || isNonHostileMob(direct)) return true;
        if (FollowHandler.isFriendlyMineColoniesNpc(source)
                || FollowHandler.isFriendlyMineColoniesNpc(direct)) return true;
        if (CompanionOwnership.isCompanionLike(source) || CompanionOwnership.isCompanionLike(direct)) return true;
        // Covers arrows and similar projectiles, where the direct entity is the projectile and the
        // shooter must be checked separately.
        if (direct instanceof Projectile projectile
                && (FollowHandler.isFriendlyMineColoniesNpc(projectile.m_19749_())
                || CompanionOwnership.isCompanionLike(projectile.m_19749_()))) {
            return true;
        }

        UUID ownerId = guard.getOwnerId();
        // An ownerless guard gets no player-based protection; only players and hostile
        // non-companion mobs reach this line.
        if (ownerId == null) return false;
        return CompanionOwnership.isFriendlyTo(ownerId, source)
                || CompanionOwnership.isFriendlyTo(ownerId, direct)
                || direct instanceof Projectile projectile && CompanionOwnership.isFriendlyTo(ownerId, projectile.m_19749_());
    }

    private static boolean isProtectedFromWeirdGuard(Entity target, Entity source, Entity direct) {
        // The guard is taken from the causing entity, then the direct entity, then a projectile's
        // shooter; with no guard involved the damage is left alone.
        WeirdGuardMob guard = source instanceof WeirdGuardMob sourceGuard ? sourceGuard
                : direct instanceof WeirdGuardMob directGuard ? directGuard
                : direct instanceof Projectile projectile && projectile.m_19749_() instanceof WeirdGuardMob projectileGuard
                ? projectileGuard
                : null;
        if (guard == null || target == null) return false;
        if (isNonHostileMob(target)) return true;
        if (FollowHandler.isFriendlyMineColoniesNpc(target)) return true;
        // isFriendlyTo returns false for a null owner, so an ownerless guard still spares
        // companion-like targets.
        return CompanionOwnership.isFriendlyTo(guard.getOwnerId(), target)
                || CompanionOwnership.isCompanionLike(target);
    }

    private static boolean isNonHostileMob(Entity entity) {
        // Players are never non-hostile here, and non-living entities such as projectiles always
        // give false.
        return entity instanceof LivingEntity living
                && !(living instanceof Player)
                && !FollowHandler.isHostileKillTarget(living);
    }

    private static boolean isOwnedBy(Entity entity, RabbitTameData targetData) {
        if (entity == null || targetData.getOwnerUUID() == null) return false;
        return CompanionOwnership.isFriendlyTo(targetData.getOwnerUUID(), entity);
    }

    /**
     * Generic ownership check by raw UUIDs.
     */
    private static boolean isOwnedBy(Entity entity, java.util.UUID ownerId) {
        // Like isTeamProtected, but the team test is inverted in its default: any team that is not
        // a PlayerTeam counts as protected. Only a PlayerTeam allowing friendly fire lets the hit
        // through.
        if (entity == null || ownerId == null) return false;
        if (entity instanceof Player player) {
            if (ownerId.equals(player.m_20148_())) return true;
            Player owner = player.m_9236_().m_46003_(ownerId);
            if (owner == null || !player.m_7307_(owner)) return false;
            var team = player.m_5647_();
            return !(team instanceof net.minecraft.world.scores.PlayerTeam pt) || !pt.m_6260_();
        }
        return CompanionOwnership.isFriendlyTo(ownerId, entity);
    }
}
