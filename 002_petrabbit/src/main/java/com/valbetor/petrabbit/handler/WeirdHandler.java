/*
 * Runs the combat behaviour of tamed pet rabbits with the WEIRD personality: a one-use lethal-hit
 * save, summoned guard mobs, and lightning strikes that can be banked and released as timed
 * bursts. An outside caller runs tick once per server tick for each rabbit. tick counts down the
 * cooldowns, picks a target, then either continues a burst, summons or retargets guards, or
 * releases new lightning. The event hooks record the latest attacker of each player or pet rabbit
 * in a shared static map, which findTarget reads, and cancel hits that would kill a rabbit whose
 * save is ready. Spawned lightning entities call back into resolveDelayedLightning, which deals
 * the damage later.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdGuardMob;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Weird personality: Totem (lethal save), summoned combat guards and targeted lightning. */
@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeirdHandler {

    /**
     * Search radius for hostile mobs when lightning strikes a single target; in hit-all mode
     * findTarget uses 20 instead, the same radius strike uses.
     */
    private static final double DANGER_RANGE = 12.0;
    /**
     * Gap between strikes in a burst. The delay only counts down on ticks when the target is in
     * range and visible, so strikes come 61 counted ticks apart.
     */
    private static final int LIGHTNING_BURST_INTERVAL_TICKS = 60;
    /**
     * A threat stays valid through game time hit + 40, because recentThreat only drops it when the
     * current time is strictly greater.
     */
    private static final long THREAT_MEMORY_TICKS = 40L;
    /**
     * Shared by every rabbit and level and keyed by victim UUID, so a newer hit on the same victim
     * overwrites the older one. Entries are removed only when recentThreat finds them expired or
     * finds the attacker gone.
     */
    private static final Map<UUID, RecentThreat> RECENT_THREATS = new HashMap<>();

    /**
     * One remembered attacker per victim, with the game time after which it no longer counts.
     */
    private static final class RecentThreat {
        private final UUID attackerId;
        private final long expiresAt;

        private RecentThreat(UUID attackerId, long expiresAt) {
            this.attackerId = attackerId;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Both cooldowns tick before any mode checks, so they keep running while the rabbit is
     * passive, staying or asleep.
     */
    public static void tick(Rabbit rabbit, RabbitTameData data) {
        if (!(rabbit instanceof PetRabbitEntity pet)) return;
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.WEIRD) return;
        if (!(rabbit.m_9236_() instanceof ServerLevel sl)) return;

        tickTotem(data);
        tickLightningCooldown(rabbit, data);

        // If every guard is dead or missing while the data still marks them active, the summon
        // cooldown starts now. The wait therefore begins when the last guard is lost, not when the
        // guards are summoned.
        List<Mob> guards = guards(sl, data);
        if (guards.isEmpty() && data.hasWeirdGuardsActive()) {
            data.clearWeirdGuards();
            data.setWeirdSummonCd(StarbondBalance.weirdSummonCooldownTicks(data));
        }
        // The summon cooldown only counts down while no guards are marked active.
        if (!data.hasWeirdGuardsActive() && data.getWeirdSummonCd() > 0) {
            data.setWeirdSummonCd(data.getWeirdSummonCd() - 1);
        }

        // Leaving attack mode calls stopCombat on every tick, so burst state and guard targets
        // stay cleared.
        if (!data.isAttackMode()) {
            stopCombat(pet, data, guards);
            return;
        }
        // Staying or sleeping pauses combat without clearing it: guards keep their targets and a
        // pending burst keeps its state.
        if (data.getMode() == RabbitTameData.PetMode.STAY || data.isSleeping()) return;

        LivingEntity target = findTarget(pet, data);
        // With no target, a charge is banked only if no burst is pending, so idle time builds up
        // charges for the next release.
        if (target == null) {
            if (data.getWeirdLightningBurstRemaining() <= 0) storeReadyLightning(data);
            return;
        }

        // A strike from a pending burst uses up this tick. When the burst is only waiting, it
        // returns false and guard handling still runs.
        if (tickLightningBurst(sl, pet, data, target)) {
            StarbondHandler.awardAbility(pet, data, 5);
            return;
        }

        // Guards are summoned only when none are alive and the cooldown is done. Otherwise each
        // living guard is pointed at the current target.
        if (guards.isEmpty() && data.getWeirdSummonCd() <= 0) {
            summonGuards(sl, pet, data);
            StarbondHandler.awardAbility(pet, data, 5);
        } else {
            for (Mob guard : guards) {
                if (guard.m_5448_() != target) guard.m_6710_(target);
            }
        }

        // The value 400 is a squared distance, so the limit is 20 blocks. Stored charges allow a
        // release even while the cooldown is still running.
        if ((data.getWeirdLightningCd() <= 0 || data.getWeirdLightningCharges() > 0)
                && data.getWeirdLightningBurstRemaining() <= 0
                && rabbit.m_20280_(target) <= 400.0 && canSee(sl, rabbit, target)) {
            releaseLightning(sl, pet, data, target);
            StarbondHandler.awardAbility(pet, data, 5);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Skips the client side and hits that do no damage.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getAmount() <= 0.0F) return;
        LivingEntity victim = event.getEntity();
        // Only attacks on players and pet rabbits are remembered, and only when the attacker
        // passes the hostile-kill check.
        if (!(victim instanceof Player) && !(victim instanceof PetRabbitEntity)) return;
        LivingEntity attacker = livingAttacker(event.getSource());
        if (attacker == null || !FollowHandler.isHostileKillTarget(attacker)) return;
        if (victim.m_9236_() instanceof ServerLevel level) {
            // Example: a hit at game time 1000 is stored with expiry 1040.
            RECENT_THREATS.put(victim.m_20148_(), new RecentThreat(attacker.m_20148_(), level.m_46467_() + THREAT_MEMORY_TICKS));
        }
    }

    /**
     * Checks the causing entity first, then the direct entity, then the owner of a projectile.
     * Returns null when none of these is living.
     */
    private static LivingEntity livingAttacker(DamageSource source) {
        Entity sourceEntity = source.m_7639_();
        if (sourceEntity instanceof LivingEntity living) return living;
        Entity directEntity = source.m_7640_();
        if (directEntity instanceof LivingEntity directLiving) return directLiving;
        if (directEntity instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity projectileOwner) {
            return projectileOwner;
        }
        return null;
    }

    /**
     * Prunes lazily: an expired entry, or one whose attacker is missing or dead, is removed here
     * and reads as null.
     */
    public static LivingEntity recentThreat(ServerLevel level, LivingEntity victim) {
        RecentThreat threat = RECENT_THREATS.get(victim.m_20148_());
        if (threat == null) return null;
        if (level.m_46467_() > threat.expiresAt) {
            RECENT_THREATS.remove(victim.m_20148_());
            return null;
        }
        Entity attacker = level.m_8791_(threat.attackerId);
        if (attacker instanceof LivingEntity living && living.m_6084_()) return living;
        RECENT_THREATS.remove(victim.m_20148_());
        return null;
    }

    /** Cancel the killing hit and consume Totem if it saves the rabbit. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Applies only on the server to tamed WEIRD pet rabbits whose save is ready and whose hit
        // would be lethal.
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        if (rabbit.m_9236_().f_46443_) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed() || data.getPersonality() != RabbitTameData.RabbitPersonality.WEIRD) return;
        if (!data.isWeirdTotemReady()) return;
        if (!wouldDie(rabbit, event)) return;

        // Cancelling stops the damage completely. The save stays used until tickTotem finds the
        // new cooldown at zero.
        event.setCanceled(true);
        data.setWeirdTotemReady(false);
        data.setWeirdTotemCd(StarbondBalance.weirdTotemCooldownTicks(data));
        // Health becomes half of max, with a floor of 1: a max of 10 gives 5, and a max of 1 gives
        // 1.
        rabbit.m_21153_(Math.max(1.0F, rabbit.m_21233_() * 0.5F));
        // Clears the current effects first so that the three effects below are applied fresh, each
        // lasting 160 ticks.
        rabbit.m_21219_();
        rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1, false, true));
        rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 160, 1, false, true));
        rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 160, 0, false, true));

        if (rabbit.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123767_, rabbit.m_20185_(), rabbit.m_20186_() + 0.35, rabbit.m_20189_(),
                    32, 0.35, 0.35, 0.35, 0.05);
        }
        StarbondHandler.award(rabbit, data, 10, "survive");
        rabbit.m_5496_(SoundEvents.f_12513_, 1.0F, 1.0F);
    }

    /**
     * The save becomes ready on the call after the cooldown reaches zero: a cooldown of 2 goes to
     * 1, then 0, and is ready on the third call.
     */
    private static void tickTotem(RabbitTameData data) {
        if (data.isWeirdTotemReady()) return;
        if (data.getWeirdTotemCd() <= 0) {
            data.setWeirdTotemReady(true);
        } else {
            data.setWeirdTotemCd(data.getWeirdTotemCd() - 1);
        }
    }

    /**
     * Counts the lightning cooldown down by one per tick and stops at zero.
     */
    private static void tickLightningCooldown(Rabbit rabbit, RabbitTameData data) {
        if (data.getWeirdLightningCd() <= 0) return;
        data.setWeirdLightningCd(data.getWeirdLightningCd() - 1);
    }

    /**
     * Banks one charge each time the cooldown is at zero and restarts the cooldown, so an idle
     * rabbit gains one charge per cooldown period up to the limit. A limit of zero or less means
     * charges are never banked.
     */
    private static void storeReadyLightning(RabbitTameData data) {
        int storageLimit = StarbondBalance.weirdLightningStorageLimit(data);
        if (storageLimit <= 0) return;
        if (data.getWeirdLightningCharges() >= storageLimit) return;
        if (data.getWeirdLightningCd() > 0) return;
        data.setWeirdLightningCharges(data.getWeirdLightningCharges() + 1);
        data.setWeirdLightningCd(StarbondBalance.weirdLightningCooldownTicks(data));
    }

    /**
     * Sources of the checked damage type are never treated as lethal. Otherwise the hit counts as
     * lethal when current health minus the event amount is zero or less: health 4 against a hit of
     * 4 counts as lethal.
     */
    private static boolean wouldDie(PetRabbitEntity rabbit, LivingAttackEvent event) {
        if (event.getSource().m_276093_(DamageTypes.f_268724_)) return false;
        return rabbit.m_21223_() - event.getAmount() <= 0.0F;
    }

    /**
     * Priority order: while the owner is within 24 blocks (576 squared), the owner's recent
     * attacker comes first, then, in FOLLOW attack mode, the entity returned by the owner's
     * m_21214_. Next comes the rabbit's own attacker, and last the nearest hostile mob in range
     * that the rabbit can reach.
     */
    private static LivingEntity findTarget(PetRabbitEntity rabbit, RabbitTameData data) {
        if (!(rabbit.m_9236_() instanceof ServerLevel sl)) return null;
        Player owner = owner(sl, data);
        if (owner != null && rabbit.m_20280_(owner) <= 576.0) {
            LivingEntity ownerAttacker = validTarget(rabbit, data, recentThreat(sl, owner));
            if (ownerAttacker != null) return ownerAttacker;
            if (data.getMode() == RabbitTameData.PetMode.FOLLOW && data.isAttackMode()) {
                LivingEntity ownerTarget = validTarget(rabbit, data, owner.m_21214_());
                if (ownerTarget != null) return ownerTarget;
            }
        }
        LivingEntity revenge = validTarget(rabbit, data, recentThreat(sl, rabbit));
        if (revenge != null) return revenge;
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        double range = StarbondBalance.weirdLightningHitsAll(data) ? 20.0 : DANGER_RANGE;
        for (Mob mob : sl.m_6443_(Mob.class, rabbit.m_20191_().m_82400_(range),
                candidate -> candidate.m_6084_()
                        && FollowHandler.isHostileCombatTarget(rabbit, data, candidate)
                        && canPursue(rabbit, candidate))) {
            double dist = rabbit.m_20280_(mob);
            if (dist < bestDist) {
                bestDist = dist;
                best = mob;
            }
        }
        return best;
    }

    /**
     * Any target within 3.5 blocks (12.25 squared) counts as reachable, as does one that passes
     * the m_142582_ check. Failing both, a PathfinderMob needs its navigation to produce a path.
     */
    private static boolean canPursue(LivingEntity from, LivingEntity target) {
        if (from.m_20280_(target) <= 12.25) return true;
        if (from.m_142582_(target)) return true;
        return from instanceof PathfinderMob pathfinder && pathfinder.m_21573_().m_6570_(target, 0) != null;
    }

    /**
     * Returns null for a null input, so callers can chain the lookups above.
     */
    private static LivingEntity validTarget(PetRabbitEntity rabbit, RabbitTameData data, LivingEntity target) {
        return target != null && FollowHandler.isHostileCombatTarget(rabbit, data, target) ? target : null;
    }

    /**
     * The six id slots are always written, and any slot at or beyond count stays null, as does the
     * slot of a guard that failed to create. Guards are spread evenly on a circle of radius 1.5
     * with up to 0.4 radians of random offset: with count 4 the base angles are 0, 90, 180 and 270
     * degrees.
     */
    private static void summonGuards(ServerLevel sl, PetRabbitEntity rabbit, RabbitTameData data) {
        UUID owner = data.getOwnerUUID();
        UUID[] ids = new UUID[6];
        int level = StarbondBalance.level(data);
        int count = StarbondBalance.weirdGuardCount(data);
        for (int i = 0; i < count; i++) {
            Mob guard = createGuard(sl, level, i);
            if (guard == null) continue;
            double angle = (Math.PI * 2.0 / count) * i + rabbit.m_217043_().m_188500_() * 0.4;
            guard.m_7678_(rabbit.m_20185_() + Math.cos(angle) * 1.5, rabbit.m_20186_(),
                    rabbit.m_20189_() + Math.sin(angle) * 1.5, rabbit.m_146908_(), 0.0F);
            if (guard instanceof WeirdGuardMob weirdGuard) weirdGuard.bind(owner, rabbit.m_20148_(), level);
            sl.m_7967_(guard);
            ids[i] = guard.m_20148_();
        }
        data.setWeirdGuards(ids[0], ids[1], ids[2], ids[3], ids[4], ids[5]);
        rabbit.m_5496_(net.minecraft.sounds.SoundEvents.f_12598_, 0.8F, 1.2F);
    }

    private static Mob createGuard(ServerLevel sl, int level, int index) {
        // Every kind that has no case of its own, which is ZOMBIE, uses the zombie guard type.
        EntityType<? extends Mob> type = switch (guardKind(level, index)) {
            case SKELETON -> ModEntities.WEIRD_SKELETON.get();
            case WITHER_SKELETON -> ModEntities.WEIRD_WITHER_SKELETON.get();
            case IRON_GOLEM -> ModEntities.WEIRD_IRON_GOLEM.get();
            default -> ModEntities.WEIRD_ZOMBIE.get();
        };
        return type.m_20615_(sl);
    }

    /**
     * At level 10 or higher, indices 0 and 1 are skeletons, 4 is a wither skeleton, 5 is an iron
     * golem and the rest are zombies. At level 8 or 9 the first two are skeletons. At level 6 or 7
     * only index 2 is a skeleton. Below level 6 every guard is a zombie.
     */
    private static GuardKind guardKind(int level, int index) {
        if (level >= 10) {
            return switch (index) {
                case 0, 1 -> GuardKind.SKELETON;
                case 4 -> GuardKind.WITHER_SKELETON;
                case 5 -> GuardKind.IRON_GOLEM;
                default -> GuardKind.ZOMBIE;
            };
        }
        if (level >= 8) return index < 2 ? GuardKind.SKELETON : GuardKind.ZOMBIE;
        if (level >= 6) return index == 2 ? GuardKind.SKELETON : GuardKind.ZOMBIE;
        return GuardKind.ZOMBIE;
    }

    /**
     * Strikes once now and queues one delayed strike per stored charge: two charges give three
     * casts, so two strikes remain with a delay of 60. The cooldown is reset only if it is already
     * at zero, so spending charges never extends a cooldown that is still running.
     */
    private static void releaseLightning(ServerLevel sl, PetRabbitEntity rabbit, RabbitTameData data, LivingEntity target) {
        int charges = data.getWeirdLightningCharges();
        int casts = 1 + charges;
        strike(sl, rabbit, data, target);
        data.setWeirdLightningCharges(0);
        data.setWeirdLightningBurstRemaining(casts - 1);
        data.setWeirdLightningBurstDelay(casts > 1 ? LIGHTNING_BURST_INTERVAL_TICKS : 0);
        if (data.getWeirdLightningCd() <= 0) data.setWeirdLightningCd(StarbondBalance.weirdLightningCooldownTicks(data));
    }

    /**
     * Returns true only on a tick when it strikes. An out-of-range or hidden target freezes the
     * delay instead of ending the burst.
     */
    private static boolean tickLightningBurst(ServerLevel sl, PetRabbitEntity rabbit, RabbitTameData data, LivingEntity target) {
        if (data.getWeirdLightningBurstRemaining() <= 0) return false;
        if (rabbit.m_20280_(target) > 400.0 || !canSee(sl, rabbit, target)) return false;
        if (data.getWeirdLightningBurstDelay() > 0) {
            data.setWeirdLightningBurstDelay(data.getWeirdLightningBurstDelay() - 1);
            return false;
        }
        strike(sl, rabbit, data, target);
        data.setWeirdLightningBurstRemaining(data.getWeirdLightningBurstRemaining() - 1);
        data.setWeirdLightningBurstDelay(data.getWeirdLightningBurstRemaining() > 0 ? LIGHTNING_BURST_INTERVAL_TICKS : 0);
        return true;
    }

    /**
     * In hit-all mode the given target is ignored, and every live, non-friendly hostile within 20
     * blocks of the rabbit is struck, which includes the target if it is inside that radius.
     */
    private static void strike(ServerLevel sl, PetRabbitEntity rabbit, RabbitTameData data, LivingEntity target) {
        if (StarbondBalance.weirdLightningHitsAll(data)) {
            for (LivingEntity entity : sl.m_6443_(LivingEntity.class, rabbit.m_20191_().m_82400_(20.0),
                    candidate -> candidate.m_6084_()
                            && !isFriendly(data, candidate)
                            && FollowHandler.isHostileCombatTarget(rabbit, data, candidate))) {
                strikeOne(sl, rabbit, data, entity);
            }
            return;
        }
        strikeOne(sl, rabbit, data, target);
    }

    private static void strikeOne(ServerLevel sl, PetRabbitEntity rabbit, RabbitTameData data, LivingEntity target) {
        // Style 1 is used from level 10 upward and style 0 below that.
        int lightningStyle = StarbondBalance.level(data) >= 10 ? 1 : 0;
        WeirdLightningEntity lightning = new WeirdLightningEntity(sl, target.m_20185_(), target.m_20186_(), target.m_20189_(), lightningStyle, 0);
        // The stored rabbit and target ids let resolveDelayedLightning find both entities again
        // when the strike lands.
        lightning.setStrikeContext(rabbit.m_20148_(), target.m_20148_());
        sl.m_7967_(lightning);
    }

    /**
     * Checks everything again because the rabbit, the target or the attack mode may have changed
     * since the strike was spawned. The target takes 6 damage, and other hostiles within 2 blocks
     * of the target's box take 3 each.
     */
    public static void resolveDelayedLightning(WeirdLightningEntity lightning, UUID ownerRabbitId, UUID targetId) {
        if (!(lightning.m_9236_() instanceof ServerLevel sl)) return;
        if (ownerRabbitId == null || targetId == null) return;
        Entity ownerEntity = sl.m_8791_(ownerRabbitId);
        Entity targetEntity = sl.m_8791_(targetId);
        if (!(ownerEntity instanceof PetRabbitEntity rabbit) || !(targetEntity instanceof LivingEntity target)) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed() || !data.isAttackMode() || !target.m_6084_()) return;
        if (!FollowHandler.isHostileCombatTarget(rabbit, data, target)) return;
        target.m_6469_(rabbit.m_269291_().m_269425_(), 6.0F);
        for (LivingEntity entity : sl.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(2.0),
                other -> other.m_6084_()
                        && other != target
                        && FollowHandler.isHostileCombatTarget(rabbit, data, other))) {
            entity.m_6469_(rabbit.m_269291_().m_269425_(), 3.0F);
        }
    }

    /**
     * Casts two rays from the rabbit's eye, one to the target's eye and one to the middle of its
     * body, so a target with only one of them covered still counts as visible.
     */
    private static boolean canSee(ServerLevel sl, LivingEntity from, LivingEntity target) {
        Vec3 eye = from.m_146892_();
        Vec3 targetEye = target.m_146892_();
        Vec3 targetBody = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        return clearLine(sl, from, eye, targetEye) || clearLine(sl, from, eye, targetBody);
    }

    /**
     * Rays are stopped by block colliders and pass through fluids. A hit at least as far away as
     * the end point, less 0.04 in squared distance, still counts as clear: with the end point 25
     * away squared, a hit at 24.97 passes.
     */
    private static boolean clearLine(ServerLevel sl, LivingEntity from, Vec3 a, Vec3 b) {
        HitResult hit = sl.m_45547_(new ClipContext(a, b, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, from));
        if (hit.m_6662_() == HitResult.Type.MISS) return true;
        return hit.m_82450_().m_82557_(a) >= b.m_82557_(a) - 0.04;
    }

    /**
     * Resolves the six stored ids to living guards in slot order and drops nulls and repeats, so
     * one entity stored in two slots is counted once.
     */
    private static List<Mob> guards(ServerLevel sl, RabbitTameData data) {
        List<Mob> result = new ArrayList<>();
        Mob a = guard(sl, data.getWeirdGuardA());
        Mob b = guard(sl, data.getWeirdGuardB());
        Mob c = guard(sl, data.getWeirdGuardC());
        Mob d = guard(sl, data.getWeirdGuardD());
        Mob e = guard(sl, data.getWeirdGuardE());
        Mob f = guard(sl, data.getWeirdGuardF());
        if (a != null) result.add(a);
        if (b != null && b != a) result.add(b);
        if (c != null && c != a && c != b) result.add(c);
        if (d != null && d != a && d != b && d != c) result.add(d);
        if (e != null && e != a && e != b && e != c && e != d) result.add(e);
        if (f != null && f != a && f != b && f != c && f != d && f != e) result.add(f);
        return result;
    }

    /**
     * Takes action only when attack mode has just been switched off.
     */
    public static void onAttackModeChanged(PetRabbitEntity rabbit, RabbitTameData data) {
        if (data.isAttackMode()) return;
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
        stopCombat(rabbit, data, guards(level, data));
    }

    /**
     * Clears the rabbit's target and any pending burst. The burst's charges were already used when
     * it was released. Guards that have a target lose it and their navigation is halted.
     */
    private static void stopCombat(PetRabbitEntity rabbit, RabbitTameData data, List<Mob> guards) {
        rabbit.m_6710_(null);
        data.setWeirdLightningBurstRemaining(0);
        data.setWeirdLightningBurstDelay(0);
        for (Mob guard : guards) {
            if (guard.m_5448_() == null) continue;
            guard.m_6710_(null);
            guard.m_21573_().m_26573_();
        }
    }

    /**
     * Accepts only a living entity that is both a Mob and a WeirdGuardMob.
     */
    private static Mob guard(ServerLevel sl, UUID id) {
        if (id == null) return null;
        Entity entity = sl.m_8791_(id);
        if (entity instanceof Mob mob && entity instanceof WeirdGuardMob && mob.m_6084_()) return mob;
        return null;
    }

    /**
     * Looks the owner up in this level only, so an owner in another dimension gives null.
     */
    private static Player owner(ServerLevel sl, RabbitTameData data) {
        UUID ownerId = data.getOwnerUUID();
        return ownerId == null ? null : sl.m_46003_(ownerId);
    }

    /**
     * With no owner, nothing counts as friendly. Otherwise an entity is friendly if
     * CompanionOwnership says so or if it is a friendly colony NPC.
     */
    private static boolean isFriendly(RabbitTameData data, LivingEntity entity) {
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null) return false;
        if (CompanionOwnership.isFriendlyTo(ownerId, entity)) return true;
        return FollowHandler.isFriendlyMineColoniesNpc(entity);
    }

    /**
     * Guard types picked by guardKind and mapped to registered entities in createGuard.
     */
    private enum GuardKind {
        ZOMBIE,
        SKELETON,
        WITHER_SKELETON,
        IRON_GOLEM
    }
}
