/*
 * An iron golem guard bound to an owner and a pet rabbit, which expires after a fixed number of
 * server ticks or removes itself when its rabbit is gone. Each server tick it counts down its life
 * and checks the WeirdGuardMob combat gate, dropping its target while the gate is closed. Every 10
 * ticks pickTarget chooses a target by a fixed priority order. Every 20 ticks keepFormation drops
 * targets that are no longer valid or too far from the rabbit, then teleports or walks the golem
 * back beside it. The owner id, the rabbit id and the remaining life are saved to and loaded from
 * NBT.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.handler.CompanionOwnership;
import com.valbetor.petrabbit.handler.FollowHandler;
import com.valbetor.petrabbit.handler.WeirdHandler;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WeirdIronGolemEntity extends IronGolem implements WeirdGuardMob {
    /**
     * 12000 ticks is ten minutes at the standard 20 ticks per second.
     */
    public static final int LIFE_TICKS = 12000;

    private UUID ownerId;
    private UUID bunnyId;
    private int lifeTicks = LIFE_TICKS;

    public WeirdIronGolemEntity(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    /**
     * Must run before the golem can fight, because a null bunny id keeps isCombatEnabled false.
     */
    public void bind(UUID owner, UUID bunny, int personalityValue) {
        ownerId = owner;
        bunnyId = bunny;
        f_21364_ = 0;
        m_21530_();
        m_28887_(true);
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public UUID getBunnyId() {
        return bunnyId;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // The predicate checks the combat gate again on every search, so no target is picked up
        // while attack mode is off.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false, mob ->
                isCombatEnabled() && mob.m_6084_() && FollowHandler.isHostileKillTarget(mob) && !isAlly(mob)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Decrements before comparing, so a fresh golem is removed on its 12000th server tick. A
        // loaded golem resumes from its saved LifeTicks.
        if (--lifeTicks <= 0) {
            m_146870_();
            return;
        }
        // While the gate is closed, any target is cleared on every tick.
        if (!isCombatEnabled()) {
            stopCombat();
            return;
        }
        // Target selection runs only on ticks where f_19797_ is a multiple of 10, which bounds the
        // cost of the area search in pickTarget.
        if (this.f_19797_ % 10 == 0) {
            pickTarget();
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            keepFormation();
        }
    }

    private void keepFormation() {
        // A null bunny id only skips the step. A rabbit that cannot be resolved or fails m_6084_
        // removes the golem.
        if (!(m_9236_() instanceof ServerLevel sl) || bunnyId == null) return;
        Entity e = sl.m_8791_(bunnyId);
        if (!(e instanceof PetRabbitEntity bunny) || !bunny.m_6084_()) {
            m_146870_();
            return;
        }
        LivingEntity target = m_5448_();
        // 400.0 is a squared distance, so a target is dropped once the golem is more than 20
        // blocks from the rabbit, even if the target is still valid.
        if (target != null
                && (!target.m_6084_()
                || !FollowHandler.isHostileKillTarget(target)
                || isAlly(target)
                || m_20280_(bunny) > 400.0)) {
            m_6710_(null);
            target = null;
        }
        // Formation is only kept while idle; a valid target keeps the golem fighting.
        if (target != null) return;
        // Derived from the golem's UUID, so each golem keeps a fixed slot around the rabbit. The
        // value is not normalised, because cos and sin accept any angle.
        double angle = (m_20148_().getLeastSignificantBits() * 0.0001);
        // Beyond 12 blocks (144 squared) the golem teleports to a safe ring spot, clears velocity,
        // f_19789_ and navigation. If no spot is found it stays where it is.
        if (m_20280_(bunny) > 144.0) {
            Vec3 safe = findSafeFormationPosition(sl, bunny, 2.25);
            if (safe != null) {
                m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
                m_20256_(Vec3.f_82478_);
                this.f_19789_ = 0.0F;
                this.m_21573_().m_26573_();
            }
            return;
        }
        // Between 3.5 blocks (12.25 squared) and 12 blocks it walks to its slot 2.25 blocks from
        // the rabbit at speed 0.95. Within 3.5 blocks it does nothing.
        if (m_20280_(bunny) > 12.25) {
            this.m_21573_().m_26519_(bunny.m_20185_() + Math.cos(angle) * 2.25, bunny.m_20186_(), bunny.m_20189_() + Math.sin(angle) * 2.25, 0.95);
        }
    }

    /**
     * Threats come first and replace any current target: the owner's recent threat, then the
     * owner's m_21214_, then the rabbit's recent threat. Otherwise a current target that can still
     * be pursued is kept. After that come the owner's m_21214_, the rabbit's m_21188_ and finally
     * the nearest hostile mob around the rabbit.
     */
    private void pickTarget() {
        if (!(m_9236_() instanceof ServerLevel sl) || ownerId == null) return;
        if (!isCombatEnabled()) {
            stopCombat();
            return;
        }
        Player owner = sl.m_46003_(ownerId);
        PetRabbitEntity bunny = bunnyId != null && sl.m_8791_(bunnyId) instanceof PetRabbitEntity rabbit ? rabbit : null;
        LivingEntity priority = owner == null ? null : validTarget(WeirdHandler.recentThreat(sl, owner));
        if (priority == null && owner != null) priority = validTarget(owner.m_21214_());
        if (priority == null && bunny != null) priority = validTarget(WeirdHandler.recentThreat(sl, bunny));
        if (priority != null) {
            m_6710_(priority);
            return;
        }
        LivingEntity current = validTarget(m_5448_());
        if (current != null && canPursue(current)) return;
        LivingEntity best = null;
        if (owner != null) best = validTarget(owner.m_21214_());
        if (best == null && bunny != null) {
            best = validTarget(bunny.m_21188_());
            if (best == null) {
                double bestDistance = Double.MAX_VALUE;
                // Searches the rabbit's box grown by 12 blocks and picks the mob with the smallest
                // squared distance to the rabbit, not to the golem.
                for (Mob mob : sl.m_6443_(Mob.class, bunny.m_20191_().m_82400_(12.0), candidate ->
                        candidate.m_6084_() && FollowHandler.isHostileKillTarget(candidate) && !isAlly(candidate) && canPursue(candidate))) {
                    double score = bunny.m_20280_(mob);
                    if (score < bestDistance) {
                        bestDistance = score;
                        best = mob;
                    }
                }
            }
        }
        if (best != null) m_6710_(best);
    }

    private boolean canPursue(LivingEntity target) {
        // Within 3.5 blocks, or when m_142582_ holds, no path is computed. Otherwise the target
        // counts as reachable only when navigation returns a non-null path.
        if (m_20280_(target) <= 12.25 || m_142582_(target)) return true;
        return m_21573_().m_6570_(target, 0) != null;
    }

    /**
     * Returns the target itself or null, so callers can chain fallbacks; a null input yields null.
     */
    private LivingEntity validTarget(LivingEntity target) {
        return isCombatEnabled()
                && target != null
                && target.m_6084_()
                && !isAlly(target)
                && FollowHandler.isHostileKillTarget(target) ? target : null;
    }

    /**
     * Does nothing when there is no target, so calling it on every tick costs little.
     */
    private void stopCombat() {
        if (m_5448_() == null) return;
        m_6710_(null);
        m_21573_().m_26573_();
    }

    /**
     * The checks run in order and the first match makes the entity an ally; the golem itself
     * always counts as one.
     */
    public boolean isAlly(LivingEntity entity) {
        if (entity == this) return true;
        if (CompanionOwnership.isFriendlyTo(ownerId, entity)) return true;
        if (CompanionOwnership.isCompanionLike(entity)) return true;
        if (FollowHandler.isFriendlyMineColoniesNpc(entity)) return true;
        return false;
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // && binds tighter than ||, so this is true for a living ally or whenever the superclass
        // says true.
        return entity instanceof LivingEntity living && isAlly(living) || super.m_7307_(entity);
    }

    @Override public boolean m_8028_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_6125_() { return false; }
    @Override public boolean m_6149_() { return false; }
    /**
     * m_7625_ is left empty, so the superclass behaviour for it never runs.
     */
    @Override protected void m_7625_(DamageSource source, boolean recentlyHit) {}

    @Override
    public boolean m_6779_(LivingEntity target) {
        // m_6779_ and m_7327_ both apply the same gate, hostility and ally checks before deferring
        // to the superclass.
        return isCombatEnabled() && FollowHandler.isHostileKillTarget(target) && !isAlly(target) && super.m_6779_(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        return isCombatEnabled() && target instanceof LivingEntity living && FollowHandler.isHostileKillTarget(living) && !isAlly(living) && super.m_7327_(target);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The ids are written only when set, so on load a missing key becomes null; a missing
        // LifeTicks restarts the full lifetime.
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        if (bunnyId != null) tag.m_128362_("Bunny", bunnyId);
        tag.m_128405_("LifeTicks", lifeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerId = tag.m_128441_("Owner") ? tag.m_128342_("Owner") : null;
        bunnyId = tag.m_128441_("Bunny") ? tag.m_128342_("Bunny") : null;
        lifeTicks = tag.m_128441_("LifeTicks") ? tag.m_128451_("LifeTicks") : LIFE_TICKS;
    }
}
