/*
 * Base class for temporary guard mobs that bind links to an owner UUID and a pet rabbit UUID. On
 * the server, each tick counts down lifeTicks and removes the guard when they run out, drops
 * combat while isCombatEnabled is false, and re-picks a target every 10 ticks. Every 20 ticks,
 * keepFormation removes the guard if its rabbit is gone, clears stale targets, and teleports or
 * walks the guard back near the rabbit. One ally rule, isAlly, is applied by the target selector,
 * validTarget and the attack overrides. Subclasses supply the combat goal and equipment and may
 * tune the formation values; the IDs and remaining life are saved as Owner, Bunny and LifeTicks.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.handler.CompanionOwnership;
import com.valbetor.petrabbit.handler.FollowHandler;
import com.valbetor.petrabbit.handler.WeirdHandler;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/**
 * Shared base for temporary guards bound to an owner and a pet rabbit.
 * Guards stay near the rabbit and fight hostile mobs threatening the owner or the rabbit.
 */
public abstract class AbstractWeirdGuardEntity extends PathfinderMob implements WeirdGuardMob {
    /**
     * 20 × 60 × 10 = 12000 ticks, which is ten minutes at Minecraft's 20 ticks per second.
     */
    public static final int LIFE_TICKS = 20 * 60 * 10;

    private UUID ownerId;
    private UUID bunnyId;
    private int lifeTicks = LIFE_TICKS;

    protected AbstractWeirdGuardEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void bind(UUID ownerId, UUID bunnyId, int level) {
        this.ownerId = ownerId;
        this.bunnyId = bunnyId;
        f_21364_ = 0;
        m_21530_();
        prepareEquipment(level);
    }

    @Override
    public UUID getOwnerId() {
        return ownerId;
    }

    @Override
    public UUID getBunnyId() {
        return bunnyId;
    }

    @Nullable
    public LivingEntity m_269323_() {
        // Client levels and unbound guards have no owner; otherwise the UUID is looked up as an
        // entity, then as a player if that does not give a LivingEntity.
        if (ownerId == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity entity = serverLevel.m_8791_(ownerId);
        return entity instanceof LivingEntity living ? living : serverLevel.m_46003_(ownerId);
    }

    @Override
    @Nullable
    public Team m_5647_() {
        LivingEntity owner = m_269323_();
        // The guard takes its owner's team when there is one, so team checks treat it like the
        // owner; otherwise it keeps its own team.
        return owner != null && owner.m_5647_() != null ? owner.m_5647_() : super.m_5647_();
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        registerCombatGoal();
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Priority-3 target selector that accepts only living mobs that count as hostile kill
        // targets and are not allies, and only while combat is enabled.
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
            this,
            Mob.class,
            10,
            true,
            false,
            entity -> isCombatEnabled()
                && entity.m_6084_()
                && FollowHandler.isHostileKillTarget(entity)
                && !isAlly(entity)
        ));
    }

    protected abstract void registerCombatGoal();

    protected abstract void prepareEquipment(int level);

    /**
     * 6.25 is 2.5 squared, so the guard walks back once it is more than 2.5 blocks from the
     * rabbit.
     */
    protected double followDistanceSqr() {
        return 6.25D;
    }

    protected double formationRadius() {
        return 1.5D;
    }

    protected double formationSpeed() {
        return 1.10D;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }

        // The count is lowered before the check, so a guard starting at 12000 is removed on its
        // 12000th server tick.
        lifeTicks--;
        if (lifeTicks <= 0) {
            m_146870_();
            return;
        }

        if (!isCombatEnabled()) {
            stopCombat();
            return;
        }

        // Targets are picked when f_19797_ is a multiple of 10, not every tick.
        if (f_19797_ % 10 == 0) {
            pickTarget();
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // keepFormation runs only when f_19797_ is a multiple of 20.
        if (!m_9236_().f_46443_ && f_19797_ % 20 == 0) {
            keepFormation();
        }
    }

    protected void keepFormation() {
        if (!(m_9236_() instanceof ServerLevel serverLevel) || bunnyId == null) {
            return;
        }
        Entity entity = serverLevel.m_8791_(bunnyId);
        // A missing or dead rabbit ends the guard through the same m_146870_ call used when
        // lifeTicks run out.
        if (!(entity instanceof PetRabbitEntity bunny) || !bunny.m_6084_()) {
            m_146870_();
            return;
        }

        LivingEntity target = m_5448_();
        // A target is dropped when it dies, is no longer hostile, has become an ally, or the guard
        // is more than 20 blocks (400 squared) from the rabbit.
        if (target != null && (!target.m_6084_()
            || !FollowHandler.isHostileKillTarget(target)
            || isAlly(target)
            || m_20280_(bunny) > 20.0D * 20.0D)) {
            m_6710_(null);
            target = null;
        }

        // While a target is set, movement is left to the combat goals.
        if (target != null) {
            return;
        }

        // Fixed angle for each guard, taken from its UUID, so several guards spread around the
        // rabbit. For example, low bits of 31416 give about 3.14 radians, which places the guard
        // on the rabbit's negative-x side.
        double angle = (m_20148_().getLeastSignificantBits() * 0.0001D);
        // Beyond 12 blocks (144 squared) the guard teleports back; if findSafeFormationPosition
        // returns null, it stays where it is until the next run.
        if (m_20280_(bunny) > 12.0D * 12.0D) {
            Vec3 safePosition = findSafeFormationPosition(serverLevel, bunny, formationRadius());
            if (safePosition != null) {
                m_6021_(safePosition.f_82479_, safePosition.f_82480_, safePosition.f_82481_);
                // Motion, f_19789_ and the current path are reset so the guard does not carry
                // momentum or an old route into its new position.
                m_20256_(Vec3.f_82478_);
                f_19789_ = 0.0F;
                m_21573_().m_26573_();
            }
        } else if (m_20280_(bunny) > followDistanceSqr()) {
            // Walks to the point formationRadius away from the rabbit at this guard's angle, at
            // the rabbit's height.
            m_21573_().m_26519_(bunny.m_20185_() + Math.cos(angle) * formationRadius(),
                bunny.m_20186_(),
                bunny.m_20189_() + Math.sin(angle) * formationRadius(),
                formationSpeed());
        }
    }

    private void pickTarget() {
        if (!(m_9236_() instanceof ServerLevel serverLevel) || ownerId == null) {
            return;
        }
        if (!isCombatEnabled()) {
            stopCombat();
            return;
        }

        Player owner = serverLevel.m_46003_(ownerId);
        PetRabbitEntity bunny = bunnyId != null
            && serverLevel.m_8791_(bunnyId) instanceof PetRabbitEntity pet
            ? pet
            : null;

        // Fresh threats take over even from a current target, in this order: a recent threat to
        // the owner, the owner's m_21214_ entity, then a recent threat to the rabbit.
        LivingEntity threat = owner == null
            ? null
            : validTarget(WeirdHandler.recentThreat(serverLevel, owner));
        if (threat == null && owner != null) {
            threat = validTarget(owner.m_21214_());
        }
        if (threat == null && bunny != null) {
            threat = validTarget(WeirdHandler.recentThreat(serverLevel, bunny));
        }
        if (threat != null) {
            m_6710_(threat);
            return;
        }

        // Without such a threat, a current target is kept while it stays valid and canPursue
        // holds.
        LivingEntity current = validTarget(m_5448_());
        if (current != null && canPursue(current)) {
            return;
        }

        // Otherwise the guard looks for a new target; if every option fails, m_6710_(null) below
        // clears the target.
        LivingEntity target = null;
        if (owner != null) {
            target = validTarget(owner.m_21214_());
        }
        if (target == null && bunny != null) {
            target = validTarget(bunny.m_21188_());
            if (target == null) {
                double bestDistance = Double.MAX_VALUE;
                // Fall back to the nearest reachable hostile mob around the bunny.
                for (Mob mob : serverLevel.m_6443_(
                    Mob.class,
                    bunny.m_20191_().m_82400_(12.0D),
                    mob -> mob.m_6084_()
                        && FollowHandler.isHostileKillTarget(mob)
                        && !isAlly(mob)
                        && canPursue(mob)
                )) {
                    double distance = bunny.m_20280_(mob);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        target = mob;
                    }
                }
            }
        }
        m_6710_(target);
    }

    private boolean canPursue(LivingEntity target) {
        // A target counts as reachable when it is within 3.5 blocks (12.25 squared), when
        // m_142582_ holds, or when navigation can build a path to it.
        return m_20280_(target) <= 3.5D * 3.5D
            || m_142582_(target)
            || m_21573_().m_6570_(target, 0) != null;
    }

    @Nullable
    private LivingEntity validTarget(@Nullable LivingEntity target) {
        // Returns null for a null target and for any target that fails a check, so callers can
        // chain fallbacks with == null.
        return isCombatEnabled()
            && target != null
            && target.m_6084_()
            && !isAlly(target)
            && FollowHandler.isHostileKillTarget(target)
            ? target
            : null;
    }

    private void stopCombat() {
        if (m_5448_() == null) {
            return;
        }
        m_6710_(null);
        m_21573_().m_26573_();
    }

    /**
     * An entity is an ally if it is this guard, is friendly to the owner, is companion-like, or is
     * a friendly MineColonies NPC; the first match returns true.
     */
    public boolean isAlly(LivingEntity entity) {
        if (entity == this) {
            return true;
        }
        if (CompanionOwnership.isFriendlyTo(ownerId, entity)) {
            return true;
        }
        if (CompanionOwnership.isCompanionLike(entity)) {
            return true;
        }
        return FollowHandler.isFriendlyMineColoniesNpc(entity);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Treats isAlly entities as allied, in addition to whatever the superclass already
        // reports.
        return entity instanceof LivingEntity living && isAlly(living)
            || super.m_7307_(entity);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Attack checks use the same rules as target picking, so no goal can hit the owner's
        // friends or non-hostile mobs.
        return isCombatEnabled()
            && FollowHandler.isHostileKillTarget(target)
            && !isAlly(target)
            && super.m_6779_(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        return isCombatEnabled()
            && target instanceof LivingEntity living
            && FollowHandler.isHostileKillTarget(living)
            && !isAlly(living)
            && super.m_7327_(target);
    }

    @Override
    public boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        // Guards drop no loot.
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // IDs are written only when set; the load below reads a missing key back as null.
        if (ownerId != null) {
            tag.m_128362_("Owner", ownerId);
        }
        if (bunnyId != null) {
            tag.m_128362_("Bunny", bunnyId);
        }
        tag.m_128405_("LifeTicks", lifeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerId = tag.m_128441_("Owner") ? tag.m_128342_("Owner") : null;
        bunnyId = tag.m_128441_("Bunny") ? tag.m_128342_("Bunny") : null;
        // A save without LifeTicks gives the guard a full 12000 ticks again.
        lifeTicks = tag.m_128441_("LifeTicks") ? tag.m_128451_("LifeTicks") : LIFE_TICKS;
    }
}
