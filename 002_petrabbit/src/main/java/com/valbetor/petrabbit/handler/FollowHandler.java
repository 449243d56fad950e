/*
 * Drives the server-side behaviour of tamed pet rabbits through Forge event handlers and a set of
 * AI goals. Join and tick events attach tame data, rebuild the goal list through setupAI, keep the
 * bunny index and client packets in sync, and advance the personality timers stored in
 * RabbitTameData. Hurt, drop and death events apply damage rules, empty the rabbit's inventories
 * and update the index. The goals read the same RabbitTameData each tick to decide on staying,
 * hutch sleep, combat, following, foraging, crop boosting, ball play and wandering, so handlers
 * and goals cooperate only through that shared data object and the rabbit's navigation.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.capability.RabbitTameDataProvider;
import com.valbetor.petrabbit.compat.trulybestfriends.TrulyBestFriendsCompat;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.network.SyncRabbitActionPacket;
import com.valbetor.petrabbit.network.SyncStarbondPacket;
import com.valbetor.petrabbit.network.SyncWarningIconPacket;
import com.valbetor.petrabbit.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so every static method marked with SubscribeEvent receives
 * game events without manual registration.
 */
@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FollowHandler {

    /**
     * Both distances are compared in squared form. FollowGoal teleports the rabbit beyond 15
     * blocks (225 squared), and in FOLLOW mode AttackGoal drops its target when the owner is
     * beyond 10 blocks (100 squared).
     */
    private static final double TELEPORT_DIST = 15.0, COMBAT_OWNER_LEASH_DIST = 10.0;
    private static final double PERSONALITY_EFFECT_RANGE = 10.0;
    /**
     * FollowGoal scales the current horizontal motion by this factor when it hops. FOLLOW_JUMP_Y
     * is the upward speed shared by follow hops, brave lunges and free jumps, and
     * BunnyBallPlayGoal reuses it as its horizontal pounce speed.
     */
    private static final double FOLLOW_JUMP_HORIZONTAL_MULTIPLIER = 0.325D;
    private static final double FOLLOW_JUMP_Y = 0.42D;

    /**
     * Fixed identity of the armor modifier that AttackGoal adds to nearby mobs, so
     * tickBraveArmorBreakTarget can later find and remove exactly that modifier. The tag names the
     * per-entity countdown that decides when the modifier is removed.
     */
    private static final UUID BRAVE_ARMOR_BREAK_UUID = UUID.fromString("c1cc7028-9dc3-4f89-8155-f770d58bf4ad");
    private static final String BRAVE_ARMOR_BREAK_TICKS_TAG = "PetRabbitBraveArmorBreakTicks";

    /**
     * TICK_STEP is the amount every per-tick countdown in this handler subtracts. COOLDOWN_TICKS
     * is the random-action cooldown set after a forced wake-up.
     */
    private static final int EFFECT_TICKS = 300, COOLDOWN_TICKS = 600, WARNING_TICKS = 300, TICK_STEP = 1;
    /**
     * In FOLLOW mode the rabbit must stay still for this many ticks before a random action may
     * start. RANDOM_ACTION_COOLDOWN_TICKS then delays the next one.
     */
    private static final int FOLLOW_STILL_TRIGGER_TICKS = 200;
    private static final int RANDOM_ACTION_COOLDOWN_TICKS = 600;
    /**
     * Thresholds on the no-command counter in STAY mode. After STAY_LAY_TICKS action 4 is held,
     * and after STAY_SLEEP_TICKS the rabbit sleeps. CAUTIOUS rabbits use the doubled values below.
     */
    private static final int STAY_LAY_TICKS = 2400;
    private static final int STAY_SLEEP_TICKS = 3600;
    private static final int CAUTIOUS_STAY_LAY_TICKS = 4800;
    private static final int CAUTIOUS_STAY_SLEEP_TICKS = 7200;
    /**
     * Durations of actions 9 and 10, as returned by getActionDuration.
     */
    private static final int SLEEP_TRANSITION_TICKS = 5;
    private static final int WAKE_UP_TICKS = 10;
    // AI interval settings (ticks = seconds * 20)
    private static final int AGGRESSIVE_SEARCH_RANGE = 12;
    private static final int AGGRESSIVE_DECAY_INTERVAL = 40;   // heal decay every 2s
    private static final int AGGRESSIVE_SPEED_INTERVAL = 100;  // speed stacks every 5s
    private static final int AGGRESSIVE_SPEED_DECAY_INTERVAL = 20; // speed decay every 1s

    /**
     * Lunge window in squared blocks: a rabbit only lunges when its target is between 1.5 and 6
     * blocks away.
     */
    private static final double LUNGE_MIN_DIST_SQR = 2.25D;
    private static final double LUNGE_MAX_DIST_SQR = 36.0D;

    /**
     * ACTION_SYNC_IDLE_INTERVAL makes syncActionState send a packet at least once per second even
     * when nothing has changed.
     */
    private static final int LAZY_CROP_INTERVAL = 160, ACTION_SYNC_IDLE_INTERVAL = 20;
    /**
     * LazyCropGoal uses these fallbacks only when the rabbit has no tame data. Otherwise
     * StarbondBalance supplies the range, the vertical ranges and the target count.
     */
    private static final int LAZY_CROP_RANGE = 7, LAZY_CROP_VERTICAL_RANGE = 2, LAZY_AMETHYST_VERTICAL_RANGE = 2;
    /**
     * LAZY_CROP_MAX_PER_CHUNK caps how many lazy rabbits in one chunk column may act. See
     * activeLazyRankInChunk.
     */
    private static final int LAZY_CROP_TARGET_COUNT = 1, LAZY_CROP_MAX_PER_CHUNK = 2;

    /**
     * HutchSleepGoal only starts when the bound hutch centre is within 30 blocks (900 squared).
     * The rabbit enters within 2 blocks horizontally, and a rabbit within 0.85 blocks of a hutch
     * centre counts as standing inside it.
     */
    private static final double HUTCH_RETURN_RANGE = 30.0;
    private static final double HUTCH_RETURN_RANGE_SQR = HUTCH_RETURN_RANGE * HUTCH_RETURN_RANGE;
    private static final double HUTCH_ENTRY_RANGE_SQR = 2.0 * 2.0;
    private static final double HUTCH_INTERIOR_RANGE_SQR = 0.85 * 0.85;

    // ==================== 能力绑定 ====================

    @SubscribeEvent
    public static void onAttachCaps(AttachCapabilitiesEvent<Entity> event) {
        // Only pet rabbits get the tame-data capability, which every RabbitTameData.get call below
        // reads back.
        if (event.getObject() instanceof PetRabbitEntity) {
            event.addCapability(RabbitTameDataProvider.IDENTIFIER, new RabbitTameDataProvider());
        }
    }

    // ==================== 世界加载 ====================

    @SubscribeEvent
    public static void onJoinWorld(EntityJoinLevelEvent event) {
        // Runs on the server level only; clients receive this state through the sync packets.
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        if (rabbit.m_9236_().f_46443_) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        // Personality is ensured before applyStats reads the data. Untamed pet rabbits also pass
        // through here, so they get stats too.
        if (data != null) BabyRabbitHandler.ensurePersonality(rabbit, data);
        if (rabbit instanceof PetRabbitEntity && data != null) {
            RabbitConfig.applyStats(rabbit, data);
            // Health at or below 3, or above the new maximum, is reset to full. A rabbit loaded
            // with near-zero or out-of-range health therefore starts healthy.
            if (rabbit.m_21223_() <= 3.0F || rabbit.m_21223_() > rabbit.m_21233_()) rabbit.m_21153_(rabbit.m_21233_());
        }
        if (data == null || !data.isTamed()) return;
        // The compat layer may report that this rabbit's restore should be skipped for its owner.
        // In that case the entity is discarded before any index update.
        if (rabbit.m_9236_() instanceof ServerLevel level && TrulyBestFriendsCompat.shouldSkipRestore(level, data.getOwnerUUID(), rabbit.m_20148_())) {
            rabbit.m_146870_();
            return;
        }
        BunnyIndex index = BunnyIndex.get(rabbit.m_20194_());
        BunnyIndex.Entry old = index.byRabbit(rabbit.m_20148_());
        // Three conditions together mark a stale copy: a recalled index entry, a position more
        // than 16 blocks from that entry (or in another dimension), and another live entity with
        // the same UUID. Such a copy is discarded so it can't overwrite the live rabbit's index
        // entry.
        if (old != null && old.recalled && farFromIndex(rabbit, old) && hasLiveDuplicate(rabbit)) {
            rabbit.m_146870_();
            return;
        }
        // Order matters here. The name is ensured before index.update stores it, and the recalled
        // flag is cleared only after the rabbit has passed the stale-copy check.
        data.ensurePetName(rabbit);
        index.update(rabbit, data);
        index.clearRecalled(rabbit.m_20148_());
        // Stats are applied again after the index refresh. setupAI then replaces the goal list, so
        // repeated joins don't stack duplicate goals.
        RabbitConfig.applyStats(rabbit, data);
        setupAI(rabbit);
        SyncStarbondPacket.sendToTracking(rabbit, data);
        notifyLegacyMigration(rabbit, data);
        TrulyBestFriendsCompat.ensureTracked(rabbit);
    }

    /**
     * Scans every server level for an entity with this rabbit's UUID. It returns true only for a
     * different, living entity, so the rabbit never matches itself.
     */
    private static boolean hasLiveDuplicate(PetRabbitEntity rabbit) {
        if (rabbit.m_20194_() == null) return false;
        UUID id = rabbit.m_20148_();
        for (ServerLevel level : rabbit.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(id);
            if (entity != null && entity != rabbit && entity.m_6084_()) return true;
        }
        return false;
    }

    /**
     * Sends the one-time migration message only if the owner is present in the rabbit's level.
     * Otherwise the pending flag stays set and a later join tries again. The cleared flag is then
     * pushed to tracking clients.
     */
    private static void notifyLegacyMigration(PetRabbitEntity rabbit, RabbitTameData data) {
        if (!data.isLegacyMigrationNoticePending()) return;
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null || !(rabbit.m_9236_() instanceof ServerLevel level)) return;
        Player owner = level.m_46003_(ownerId);
        if (owner == null) return;
        owner.m_5661_(Component.m_237110_("petrabbit.message.legacy_migration", data.ensurePetName(rabbit)), false);
        data.clearLegacyMigrationNoticePending();
        SyncStarbondPacket.sendToTracking(rabbit, data);
    }

    /**
     * A different dimension id string counts as far. Otherwise only the horizontal distance is
     * tested: dx 12 and dz 12 give 288, which is above 256, so the rabbit is far.
     */
    private static boolean farFromIndex(Rabbit rabbit, BunnyIndex.Entry entry) {
        String level = rabbit.m_9236_().m_46472_().m_135782_().toString();
        if (!level.equals(entry.level)) return true;
        double dx = rabbit.m_20185_() - entry.x;
        double dz = rabbit.m_20189_() - entry.z;
        return dx * dx + dz * dz > 16.0 * 16.0;
    }

    // ==================== AI 设置 ====================

    public static void setupAI(Rabbit rabbit) {
        // Removes earlier instances of this handler's goals, the breed goal, and any goal whose
        // class name contains Avoid or Panic. Vanilla fleeing goals then can't compete, and
        // repeated calls don't duplicate goals. toList collects the matches first, so removal
        // doesn't touch the set while it is being streamed.
        rabbit.f_21345_.m_148105_().stream()
                .map(w -> w.m_26015_())
                .filter(g -> g instanceof StayGoal || g instanceof HutchSleepGoal || g instanceof AttackGoal ||
                        g instanceof FollowGoal || g instanceof EatGrassGoal ||
                        g instanceof TreasureGoal || g instanceof FreeGoal || g instanceof LazyCropGoal ||
                        g instanceof BunnyBallPlayGoal || g instanceof BreedGoal ||
                        g.getClass().getName().contains("Avoid") || g.getClass().getName().contains("Panic"))
                .toList().forEach(rabbit.f_21345_::m_25363_);
        // Lower numbers win in the goal selector: STAY, hutch sleep and combat take precedence
        // over following, and FreeGoal wandering comes last. BunnyBallPlayGoal and EatGrassGoal
        // share priority 5, so neither can interrupt the other once it has started.
        rabbit.f_21345_.m_25352_(0, new StayGoal(rabbit));
        rabbit.f_21345_.m_25352_(1, new HutchSleepGoal(rabbit));
        rabbit.f_21345_.m_25352_(2, new AttackGoal(rabbit));
        rabbit.f_21345_.m_25352_(3, new BreedGoal(rabbit, 0.8));
        rabbit.f_21345_.m_25352_(4, new FollowGoal(rabbit));
        rabbit.f_21345_.m_25352_(5, new BunnyBallPlayGoal(rabbit));
        rabbit.f_21345_.m_25352_(5, new EatGrassGoal(rabbit));
        rabbit.f_21345_.m_25352_(6, new LazyCropGoal(rabbit));
        rabbit.f_21345_.m_25352_(7, new TreasureGoal(rabbit));
        rabbit.f_21345_.m_25352_(8, new FreeGoal(rabbit));
    }

    // ==================== Tick ====================

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity, not only rabbits, because mobs hit by the brave armor
        // break carry their own countdown tag, which must expire on the server.
        if (!event.getEntity().m_9236_().f_46443_) tickBraveArmorBreakTarget(event.getEntity());
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        if (rabbit.m_9236_().f_46443_) return;
        // Called for tamed and untamed pet rabbits alike, before the tame check.
        rabbit.assistOneBlockStepNavigation();
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed()) return;
        TrulyBestFriendsCompat.ensureTracked(rabbit);
        // The index entry is refreshed every tick so its stored position stays current. Starbond
        // data is only resent every 20 ticks.
        BunnyIndex.get(rabbit.m_20194_()).update(rabbit, data);
        if (rabbit.f_19797_ % 20 == 0) {
            SyncStarbondPacket.sendToTracking(rabbit, data);
        }
        // The cautious warning cooldown runs down here every tick, even while the rabbit is
        // head-carried or asleep.
        if (data.isWarningOnCooldown()) data.setWarningCooldown(data.getWarningCooldown() - TICK_STEP);
        // While the rabbit is head-carried, HeadCarryHandler takes over and only the personality
        // auras keep running. Actions, hutch logic, combat timers and STAY anchoring are all
        // skipped.
        if (HeadCarryHandler.tick(rabbit, data)) {
            tickPersonalityEffects(rabbit, data);
            return;
        }
        // Action timers advance before the hutch and misplacement checks, so a wake-up or hutch
        // exit in this tick sees the updated action state.
        tickPetActions(rabbit, data, TICK_STEP);
        tickHutchWake(rabbit, data);
        relocateRabbitMisplacedInHutch(rabbit, data);
        TreasureHandler.tick(rabbit, data);
        WeirdHandler.tick(rabbit, data);
        tickBraveResistanceDecay(rabbit, data);
        tickBraveBerserk(rabbit, data);
        tickAggressiveDecay(rabbit, data);
        // STAY mode anchoring
        if (data.getMode() == RabbitTameData.PetMode.STAY) {
            // Stops the path and zeroes horizontal motion every tick but keeps vertical speed, so
            // a staying rabbit can still fall.
            rabbit.m_21573_().m_26573_();
            rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
        }
        boolean sleeping = data.isSleeping();
        // The cautious check runs before the sleep early-return so that a nearby hostile can wake
        // the rabbit. If it woke, personality effects still run this tick.
        if (tickCautious(rabbit, data, sleeping)) sleeping = false;
        // A sleeping rabbit gets no auras, and its warning icon is switched off.
        if (sleeping) {
            clearSleepingWarning(rabbit, data);
            return;
        }
        tickPersonalityEffects(rabbit, data);
    }

    /**
     * Runs only outside combat. Every 20 ticks one attack-speed stack and one move-speed stack are
     * removed, and every 40 ticks one point of bonus health is removed. For example, a bonus of 3
     * decays to 0 in 120 ticks.
     */
    private static void tickAggressiveDecay(Rabbit rabbit, RabbitTameData data) {
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.AGGRESSIVE) return;
        if (data.getCombatTicks() > 0) return;
        if (rabbit.f_19797_ % AGGRESSIVE_SPEED_DECAY_INTERVAL == 0) {
            if (data.getAggressiveAttackSpeedStacks() > 0) data.setAggressiveAttackSpeedStacks(data.getAggressiveAttackSpeedStacks() - 1);
            if (data.getAggressiveMoveSpeedStacks() > 0) {
                data.setAggressiveMoveSpeedStacks(data.getAggressiveMoveSpeedStacks() - 1);
                // Only the move stacks change an attribute, so only their decay reapplies the
                // speed.
                applyAggressiveSpeed(rabbit, data);
            }
        }
        if (data.getAggressiveBonusHealth() > 0.0F && rabbit.f_19797_ % AGGRESSIVE_DECAY_INTERVAL == 0) {
            data.setAggressiveBonusHealth(data.getAggressiveBonusHealth() - 1.0F);
            var attr = rabbit.m_21051_(Attributes.f_22276_);
            // The max-health base value is recomputed from the data, and current health is then
            // clamped so it can't stay above the lowered maximum.
            if (attr != null) attr.m_22100_(RabbitConfig.getEffectiveMaxHealth(data));
            if (rabbit.m_21223_() > rabbit.m_21233_()) rabbit.m_21153_(rabbit.m_21233_());
        }
    }

    /**
     * Brave combat ticks keep counting down after a fight, in steps of the resistance interval,
     * and the resistance amplifier follows what remains. Example: with a 40-tick step, 130 combat
     * ticks drop to 90, giving amplifier min(3, 90/40) = 2 for 60 ticks.
     */
    private static void tickBraveResistanceDecay(Rabbit rabbit, RabbitTameData data) {
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.BRAVE) return;
        // The armor-break cooldown is decremented for every brave rabbit, whether or not it is
        // fighting.
        if (data.getBraveArmorBreakCd() > 0) data.setBraveArmorBreakCd(data.getBraveArmorBreakCd() - TICK_STEP);
        // While a target exists, AttackGoal raises the counter instead, so decay waits until the
        // target is cleared.
        if (data.getCombatTicks() <= 0 || rabbit.m_5448_() != null) return;
        int step = StarbondBalance.braveResistanceIntervalTicks(data);
        if (rabbit.f_19797_ % step != 0) return;
        data.setCombatTicks(Math.max(0, data.getCombatTicks() - step));
        if (data.getCombatTicks() <= 0) {
            rabbit.m_21195_(MobEffects.f_19606_);
        } else {
            int amp = Math.min(3, data.getCombatTicks() / step);
            // The duration is step + 20, so the effect overlaps the next decay tick instead of
            // lapsing between refreshes.
            rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, step + 20, amp, false, true));
        }
    }

    private static void applyAggressiveSpeed(Rabbit rabbit, RabbitTameData data) {
        var attr = rabbit.m_21051_(Attributes.f_22279_);
        if (attr != null) attr.m_22100_(RabbitConfig.getEffectiveSpeed(data));
    }

    /**
     * Berserk has three phases driven by counters: charging (frozen in place), active, and a
     * protection window. In each phase health is kept at or above 20% of max, which is 4 for a
     * rabbit with 20 max health.
     */
    private static void tickBraveBerserk(Rabbit rabbit, RabbitTameData data) {
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.BRAVE) return;
        if (data.getBraveBerserkCooldown() > 0) data.setBraveBerserkCooldown(data.getBraveBerserkCooldown() - TICK_STEP);
        if (data.getBraveBerserkProtectionTicks() > 0) data.setBraveBerserkProtectionTicks(data.getBraveBerserkProtectionTicks() - TICK_STEP);
        float floor = rabbit.m_21233_() * 0.20F;
        if (data.isBraveBerserkCharging()) {
            rabbit.m_21573_().m_26573_();
            rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
            // The laser visual starts only on the first charging tick, while the counter still
            // equals the full charge length set by startBraveBerserk.
            if (rabbit.m_9236_() instanceof ServerLevel level && data.getBraveBerserkChargeTicks() == StarbondBalance.braveBerserkChargeTicks()) {
                BraveLaserVisualHandler.startLaser(level, rabbit.m_20182_(), StarbondBalance.braveBerserkLaserRadius(data), StarbondBalance.braveBerserkTier(data));
            }
            if (rabbit.m_21223_() < floor) rabbit.m_21153_(floor);
            int next = data.getBraveBerserkChargeTicks() - TICK_STEP;
            data.setBraveBerserkChargeTicks(next);
            // When charging ends, the laser fires and the active phase begins. From tier 1,
            // protection lasts as long as the active phase. applyStats then picks up the berserk
            // stats.
            if (next <= 0) {
                triggerBraveBerserkLaser(rabbit, data);
                data.setBraveBerserkActiveTicks(StarbondBalance.braveBerserkDurationTicks(data));
                if (data.getBraveBerserkTier() >= 1) {
                    data.setBraveBerserkProtectionTicks(StarbondBalance.braveBerserkDurationTicks(data));
                }
                RabbitConfig.applyStats(rabbit, data);
            }
            // Returning here stops a charging rabbit from also running the active branch in the
            // same tick.
            return;
        }
        if (data.isBraveBerserkActive()) {
            if (rabbit.m_21223_() < floor) rabbit.m_21153_(floor);
            int next = data.getBraveBerserkActiveTicks() - TICK_STEP;
            data.setBraveBerserkActiveTicks(next);
            if (next <= 0) {
                // The tier is reset to 0 at the end, so applyStats drops the berserk bonuses.
                data.setBraveBerserkTier(0);
                RabbitConfig.applyStats(rabbit, data);
            }
            return;
        }
        // Outside the charging and active phases, any remaining protection ticks still hold the
        // 20% floor.
        if (data.getBraveBerserkProtectionTicks() > 0 && rabbit.m_21223_() < floor) {
            rabbit.m_21153_(floor);
        }
    }

    /**
     * Hits living entities within the radius. Damage falls off with distance from twice the
     * current health: maxDamage × (0.75 + ratio × 0.25), where ratio = 1 − dist/radius. Example:
     * health 8 and radius 4 give maxDamage 16, and a mob 2 blocks away has ratio 0.5 and takes 16
     * × 0.875 = 14.
     */
    public static void triggerBraveBerserkLaser(Rabbit rabbit, RabbitTameData data) {
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
        float radius = StarbondBalance.braveBerserkLaserRadius(data);
        float maxDamage = Math.max(1.0F, rabbit.m_21223_() * 2.0F);
        int tier = StarbondBalance.braveBerserkTier(data);
        Vec3 center = rabbit.m_20182_();
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // The query box is the rabbit's bounds grown by the radius, so the distance check below
        // removes entities in the box corners.
        for (LivingEntity living : level.m_45976_(LivingEntity.class, rabbit.m_20191_().m_82400_(radius))) {
            if (living == rabbit || !living.m_6084_()) continue;
            double dist = living.m_20270_(rabbit);
            if (dist > radius) continue;
            // Friendly entities take no damage. From tier 1 they gain resistance for 80 ticks, or
            // 120 ticks at tier 2.
            if (isFriendly(data, living)) {
                if (tier >= 1) {
                    int resistTicks = tier >= 2 ? 120 : 80;
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19606_, resistTicks, 0, true, true));
                }
                continue;
            }
            double ratio = 1.0 - dist / radius;
            // Only Mob instances are damaged and knocked back. Other living entities that are not
            // friendly are simply skipped.
            if (!(living instanceof Mob)) {
                continue;
            }
            float damage = (float) (maxDamage * (0.75 + ratio * 0.25));
            // If the damage call is rejected, the mob gets no debuffs and no knockback.
            if (!living.m_6469_(rabbit.m_269291_().m_269333_(rabbit), damage)) {
                continue;
            }
            // The extra effects at tier 1 and above apply only to entities that pass
            // isHostileCombatTarget, not to every damaged mob.
            boolean combatTarget = isHostileCombatTarget(rabbit, data, living);
            if (combatTarget && tier >= 1) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, tier >= 2 ? 120 : 80, tier >= 2 ? 1 : 0, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, tier >= 2 ? 160 : 120, 0, true, true));
            }
            // Knockback scales with tier and closeness, with ratio floored at 0.35 so targets at
            // the edge still move. Example: tier 1 and ratio 0.5 give 1.15 × 0.5 = 0.575. Vertical
            // speed is then raised to at least the tier's lift.
            double knockback = (tier >= 2 ? 1.5 : tier >= 1 ? 1.15 : 0.90) * Math.max(0.35, ratio);
            living.m_147240_(knockback, rabbit.m_20185_() - living.m_20185_(), rabbit.m_20189_() - living.m_20189_());
            var motion = living.m_20184_();
            double lift = tier >= 2 ? 1.05 : tier >= 1 ? 0.88 : 0.72;
            living.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, lift), motion.f_82481_);
            living.f_19864_ = true;
        }
        // From tier 1 the rabbit itself gets resistance with the same durations as its friends.
        if (tier >= 1) {
            rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, tier >= 2 ? 120 : 80, 0, true, true));
        }
    }

    /**
     * Counts down the tag written by tickBraveArmorReduction. At zero the tag is removed and the
     * modifier with the fixed UUID is taken off, which restores full armor. Entities without the
     * tag return at once.
     */
    private static void tickBraveArmorBreakTarget(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(BRAVE_ARMOR_BREAK_TICKS_TAG)) return;
        int ticks = data.m_128451_(BRAVE_ARMOR_BREAK_TICKS_TAG) - TICK_STEP;
        if (ticks > 0) {
            data.m_128405_(BRAVE_ARMOR_BREAK_TICKS_TAG, ticks);
            return;
        }
        data.m_128473_(BRAVE_ARMOR_BREAK_TICKS_TAG);
        var attr = entity.m_21051_(Attributes.f_22284_);
        if (attr != null) {
            if (attr.m_22111_(BRAVE_ARMOR_BREAK_UUID) != null) attr.m_22120_(BRAVE_ARMOR_BREAK_UUID);
        }
    }

    /**
     * Only GENTLE has an aura here. While the owner is within the StarbondBalance range, the owner
     * gets 40-tick resistance refreshed every tick, plus a one-tick effect and ability progress on
     * each gentle interval. When unlocked, friendly entities near the rabbit also get
     * regeneration.
     */
    private static void tickPersonalityEffects(Rabbit rabbit, RabbitTameData data) {
        if (data.getPersonality() == RabbitTameData.RabbitPersonality.GENTLE) {
            UUID ownerId = data.getOwnerUUID();
            if (ownerId == null || !(rabbit.m_9236_() instanceof ServerLevel level)) return;
            Player owner = level.m_46003_(ownerId);
            double range = StarbondBalance.gentleAuraRange(data);
            // Compares squared distance with range squared; a range of 6 means 36.
            if (owner != null && rabbit.m_20280_(owner) <= range * range) {
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, true, true));
                if (rabbit.f_19797_ % StarbondBalance.gentleSaturationIntervalTicks(data) == 0) {
                    owner.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 1, 0, true, false));
                    StarbondHandler.awardAbility(rabbit, data, 2);
                }
                if (StarbondBalance.gentleGrantsRegen(data)) {
                    applyGentleRegenToAllies(rabbit, data, range);
                }
            }
        }
    }

    /**
     * The search box is the rabbit's bounds grown by the range on every axis, so entities in the
     * corners beyond the spherical range also qualify. Each friendly living entity inside gets a
     * 60-tick effect.
     */
    private static void applyGentleRegenToAllies(Rabbit rabbit, RabbitTameData data, double range) {
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (LivingEntity living : level.m_6443_(LivingEntity.class, rabbit.m_20191_().m_82400_(range),
                entity -> entity.m_6084_() && isFriendly(data, entity))) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, true, true));
        }
    }

    /**
     * Runs every 10 ticks for CAUTIOUS rabbits only and returns whether it woke the rabbit. It
     * records whether hostiles are nearby and wakes a rabbit that is sleeping or holding action 4.
     * It also sends the warning-icon state and grants the owner night buffs within 10 blocks. On a
     * fresh warning it speeds up the owner, makes hostiles glow and starts the cooldown.
     */
    private static boolean tickCautious(Rabbit rabbit, RabbitTameData data, boolean sleeping) {
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.CAUTIOUS || rabbit.f_19797_ % 10 != 0) return false;
        double detectRange = StarbondBalance.cautiousDetectRange(data, RabbitConfig.CAUTIOUS_DETECT_RANGE);
        List<Mob> hostiles = getHostilesInRange(rabbit, detectRange);
        boolean hasHostile = !hostiles.isEmpty();
        data.setHostileNearby(hasHostile);
        boolean woke = false;
        if (hasHostile && (sleeping || data.getActionType() == 4)) {
            wakeForCautiousThreat(rabbit, data);
            woke = true;
        }
        UUID ownerId = data.getOwnerUUID();
        if (ownerId != null && rabbit.m_9236_() instanceof ServerLevel level) {
            Player owner = level.m_46003_(ownerId);
            if (owner instanceof ServerPlayer serverPlayer) {
                int warningCooldown = StarbondBalance.cautiousWarningCooldownTicks(data);
                // The icon shows during the first half of the cooldown. With a 300-tick cooldown
                // it stays on while more than 150 ticks remain.
                SyncWarningIconPacket.sendToClient(rabbit, data.getWarningCooldown() > warningCooldown - warningCooldown / 2, serverPlayer);
            }
            // 100 is a squared distance, so the owner must be within 10 blocks. The buffs apply
            // when the dimension flag that shouldUseHutchAtNight tests is off, or when its level
            // check is on.
            if (owner != null && owner.m_6084_() && rabbit.m_20280_(owner) <= 100.0
                    && (!level.m_6042_().f_223549_() || level.m_46462_())) {
                if (StarbondBalance.cautiousNightSpeed(data)) owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 240, 0, false, true));
                if (StarbondBalance.cautiousNightJump(data)) owner.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 240, 0, false, true));
                if (StarbondBalance.cautiousNightVision(data)) owner.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, false, true));
            }
            // Glow covers twice the detection range, so mobs just outside the warning radius are
            // marked too. The cooldown, counted down in onTick, blocks another warning until it
            // runs out.
            if (hasHostile && !data.isWarningOnCooldown() && owner != null && owner.m_6084_() && rabbit.m_20280_(owner) <= 100.0) {
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 0, false, true));
                glowHostiles(getHostilesInRange(rabbit, detectRange * 2.0), StarbondBalance.cautiousGlowTicks(data));
                data.startWarningCooldown(StarbondBalance.cautiousWarningCooldownTicks(data));
                StarbondHandler.awardAbility(rabbit, data, 3);
                if (owner instanceof ServerPlayer serverPlayer) SyncWarningIconPacket.sendToClient(rabbit, true, serverPlayer);
            }
        }
        return woke;
    }

    /**
     * Returns the mobs in a box around the rabbit that pass isHostileCombatTarget, or an empty
     * list when the level isn't a server level.
     */
    private static List<Mob> getHostilesInRange(Rabbit rabbit, double range) {
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return List.of();
        RabbitTameData data = RabbitTameData.get(rabbit);
        return level.m_6443_(Mob.class, rabbit.m_20191_().m_82400_(range), mob -> isHostileCombatTarget(rabbit, data, mob));
    }

    private static void glowHostiles(List<Mob> hostiles, int ticks) {
        for (Mob mob : hostiles) mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticks, 0, false, true));
    }

    /**
     * Clears the hostile flag and hides the owner's icon while the rabbit sleeps, so an old
     * warning doesn't stay on screen.
     */
    private static void clearSleepingWarning(Rabbit rabbit, RabbitTameData data) {
        if (data.isHostileNearby()) data.setHostileNearby(false);
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null || !(rabbit.m_9236_() instanceof ServerLevel level)) return;
        Player owner = level.m_46003_(ownerId);
        if (owner instanceof ServerPlayer serverPlayer) SyncWarningIconPacket.sendToClient(rabbit, false, serverPlayer);
    }

    // ==================== Pet Actions ====================

    private static void tickPetActions(Rabbit rabbit, RabbitTameData data, int tickDelta) {
        // Takes a snapshot of action, ear pose and sleep state, advances the cooldown and action
        // timers, and lets the mode handler pick the next state. A sync is forced only if one of
        // the three snapshot values changed.
        int oldAction = data.getActionType();
        int oldEar = data.getEarPose();
        boolean oldSleeping = data.isSleeping();
        if (data.getActionCooldownTicks() > 0) data.setActionCooldownTicks(data.getActionCooldownTicks() - tickDelta);
        if (data.getActionTicks() > 0) {
            data.setActionTicks(data.getActionTicks() - tickDelta);
            if (data.getActionTicks() <= 0) {
                // In STAY past the lay threshold, an expiring action 4 keeps its type with zero
                // ticks instead of finishing. The rabbit then stays in action 4 until a command
                // resets the no-command counter.
                if (data.getMode() == RabbitTameData.PetMode.STAY && data.getNoCommandTicks() >= stayLayTicks(data) && data.getActionType() == 4) {
                    data.setActionTicks(0);
                } else {
                    finishAction(data);
                }
            }
        }
        switch (data.getMode()) {
            case FOLLOW -> tickFollowActions(rabbit, data, tickDelta);
            case STAY -> tickStayActions(rabbit, data, tickDelta);
            case FREE -> tickFreeActions(rabbit, data);
        }
        boolean changed = oldAction != data.getActionType() || oldEar != data.getEarPose() || oldSleeping != data.isSleeping();
        syncActionState(rabbit, data, changed);
    }

    private static void syncActionState(Rabbit rabbit, RabbitTameData data, boolean force) {
        boolean combat = isCombatUiActive(rabbit, data);
        // Sends when forced, while any action or sleep is running, every 5 ticks during combat, or
        // every 20 ticks as an idle heartbeat. The -1 argument is passed to the packet unchanged.
        if (force || data.getActionType() != 0 || data.isSleeping()
                || (combat && rabbit.f_19797_ % 5 == 0) || rabbit.f_19797_ % ACTION_SYNC_IDLE_INTERVAL == 0) {
            SyncRabbitActionPacket.sendToTracking(rabbit, data.getActionType(), data.getActionTicks(), data.getEarPose(), data.isSleeping(), data.isHeadCarried(), -1, combat);
        }
    }

    private static boolean isCombatUiActive(Rabbit rabbit, RabbitTameData data) {
        // The combat UI stays on after the target is gone for as long as combat ticks remain,
        // which brave rabbits keep counting down.
        return rabbit.m_5448_() != null || data.getCombatTicks() > 0;
    }

    private static void tickFollowActions(Rabbit rabbit, RabbitTameData data, int tickDelta) {
        // FOLLOW mode never sleeps and doesn't build up STAY time. A random action needs the still
        // counter at 200 ticks, no running action and no cooldown. Any movement clears both the
        // action and the cooldown at once.
        data.setSleeping(false);
        data.setNoCommandTicks(0);
        if (rabbit.m_27593_()) { clearAction(data); data.setFollowStillTicks(0); return; }
        Player owner = getOwner(rabbit, data);
        if (owner == null) { clearAction(data); data.setFollowStillTicks(0); return; }
        boolean moved = data.updateFollowStillTicks(rabbit, owner, tickDelta);
        if (moved) { clearAction(data); data.setActionCooldownTicks(0); return; }
        if (data.getFollowStillTicks() >= FOLLOW_STILL_TRIGGER_TICKS && data.getActionType() == 0 && data.getActionCooldownTicks() <= 0) {
            startRandomAction(rabbit, data, true);
            data.setActionCooldownTicks(RANDOM_ACTION_COOLDOWN_TICKS);
        }
    }

    private static void tickStayActions(Rabbit rabbit, RabbitTameData data, int tickDelta) {
        // The counter only grows in STAY mode. Example for a non-cautious rabbit: at 2400 ticks
        // action 4 starts with its 80-tick duration, and at 3600 action 9 plays its 5-tick
        // transition and sleep is set. Below 2400 ticks, each idle tick has a 10% chance to start
        // a random action, followed by a cooldown of 200 to 599 ticks.
        data.setFollowStillTicks(0);
        data.setNoCommandTicks(data.getNoCommandTicks() + tickDelta);
        int layTicks = stayLayTicks(data);
        int sleepTicks = staySleepTicks(data);
        if (data.getNoCommandTicks() >= sleepTicks) {
            if (!data.isSleeping()) { data.setActionType(9); data.setActionTicks(SLEEP_TRANSITION_TICKS); }
            data.setSleeping(true);
            return;
        }
        if (data.getNoCommandTicks() >= layTicks) {
            if (data.getActionType() != 4) { data.setActionType(4); data.setActionTicks(getActionDuration(4)); }
            data.setSleeping(false);
            return;
        }
        data.setSleeping(false);
        if (data.getActionType() == 0 && data.getActionCooldownTicks() <= 0 && rabbit.m_217043_().m_188501_() < 0.1F) {
            startRandomAction(rabbit, data, false);
            data.setActionCooldownTicks(200 + rabbit.m_217043_().m_188503_(400));
        }
    }

    private static void tickFreeActions(Rabbit rabbit, RabbitTameData data) {
        // Skipped entirely while the rabbit sleeps in a hutch, so the hutch sleep state isn't
        // cleared. Otherwise each idle tick has a 12% chance of a random action, followed by a
        // cooldown of 160 to 519 ticks.
        if (data.isSleepingInHutch()) return;
        data.setSleeping(false); data.setFollowStillTicks(0); data.setNoCommandTicks(0);
        if (data.getActionType() == 0 && data.getActionCooldownTicks() <= 0 && rabbit.m_217043_().m_188501_() < 0.12F) {
            startRandomAction(rabbit, data, false);
            data.setActionCooldownTicks(160 + rabbit.m_217043_().m_188503_(360));
        }
    }

    private static Player getOwner(Rabbit rabbit, RabbitTameData data) {
        // Returns null when there is no owner, the level isn't a server level, or the owner isn't
        // in this level.
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null || !(rabbit.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_46003_(ownerId);
    }

    private static int stayLayTicks(RabbitTameData data) {
        return data.getPersonality() == RabbitTameData.RabbitPersonality.CAUTIOUS ? CAUTIOUS_STAY_LAY_TICKS : STAY_LAY_TICKS;
    }

    private static int staySleepTicks(RabbitTameData data) {
        return data.getPersonality() == RabbitTameData.RabbitPersonality.CAUTIOUS ? CAUTIOUS_STAY_SLEEP_TICKS : STAY_SLEEP_TICKS;
    }

    private static void wakeForCautiousThreat(Rabbit rabbit, RabbitTameData data) {
        // Shared wake-up sequence: resets STAY time, frees the hutch slot, clears both sleep
        // flags, and plays action 10 for WAKE_UP_TICKS with a 600-tick cooldown before the next
        // random action.
        data.setNoCommandTicks(0);
        clearHutchOccupant(rabbit, data);
        data.setSleepingInHutch(false);
        data.setSleeping(false);
        data.setActionType(10);
        data.setActionTicks(WAKE_UP_TICKS);
        data.setActionCooldownTicks(COOLDOWN_TICKS);
    }

    private static boolean wakeFromDamage(Rabbit rabbit, RabbitTameData data) {
        // Same sequence as wakeForCautiousThreat, but only for a rabbit that is sleeping or in
        // action 4 or 9, and it syncs at once. It returns whether the rabbit was woken.
        if (!data.isSleeping() && data.getActionType() != 4 && data.getActionType() != 9) return false;
        data.setNoCommandTicks(0);
        clearHutchOccupant(rabbit, data);
        data.setSleepingInHutch(false);
        data.setSleeping(false);
        data.setActionType(10);
        data.setActionTicks(WAKE_UP_TICKS);
        data.setActionCooldownTicks(COOLDOWN_TICKS);
        syncActionState(rabbit, data, true);
        return true;
    }

    private static void startRandomAction(Rabbit rabbit, RabbitTameData data, boolean followSafeOnly) {
        // nextInt(6) yields actions 1 to 6 when followSafeOnly is set, and nextInt(8) yields 1 to
        // 8. Actions 5 to 8 also set an ear pose through applyEarPoseAction.
        int action = switch (rabbit.m_217043_().m_188503_(followSafeOnly ? 6 : 8)) {
            case 0 -> 1; case 1 -> 2; case 2 -> 3; case 3 -> 4; case 4 -> 5;
            case 5 -> 6; case 6 -> 7; default -> 8;
        };
        data.setActionType(action);
        data.setSleeping(false);
        data.setActionTicks(getActionDuration(action));
        applyEarPoseAction(data, action);
    }

    private static int getActionDuration(int action) {
        // Tick length of each action; unknown types get 0.
        return switch (action) {
            case 1, 2 -> 36; case 3 -> 60; case 4 -> 80;
            case 5, 6, 7, 8 -> 40; case 9 -> SLEEP_TRANSITION_TICKS; case 10 -> WAKE_UP_TICKS; default -> 0;
        };
    }

    private static void applyEarPoseAction(RabbitTameData data, int action) {
        switch (action) {
            case 5 -> data.setEarPose(1); case 6 -> data.setEarPose(2);
            case 7 -> data.setEarPose(3); case 8 -> data.setEarPose(4);
            default -> {}
        }
    }

    private static void finishAction(RabbitTameData data) {
        // Action 9 ending while asleep clears only the action, so the rabbit stays asleep. Action
        // 4, or any sleeping state, goes through wakeUpOrClear; every other action is simply
        // cleared.
        if (data.getActionType() == 9 && data.isSleeping()) {
            data.setActionType(0); data.setActionTicks(0); return;
        }
        if (data.getActionType() == 4 || data.isSleeping()) data.wakeUpOrClear();
        else { data.setActionType(0); data.setActionTicks(0); }
    }

    private static void clearAction(RabbitTameData data) { data.wakeUpOrClear(); }

    private static void tickHutchWake(Rabbit rabbit, RabbitTameData data) {
        // While the rabbit sleeps in a hutch, a failed night check releases it. It is placed at
        // the exit facing the hutch direction, healed to full, woken and synced. Otherwise it is
        // re-posed at the sleep point, provided the hutch chunk is loaded and the block is still a
        // hutch.
        if (!data.isSleepingInHutch()) return;
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
        if (!shouldUseHutchAtNight(level)) {
            clearHutchOccupant(rabbit, data);
            BlockPos pos = data.getHutchPos();
            if (pos != null && level.m_46805_(pos)) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(ModBlocks.BUNNY_HUTCH.get())) {
                    Vec3 exit = BunnyHutchBlock.exitPos(state, pos);
                    rabbit.m_7678_(exit.f_82479_, exit.f_82480_, exit.f_82481_, state.m_61143_(BunnyHutchBlock.FACING).m_122435_(), 0);
                }
            }
            rabbit.m_21153_(rabbit.m_21233_());
            data.wakeUpOrClear();
            syncActionState(rabbit, data, true);
            return;
        }
        BlockPos pos = data.getHutchPos();
        if (pos == null || !level.m_46805_(pos)) return;
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(ModBlocks.BUNNY_HUTCH.get())) {
            Vec3 sleep = BunnyHutchBlock.sleepPos(state, pos);
            poseSleepingRabbitInHutch(rabbit, state, sleep, false);
        }
    }

    private static boolean shouldUseHutchAtNight(ServerLevel level) {
        // Both the dimension flag and the level check must hold. This pair decides hutch use,
        // hutch wake-up and the misplacement exemption.
        return level.m_6042_().f_223549_() && level.m_46462_();
    }

    private static boolean isValidBoundHutch(Rabbit rabbit, RabbitTameData data, ServerLevel level, BlockPos pos) {
        // A hutch is valid only when its position is loaded, the level id string equals the stored
        // hutch dimension, the block is still a hutch, and its block entity is bound to this
        // rabbit and not occupied by another.
        if (pos == null || !level.m_46805_(pos)) return false;
        if (!level.m_46472_().m_135782_().toString().equals(data.getHutchDimension())) return false;
        if (!level.m_8055_(pos).m_60713_(ModBlocks.BUNNY_HUTCH.get())) return false;
        if (level.m_7702_(pos) instanceof com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity be) {
            return be.isBoundTo(rabbit.m_20148_()) && !be.isOccupiedByOther(rabbit.m_20148_());
        }
        return false;
    }

    private static boolean isWithinHutchReturnRange(Rabbit rabbit, BlockPos pos) {
        return pos != null && rabbit.m_20238_(Vec3.m_82512_(pos)) <= HUTCH_RETURN_RANGE_SQR;
    }

    private static boolean isAtHutchEntryArea(Rabbit rabbit, BlockPos pos) {
        // Counts as the entry area when the rabbit is within 2 blocks horizontally of the hutch
        // centre and within 1.5 blocks vertically of its base.
        Vec3 center = Vec3.m_82512_(pos);
        double dx = rabbit.m_20185_() - center.f_82479_;
        double dz = rabbit.m_20189_() - center.f_82481_;
        return dx * dx + dz * dz <= HUTCH_ENTRY_RANGE_SQR && Math.abs(rabbit.m_20186_() - pos.m_123342_()) <= 1.5;
    }

    private static float hutchSleepYaw(BlockState state) {
        // The sleeping rabbit faces opposite the hutch's facing direction.
        return state.m_61143_(BunnyHutchBlock.FACING).m_122424_().m_122435_();
    }

    private static void poseSleepingRabbitInHutch(Rabbit rabbit, BlockState state, Vec3 sleep, boolean forcePosition) {
        // Teleports to the sleep point when forced or when more than 0.1 blocks away (0.01
        // squared). Otherwise only the rotations are set, which avoids a teleport every tick.
        // Navigation and all motion stop in both cases.
        float yaw = hutchSleepYaw(state);
        if (forcePosition || rabbit.m_20182_().m_82557_(sleep) > 0.01) {
            rabbit.m_7678_(sleep.f_82479_, sleep.f_82480_, sleep.f_82481_, yaw, 0);
        } else {
            rabbit.m_146922_(yaw);
            rabbit.m_5616_(yaw);
            rabbit.f_20883_ = yaw;
        }
        rabbit.m_21573_().m_26573_();
        rabbit.m_20334_(0.0, 0.0, 0.0);
    }

    private static void clearHutchOccupant(Rabbit rabbit, RabbitTameData data) {
        // Releases this rabbit's occupancy of its stored hutch, provided the hutch block entity is
        // loaded.
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
        BlockPos pos = data.getHutchPos();
        if (pos != null && level.m_46805_(pos)) {
            if (level.m_7702_(pos) instanceof com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity be) {
                be.clearOccupant(rabbit.m_20148_());
            }
        }
    }

    private static void relocateRabbitMisplacedInHutch(Rabbit rabbit, RabbitTameData data) {
        // Scans the 3×3×3 blocks around the rabbit for a hutch whose interior it stands in. A FREE
        // rabbit inside its own bound hutch at night is left there so it can finish entering. In
        // every other case its occupancy is cleared and it is moved to the exit, so it doesn't
        // stay stuck inside the block.
        if (data.isSleepingInHutch()) return;
        if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
        BlockPos rabbitPos = rabbit.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(rabbitPos.m_7918_(-1, -1, -1), rabbitPos.m_7918_(1, 1, 1))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(ModBlocks.BUNNY_HUTCH.get()) || !isInsideHutchInterior(rabbit, pos)) continue;
            if (level.m_7702_(pos) instanceof com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity be) {
                if (be.isBoundTo(rabbit.m_20148_()) && shouldUseHutchAtNight(level) && data.getMode() == RabbitTameData.PetMode.FREE && pos.equals(data.getHutchPos())) {
                    return;
                }
                be.clearOccupant(rabbit.m_20148_());
            }
            Vec3 exit = BunnyHutchBlock.exitPos(state, pos);
            rabbit.m_21573_().m_26573_();
            rabbit.m_7678_(exit.f_82479_, exit.f_82480_, exit.f_82481_, state.m_61143_(BunnyHutchBlock.FACING).m_122435_(), 0);
            rabbit.m_20334_(0.0, 0.0, 0.0);
            return;
        }
    }

    private static boolean isInsideHutchInterior(Rabbit rabbit, BlockPos pos) {
        // Counts as inside when the rabbit is within 0.85 blocks horizontally of the centre, and
        // between 0.25 below the block base and 1.4 above it.
        Vec3 center = Vec3.m_82512_(pos);
        double dx = rabbit.m_20185_() - center.f_82479_;
        double dz = rabbit.m_20189_() - center.f_82481_;
        return dx * dx + dz * dz <= HUTCH_INTERIOR_RANGE_SQR
                && rabbit.m_20186_() >= pos.m_123342_() - 0.25
                && rabbit.m_20186_() <= pos.m_123342_() + 1.4;
    }

    private static Vec3[] hutchApproachPoints(BlockState state, BlockPos pos) {
        // Centres of the four neighbouring blocks in front, left, right and behind the hutch;
        // HutchSleepGoal uses them as path goals.
        Direction facing = state.m_61143_(BunnyHutchBlock.FACING);
        Direction back = facing.m_122424_();
        Direction left = facing.m_122428_();
        Direction right = facing.m_122427_();
        return new Vec3[]{
                Vec3.m_82539_(pos.m_121945_(facing)),
                Vec3.m_82539_(pos.m_121945_(left)),
                Vec3.m_82539_(pos.m_121945_(right)),
                Vec3.m_82539_(pos.m_121945_(back))
        };
    }

    private static boolean blocksVoluntaryJump(RabbitTameData data) {
        // Actions 1, 2, 3, 10 and 11, and sleeping, forbid voluntary jumps in the follow, free,
        // lunge and ball goals. Null data allows jumps.
        if (data == null) return false;
        return switch (data.getActionType()) {
            case 1, 2, 3, 10, 11 -> true;
            default -> data.isSleeping();
        };
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        if (rabbit.m_9236_().f_46443_) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed()) return;
        if (data.isHeadCarried()) return;
        if (com.valbetor.petrabbit.handler.FriendlyFireHandler.isProtectedFriendlyDamage(data, event.getSource().m_7639_(), event.getSource().m_7640_())) {
            event.setCanceled(true);
            return;
        }
        // Owner hits land unchanged but wake the rabbit, and return before protection, multipliers
        // or retaliation apply.
        if (isOwnerDamage(data, event.getSource().m_7639_(), event.getSource().m_7640_())) {
            StarbondHandler.recordOwnerHurt(rabbit, data, event.getAmount());
            wakeFromDamage(rabbit, data);
            return;
        }

        if (data.isBraveBerserkProtected()) {
            event.setCanceled(true);
            return;
        }
        wakeFromDamage(rabbit, data);
        // The explosion multiplier applies to AGGRESSIVE, BRAVE and WEIRD rabbits only.
        if (hasCombatBunnyExplosionResistance(data) && event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            event.setAmount(event.getAmount() * StarbondBalance.explosionDamageMultiplier(data));
        }
        if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
            float multiplier = StarbondBalance.fallDamageMultiplier(data);
            // A fall multiplier of 0 or less cancels the event outright rather than setting the
            // damage to 0.
            if (multiplier <= 0.0F) {
                event.setCanceled(true);
                return;
            }
            event.setAmount(event.getAmount() * multiplier);
        }
        // Berserk caps the hit so health lands on the 20% floor. Example: max 20, health 10 and an
        // incoming 12 give a floor of 4 and an allowed 6, so the damage becomes 6. With health
        // already at 4 the hit is cancelled.
        if (canTriggerBraveBerserk(rabbit, data, event)) {
            float healthFloor = rabbit.m_21233_() * 0.20F;
            float allowedDamage = Math.max(0.0F, rabbit.m_21223_() - healthFloor);
            if (allowedDamage <= 0.0F) {
                event.setCanceled(true);
            } else if (event.getAmount() > allowedDamage) {
                event.setAmount(allowedDamage);
            }
            startBraveBerserk(rabbit, data);
        }
        if (data.getMode() == RabbitTameData.PetMode.STAY) return;
        Entity src = event.getSource().m_7639_();
        // Only non-friendly living attackers become the revenge target, which AttackGoal reads
        // first.
        if (src instanceof LivingEntity living && !isFriendly(data, living)) rabbit.m_6703_(living);
    }

    private static boolean hasCombatBunnyExplosionResistance(RabbitTameData data) {
        return data.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
                || data.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE
                || data.getPersonality() == RabbitTameData.RabbitPersonality.WEIRD;
    }

    private static boolean canTriggerBraveBerserk(PetRabbitEntity rabbit, RabbitTameData data, LivingHurtEvent event) {
        // Triggers only for BRAVE with berserk unlocked, no cooldown, no active protection and
        // positive damage, when the hit would leave health at or below 20% of max. Example: max
        // 20, health 7 and a 3-damage hit leave 4, which triggers.
        if (data.getPersonality() != RabbitTameData.RabbitPersonality.BRAVE) return false;
        if (!StarbondBalance.braveHasBerserk(data)) return false;
        if (data.getBraveBerserkCooldown() > 0 || data.isBraveBerserkProtected()) return false;
        if (event.getAmount() <= 0.0F) return false;
        float projectedHealth = rabbit.m_21223_() - event.getAmount();
        return projectedHealth <= rabbit.m_21233_() * 0.20F;
    }

    private static void startBraveBerserk(PetRabbitEntity rabbit, RabbitTameData data) {
        // Sets every berserk counter at once. Charging starts, active time is cleared, and
        // protection is granted only below starbond level 5. The cooldown starts now, not when the
        // effect ends.
        data.setBraveBerserkTier(StarbondBalance.braveBerserkTier(data));
        data.setBraveBerserkChargeTicks(StarbondBalance.braveBerserkChargeTicks());
        data.setBraveBerserkActiveTicks(0);
        data.setBraveBerserkProtectionTicks(StarbondBalance.level(data) < 5 ? StarbondBalance.braveBerserkProtectionTicks(data) : 0);
        data.setBraveBerserkCooldown(StarbondBalance.braveBerserkCooldownTicks(data));
        rabbit.m_21573_().m_26573_();
    }

    private static boolean isOwnerDamage(RabbitTameData data, Entity source, Entity direct) {
        // Counts damage from the owner, from an entity CompanionOwnership ties to the owner, or
        // from a projectile whose owner is one of those.
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null) return false;
        if (isOwnedBy(source, ownerId) || isOwnedBy(direct, ownerId)) return true;
        return direct instanceof Projectile projectile && isOwnedBy(projectile.m_19749_(), ownerId);
    }

    private static boolean isOwnedBy(Entity entity, UUID ownerId) {
        if (entity == null) return false;
        if (entity instanceof Player player) return ownerId.equals(player.m_20148_());
        return ownerId.equals(CompanionOwnership.findOwnerId(entity));
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Drops copies of the four armor slots, the backpack, the feeding upgrade and the 36
        // backpack slots. Each slot is emptied after its drop, so the same items can't drop a
        // second time from this data.
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null) return;
        for (int i = 0; i < 4; i++) {
            ItemStack armor = data.getArmor(i);
            if (!armor.m_41619_()) { rabbit.m_19983_(armor.m_41777_()); data.setArmor(i, ItemStack.f_41583_); }
        }
        if (!data.getBackpack().m_41619_()) { rabbit.m_19983_(data.getBackpack().m_41777_()); data.setBackpack(ItemStack.f_41583_); }
        if (!data.getFeedingUpgrade().m_41619_()) { rabbit.m_19983_(data.getFeedingUpgrade().m_41777_()); data.setFeedingUpgrade(ItemStack.f_41583_); }
        for (int i = 0; i < 36; i++) {
            ItemStack item = data.getBackpackItem(i);
            if (!item.m_41619_()) { rabbit.m_19983_(item.m_41777_()); data.setBackpackItem(i, ItemStack.f_41583_); }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Unnamed rabbits may be stored by the compat layer; if they aren't, they are removed from
        // the index. Named rabbits stay in the index marked as returned, and the owner gets a chat
        // message if present in this level.
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        if (rabbit.m_9236_().f_46443_ || rabbit.m_20194_() == null) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null || !data.isTamed()) return;
        BunnyIndex index = BunnyIndex.get(rabbit.m_20194_());
        if (!data.hasCustomPetName()) {
            if (TrulyBestFriendsCompat.tryStoreFatal(rabbit)) {
                return;
            }
            index.remove(rabbit.m_20148_());
            return;
        }
        String name = data.ensurePetName(rabbit);
        index.markReturnedToBunnyStar(rabbit.m_20148_());
        if (data.getOwnerUUID() != null && rabbit.m_9236_() instanceof ServerLevel level) {
            Player owner = level.m_46003_(data.getOwnerUUID());
            if (owner != null) {
                owner.m_5661_(Component.m_237110_("petrabbit.message.bunny_star.returned", name), false);
            }
        }
    }

    // ==================== Targeting ====================

    static boolean isFriendly(RabbitTameData data, LivingEntity entity) {
        // An entity is friendly when CompanionOwnership ties it to the owner, or when it matches
        // isFriendlyMineColoniesNpc. A rabbit without an owner treats nothing as friendly.
        UUID ownerId = data.getOwnerUUID();
        if (ownerId == null) return false;
        if (CompanionOwnership.isFriendlyTo(ownerId, entity)) return true;
        if (isFriendlyMineColoniesNpc(entity)) return true;
        return false;
    }

    /** 判断一个生物是否应被攻击。 */
    public static boolean isHostileKillTarget(LivingEntity entity) {
        // This check doesn't depend on any owner. Players, pet rabbits, companion-like entities,
        // matched citizens and all neutral mobs are excluded. The monster category, the Enemy
        // interface or the dragon check then decides.
        if (entity == null || entity instanceof Player || entity instanceof PetRabbitEntity) {
            return false;
        }
        if (CompanionOwnership.isCompanionLike(entity)) {
            return false;
        }
        if (isFriendlyMineColoniesNpc(entity)) {
            return false;
        }
        if (entity instanceof NeutralMob) {
            return false;
        }
        return entity.m_6095_().m_20674_() == MobCategory.MONSTER
                || entity instanceof Enemy
                || isKnownHostileModEntity(entity);
    }

    /** 判断一个生物是否应被兔子主动战斗。被明确激怒的中立生物被视为敌对目标。 */
    static boolean isHostileCombatTarget(Rabbit rabbit, RabbitTameData data, LivingEntity entity) {
        // Unlike isHostileKillTarget, this also rejects dead entities, the rabbit itself and the
        // owner's friends. A neutral mob counts as hostile only while it is angry at this rabbit
        // or its owner.
        if (entity == null || !entity.m_6084_() || entity == rabbit || entity instanceof Player
                || entity instanceof PetRabbitEntity) {
            return false;
        }
        if (data != null && isFriendly(data, entity)) {
            return false;
        }
        if (isFriendlyMineColoniesNpc(entity)) {
            return false;
        }
        if (CompanionOwnership.isCompanionLike(entity)) {
            return false;
        }
        if (entity instanceof NeutralMob neutral) {
            return isNeutralHostileTo(rabbit, data, neutral);
        }
        if (entity.m_6095_().m_20674_() == MobCategory.MONSTER || entity instanceof Enemy) {
            return true;
        }
        return isKnownHostileModEntity(entity);
    }

    private static boolean isNeutralHostileTo(Rabbit rabbit, RabbitTameData data, NeutralMob neutral) {
        // The anger target UUID decides: null means calm, and a match with the rabbit or the owner
        // means hostile.
        UUID angerTarget = neutral.m_6120_();
        if (angerTarget == null) {
            return false;
        }
        if (angerTarget.equals(rabbit.m_20148_())) {
            return true;
        }
        UUID ownerId = data == null ? null : data.getOwnerUUID();
        return ownerId != null && angerTarget.equals(ownerId);
    }

    private static boolean isKnownHostileModEntity(LivingEntity entity) {
        // Matches entities whose registry id starts with one fixed mod namespace and whose
        // lower-cased class name contains "dragon".
        String id = entity.m_6095_().m_204041_().m_205785_().m_135782_().toString();
        String cls = entity.getClass().getName().toLowerCase(java.util.Locale.ROOT);
        return id.startsWith("iceandfire:") && cls.contains("dragon");
    }

    public static boolean isFriendlyMineColoniesNpc(Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }
        // Non-living entities and other namespaces return false early. Inside the namespace, a
        // registry path or class name containing "citizen" marks the entity as friendly.
        String namespace = living.m_6095_().m_204041_().m_205785_().m_135782_().m_135827_();
        if (!"minecolonies".equals(namespace)) {
            return false;
        }

        String path = living.m_6095_().m_204041_().m_205785_().m_135782_().m_135815_().toLowerCase(java.util.Locale.ROOT);
        String cls = entity.getClass().getName().toLowerCase(java.util.Locale.ROOT);
        return path.equals("citizen") || path.contains("citizen") || cls.contains("citizen");
    }

    // ==================== AI Goals ====================

    // Keeps a curious rabbit in place while action 11 is playing.
    static class TreasureGoal extends Goal {
        /**
         * Runs only while a tamed CURIOUS rabbit has action 11 with ticks left. Each tick it stops
         * navigation and horizontal motion, keeping vertical speed.
         */
        private final Rabbit rabbit;
        TreasureGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            return d != null && d.isTamed() && d.getPersonality() == RabbitTameData.RabbitPersonality.CURIOUS
                    && d.getActionType() == 11 && d.getActionTicks() > 0;
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() {
            rabbit.m_21573_().m_26573_();
            rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
        }
    }

    /**
     * Goal at priority 0 for STAY mode. It freezes horizontal motion the same way onTick does, and
     * while the rabbit sleeps it sets the head and body rotation to the current yaw so they don't
     * drift.
     */
    static class StayGoal extends Goal {
        private final Rabbit rabbit;
        StayGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            return d != null && d.isTamed() && d.getMode() == RabbitTameData.PetMode.STAY && !d.isHeadCarried();
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() {
            rabbit.m_21573_().m_26573_();
            rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d != null && d.isSleeping()) {
                rabbit.m_5616_(rabbit.m_146908_());
                rabbit.f_20883_ = rabbit.m_146908_();
            }
        }
    }

    /**
     * Walks a FREE rabbit to its bound hutch while the night check holds, enters once in the entry
     * area, and keeps the rabbit posed inside. hutchPos is captured in canUse and checked again in
     * canContinue. repathTicks limits path requests to one every 20 ticks unless navigation has
     * finished.
     */
    static class HutchSleepGoal extends Goal {
        private final Rabbit rabbit;
        private BlockPos hutchPos;
        private int repathTicks;

        HutchSleepGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }

        @Override public boolean m_8036_() {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null || !data.isTamed() || data.getMode() != RabbitTameData.PetMode.FREE
                    || data.isHeadCarried() || rabbit.m_27593_() || !(rabbit.m_9236_() instanceof ServerLevel level)) {
                return false;
            }
            if (!shouldUseHutchAtNight(level)) return false;
            BlockPos pos = data.getHutchPos();
            if (!isValidBoundHutch(rabbit, data, level, pos)) return false;
            // Beyond 30 blocks the goal doesn't start, so lower-priority goals keep running.
            if (!isWithinHutchReturnRange(rabbit, pos)) return false;
            this.hutchPos = pos;
            return true;
        }

        @Override public boolean m_8045_() {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null || data.getMode() != RabbitTameData.PetMode.FREE || data.isHeadCarried()
                    || !(rabbit.m_9236_() instanceof ServerLevel level) || !shouldUseHutchAtNight(level)) {
                return false;
            }
            return isValidBoundHutch(rabbit, data, level, hutchPos);
        }

        @Override public void m_8056_() {
            this.repathTicks = 0;
            RabbitTameData data = RabbitTameData.get(rabbit);
            // A rabbit already sleeping in the hutch needs no path, so navigation stops.
            if (data != null && data.isSleepingInHutch()) {
                rabbit.m_21573_().m_26573_();
            }
        }

        @Override public void m_8041_() {
            // Occupancy is released only when the goal stops before the rabbit sleeps inside. A
            // sleeping rabbit keeps its slot until tickHutchWake or a wake-up clears it.
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null || data.isSleepingInHutch()) return;
            clearHutchOccupant(rabbit, data);
        }

        @Override public void m_8037_() {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null || !(rabbit.m_9236_() instanceof ServerLevel level) || hutchPos == null) return;
            BlockState state = level.m_8055_(hutchPos);
            if (!state.m_60713_(ModBlocks.BUNNY_HUTCH.get())) return;
            Vec3 sleep = BunnyHutchBlock.sleepPos(state, hutchPos);
            if (data.isSleepingInHutch()) {
                poseSleepingRabbitInHutch(rabbit, state, sleep, false);
                return;
            }
            if (isAtHutchEntryArea(rabbit, hutchPos)) {
                enterHutch(data, state, sleep);
                return;
            }
            // A new path to the nearest approach point is requested at speed 0.65 when navigation
            // is done or the 20-tick timer runs out. The timer isn't decremented when navigation
            // is done.
            if (rabbit.m_21573_().m_26571_() || --repathTicks <= 0) {
                repathTicks = 20;
                Vec3 approach = bestHutchApproach(state, hutchPos);
                rabbit.m_21573_().m_26519_(approach.f_82479_, approach.f_82480_, approach.f_82481_, 0.65);
            }
        }

        private Vec3 bestHutchApproach(BlockState state, BlockPos pos) {
            // The entry point is only the starting value; the nearest of the four approach points
            // replaces it.
            Vec3 best = Vec3.m_82539_(BunnyHutchBlock.entryPos(state, pos));
            double bestDist = Double.MAX_VALUE;
            for (Vec3 candidate : hutchApproachPoints(state, pos)) {
                double dist = rabbit.m_20182_().m_82557_(candidate);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = candidate;
                }
            }
            return best;
        }

        private void enterHutch(RabbitTameData data, BlockState state, Vec3 sleep) {
            // Entering clears the targets, snaps the rabbit to the sleep point, sets hutch sleep
            // with the 5-tick action 9 transition, claims the hutch for this rabbit and syncs at
            // once.
            rabbit.m_21573_().m_26573_();
            rabbit.m_6710_(null);
            rabbit.m_6703_(null);
            poseSleepingRabbitInHutch(rabbit, state, sleep, true);
            data.setSleepingInHutch(true);
            data.setActionType(9);
            data.setActionTicks(SLEEP_TRANSITION_TICKS);
            data.setActionCooldownTicks(0);
            if (rabbit.m_9236_().m_7702_(hutchPos) instanceof com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity be) {
                be.setOccupant(rabbit.m_20148_());
            }
            syncActionState(rabbit, data, true);
        }
    }

    /**
     * Combat goal for rabbits outside STAY mode. target is chosen in canUse from the revenge
     * target, the owner's fights or the nearest hostile. atkCd counts down only while the target
     * is within reach, and jumpCd only while a lunge is allowed.
     */
    static class AttackGoal extends Goal {
        private final Rabbit rabbit;
        private LivingEntity target;
        private int atkCd, jumpCd;

        AttackGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override public boolean m_8036_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d == null || !d.isTamed() || d.getMode() == RabbitTameData.PetMode.STAY) return false;
            if (d.isHeadCarried() || d.isBraveBerserkCharging()) return false;
            // In FOLLOW mode, an owner more than 10 blocks away cancels combat, and any remembered
            // target is cleared too.
            if (ownerTooFarForCombat(d)) {
                clearCombatTarget();
                return false;
            }
            if (d.getPersonality() == RabbitTameData.RabbitPersonality.WEIRD) return false;
            // Revenge comes first for each personality that fights. Only AGGRESSIVE rabbits (in
            // any non-STAY mode, with owner targets first in FOLLOW attack mode) and BRAVE rabbits
            // (only in FOLLOW attack mode) seek targets of their own. Other personalities only
            // retaliate.
            LivingEntity revenge = rabbit.m_21188_();
            if (revenge != null && isHostileCombatTarget(rabbit, d, revenge)) {
                target = revenge;
                return true;
            }
            if (d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE) {
                if (d.getMode() == RabbitTameData.PetMode.FOLLOW && d.isAttackMode()) {
                    target = findOwnerTarget(d);
                    if (target != null) return true;
                }
                target = findNearbyHostile(d);
                return target != null;
            }
            if (d.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE && d.getMode() == RabbitTameData.PetMode.FOLLOW && d.isAttackMode()) {
                target = findOwnerTarget(d);
                if (target != null) return true;
                target = findNearbyHostile(d);
                return target != null;
            }
            return false;
        }

        @Override public boolean m_8045_() {
            if (target == null || !target.m_6084_()) return false;
            // 256 is 16 blocks squared; a target farther away ends the fight.
            if (rabbit.m_20280_(target) > 256.0) return false;
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d == null || !d.isTamed() || d.getMode() == RabbitTameData.PetMode.STAY) return false;
            if (!isHostileCombatTarget(rabbit, d, target)) {
                clearCombatTarget();
                return false;
            }
            if (d.isHeadCarried() || d.isBraveBerserkCharging()) return false;
            if (ownerTooFarForCombat(d)) { clearCombatTarget(); return false; }
            return true;
        }

        @Override public void m_8056_() {
            atkCd = 0; jumpCd = 0;
            if (target != null) rabbit.m_6710_(target);
            RabbitTameData d = RabbitTameData.get(rabbit);
            // Combat ticks start at 1 so isCombatUiActive reports combat from the first tick.
            if (d != null && d.getCombatTicks() <= 0) d.setCombatTicks(TICK_STEP);
            if (d != null) syncActionState(rabbit, d, true);
        }

        @Override public void m_8041_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            // An AGGRESSIVE rabbit whose owner is in range first looks for the nearest other
            // hostile, so one kill leads straight into the next fight. Otherwise the target is
            // cleared only for the end reasons listed below.
            if (d != null && d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
                    && !ownerTooFarForCombat(d) && switchAggressiveTarget(d)) return;
            if (target == null || !target.m_6084_() || d == null || d.getMode() == RabbitTameData.PetMode.STAY
                    || d.isHeadCarried() || rabbit.m_20280_(target) > 256.0
                    || ownerTooFarForCombat(d)) {
                clearCombatTarget();
            }
        }

        @Override public void m_8037_() {
            if (target == null) return;
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d == null || !isHostileCombatTarget(rabbit, d, target)) {
                clearCombatTarget();
                rabbit.m_21573_().m_26573_();
                return;
            }
            if (d != null && ownerTooFarForCombat(d)) {
                clearCombatTarget();
                rabbit.m_21573_().m_26573_();
                return;
            }
            if (d != null && d.isBraveBerserkCharging()) {
                rabbit.m_21573_().m_26573_();
                rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
                return;
            }
            // Targets that are players are excluded from brave and aggressive stacking. The brave
            // resistance amplifier grows with combat time: with a 40-tick interval, 90 combat
            // ticks give min(3, 2) = 2.
            if (d != null && d.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE && !(target instanceof Player)) {
                d.setCombatTicks(d.getCombatTicks() + TICK_STEP);
                int resistStep = StarbondBalance.braveResistanceIntervalTicks(d);
                int amp = Math.min(3, d.getCombatTicks() / resistStep);
                rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, amp, false, true));
                tickBraveArmorReduction(d);
            }
            if (d != null && d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE && !(target instanceof Player)) {
                tickAggressiveCombat(d);
            }
            rabbit.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Reach is 1.5 blocks plus the starbond bonus, compared in squared form. A bonus of
            // 0.5 gives 2.0 blocks, or 4.0 squared.
            double attackReach = 1.5D + (d == null ? 0.0 : StarbondBalance.combatAttackRangeBonus(d));
            double attackReachSqr = attackReach * attackReach;
            double dist = rabbit.m_20280_(target);
            if (dist > attackReachSqr) {
                // Out of reach, the rabbit paths toward the target at speed 2.5 and may lunge,
                // with the lunge cooldown depending on personality.
                rabbit.m_21573_().m_5624_(target, 2.5);
                if (d != null && canLunge(d, dist)) {
                    if (--jumpCd <= 0) {
                        jumpCd = d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
                                ? StarbondBalance.aggressiveLungeCooldown(d)
                                : StarbondBalance.braveLungeCooldown(d);
                        lungeAtTarget(d);
                    }
                }
            } else {
                rabbit.m_21573_().m_26573_();
                if (--atkCd <= 0) {
                    RabbitTameData attackData = RabbitTameData.get(rabbit);
                    // The base cooldown is 15 ticks when there is no data. Aggressive speed or
                    // active berserk divide it and round up, with a minimum of 1. Examples: 15 /
                    // 1.5 = 10, and 15 / 4 = 3.75 becomes 4.
                    int cooldown = attackData != null ? StarbondBalance.scaledAttackCooldown(attackData) : 15;
                    if (attackData != null && attackData.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE) {
                        cooldown = Math.max(1, (int) Math.ceil(cooldown / StarbondBalance.aggressiveAttackSpeedMultiplier(attackData)));
                    } else if (attackData != null && attackData.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE
                            && attackData.isBraveBerserkActive()) {
                        cooldown = Math.max(1, (int) Math.ceil(cooldown / StarbondBalance.braveBerserkAttackSpeedMultiplier(attackData)));
                    }
                    atkCd = cooldown;
                    float dmg = attackData != null ? RabbitConfig.getEffectiveAttackDamage(attackData) : 2.0F;
                    if (attackData != null && attackData.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE) {
                        // Brave damage is multiplied by the berserk multiplier while berserk is
                        // active, otherwise by the normal brave multiplier.
                        dmg *= attackData.isBraveBerserkActive() ? StarbondBalance.braveBerserkDamageMultiplier(attackData) : StarbondBalance.braveDamageMultiplier(attackData);
                    }
                    hurtTarget(attackData, dmg);
                }
            }
        }

        private boolean canLunge(RabbitTameData d, double dist) {
            // A lunge needs the current action to allow jumping, a squared distance between 2.25
            // and 36, and near-zero vertical speed as the ground test.
            if (blocksVoluntaryJump(d)) return false;
            if (dist < LUNGE_MIN_DIST_SQR || dist > LUNGE_MAX_DIST_SQR) return false;
            if (Math.abs(rabbit.m_20184_().f_82480_) > 0.01) return false;
            return d.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE
                    || d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE;
        }

        private void lungeAtTarget(RabbitTameData d) {
            // Sets velocity straight at the target's horizontal position: 0.7 horizontal and 0.48
            // up for AGGRESSIVE, or 0.55 and FOLLOW_JUMP_Y for BRAVE. A target almost straight
            // above or below is skipped to avoid dividing by a near-zero length.
            double dx = target.m_20185_() - rabbit.m_20185_(), dz = target.m_20189_() - rabbit.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.001) return;
            // 冲锋时水平速度可以更快
            double speed = d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE ? 0.7 : 0.55;
            double y = d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE ? 0.48 : FOLLOW_JUMP_Y;
            rabbit.m_6862_(true);
            rabbit.m_20334_(dx / len * speed, y, dz / len * speed);
        }

        private void hurtTarget(RabbitTameData d, float dmg) {
            // Brave hits split the damage: the pierce fraction goes through one damage source, and
            // the rest through the rabbit's mob-attack source. The target field read before the
            // first call is written back before the second, so the second call isn't turned away
            // by what the first call set. Starbond progress records the real health drop, not the
            // damage requested.
            float before = target.m_21223_();
            if (d != null && d.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE) {
                float pierce = d.isBraveBerserkActive()
                        ? StarbondBalance.braveBerserkArmorPierce(d)
                        : StarbondBalance.braveArmorPierce(d);
                int invulnerableTime = target.f_19802_;
                target.m_6469_(rabbit.m_269291_().m_269425_(), dmg * pierce);
                target.f_19802_ = invulnerableTime;
                target.m_6469_(rabbit.m_269291_().m_269333_(rabbit), dmg * (1.0f - pierce));
                StarbondHandler.recordDamageDealt(rabbit, d, Math.max(0.0F, before - target.m_21223_()));
                return;
            }
            // Other personalities deal a single hit. An AGGRESSIVE rabbit plays its hit pulse only
            // when that hit lands.
            boolean hit = target.m_6469_(rabbit.m_269291_().m_269333_(rabbit), dmg);
            if (hit && d != null && d.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
                    && rabbit instanceof PetRabbitEntity petRabbit) {
                petRabbit.triggerAggressiveHitPulse();
            }
            StarbondHandler.recordDamageDealt(rabbit, d, Math.max(0.0F, before - target.m_21223_()));
        }

        // ======== 狂暴兔特殊攻击 ========

        /** 再生 + 随机瞬间治疗 + 成长 + 攻速/移速叠加 */
        private void tickAggressiveCombat(RabbitTameData d) {
            d.setCombatTicks(d.getCombatTicks() + TICK_STEP);
            // 再生
            rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 40,
                    StarbondBalance.aggressiveRegenAmplifier(d), false, true));
            // Once per second, the instant effect rolls against the starbond chance.
            if (rabbit.f_19797_ % 20 == 0 && rabbit.m_217043_().m_188501_() < StarbondBalance.aggressiveInstantHealChance(d)) {
                rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19601_, 1, 0, false, true));
            }

            // 移速叠加 (每5秒)
            d.setAggressiveSpeedTicks(d.getAggressiveSpeedTicks() + TICK_STEP);
            // Every 100 combat ticks both speed stacks rise by one, speed is reapplied and ability
            // progress is awarded. tickAggressiveDecay removes the stacks after the fight.
            if (d.getAggressiveSpeedTicks() >= AGGRESSIVE_SPEED_INTERVAL) {
                d.setAggressiveSpeedTicks(0);
                d.setAggressiveAttackSpeedStacks(d.getAggressiveAttackSpeedStacks() + 1);
                d.setAggressiveMoveSpeedStacks(d.getAggressiveMoveSpeedStacks() + 1);
                applyAggressiveSpeed(rabbit, d);
                StarbondHandler.awardAbility(rabbit, d, 5);
            }

            // 持续成长
            int cd = Math.max(1, StarbondBalance.aggressiveGrowIntervalTicks(d));
            d.setAggressiveGrowTicks(d.getAggressiveGrowTicks() + TICK_STEP);
            if (d.getAggressiveGrowTicks() < cd) return;
            d.setAggressiveGrowTicks(0);
            float growMax = RabbitConfig.getEffectiveAggressiveGrowMax(d);
            if (d.getAggressiveBonusHealth() >= growMax) return;
            // The growth step is at least 1 health and capped at the growth maximum, and the
            // rabbit is healed by what was actually gained. Example: max health 20 with ratio 0.05
            // gives a step of 1, but with bonus 9.5 and a maximum of 10 only 0.5 is added and
            // healed.
            float growStep = Math.max(1.0F, rabbit.m_21233_() * StarbondBalance.aggressiveGrowStepRatio(d));
            float before = d.getAggressiveBonusHealth();
            d.setAggressiveBonusHealth(Math.min(growMax, before + growStep));
            float gained = d.getAggressiveBonusHealth() - before;
            var attr = rabbit.m_21051_(Attributes.f_22276_);
            if (attr != null) attr.m_22100_(RabbitConfig.getEffectiveMaxHealth(d));
            rabbit.m_5634_(gained);
        }

        /** 范围减甲：周围敌对生物护甲降低 30% 并发光 */
        private void tickBraveArmorReduction(RabbitTameData d) {
            // Runs at most once per 600-tick cooldown, which tickBraveResistanceDecay counts down.
            if (!StarbondBalance.braveArmorReductionAura(d) || d.getBraveArmorBreakCd() > 0) return;
            if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
            d.setBraveArmorBreakCd(600); // 30秒
            for (Mob mob : level.m_6443_(Mob.class, rabbit.m_20191_().m_82400_(8.0),
                    candidate -> isStrictlyHostileForArmorBreak(rabbit, d, candidate))) {
                var attr = mob.m_21051_(Attributes.f_22284_);
                // The modifier is added only once per mob; later pulses just refresh the 200-tick
                // tag. MULTIPLY_TOTAL with −0.30 scales the final armor value by 0.7.
                if (attr != null && attr.m_22111_(BRAVE_ARMOR_BREAK_UUID) == null) {
                    attr.m_22118_(new AttributeModifier(BRAVE_ARMOR_BREAK_UUID, "Pet Bunny Brave armor break",
                            -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
                mob.getPersistentData().m_128405_(BRAVE_ARMOR_BREAK_TICKS_TAG, 200);
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true));
            }
        }

        private LivingEntity findOwnerTarget(RabbitTameData d) {
            // Prefers the mob the owner last attacked, then the owner's own attacker. Either one
            // must be a hostile combat target within 16 blocks (256 squared).
            if (!(rabbit.m_9236_() instanceof ServerLevel level)) {
                return null;
            }
            UUID ownerId = d.getOwnerUUID();
            if (ownerId == null) {
                return null;
            }
            Player owner = level.m_46003_(ownerId);
            if (owner == null) {
                return null;
            }
            LivingEntity ownerTarget = owner.m_21214_();
            if (ownerTarget != null && isHostileCombatTarget(rabbit, d, ownerTarget) && rabbit.m_20280_(ownerTarget) < 256.0) {
                return ownerTarget;
            }
            LivingEntity attacker = owner.m_21188_();
            if (attacker != null && isHostileCombatTarget(rabbit, d, attacker) && rabbit.m_20280_(attacker) < 256.0) {
                return attacker;
            }
            return null;
        }

        private boolean isStrictlyHostileForArmorBreak(Rabbit rabbit, RabbitTameData data, Mob mob) {
            return isHostileCombatTarget(rabbit, data, mob);
        }

        private LivingEntity findNearbyHostile(RabbitTameData d) {
            // Returns the hostile combat target nearest by squared distance within a 12-block box
            // around the rabbit, or null if there is none.
            if (!(rabbit.m_9236_() instanceof ServerLevel level)) {
                return null;
            }
            List<Mob> mobs = level.m_6443_(Mob.class, rabbit.m_20191_().m_82400_(AGGRESSIVE_SEARCH_RANGE),
                    mob -> isHostileCombatTarget(rabbit, d, mob));
            LivingEntity best = null;
            double bestDist = Double.MAX_VALUE;
            for (Mob mob : mobs) {
                double dist = rabbit.m_20280_(mob);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = mob;
                }
            }
            return best;
        }

        private boolean switchAggressiveTarget(RabbitTameData d) {
            // Switches to the nearest new hostile and clears the revenge target, so the old
            // attacker doesn't pull the rabbit back. Returns false in STAY mode, while
            // head-carried, or when no hostile is near.
            if (d.getMode() == RabbitTameData.PetMode.STAY || d.isHeadCarried()) {
                return false;
            }
            LivingEntity next = findNearbyHostile(d);
            if (next == null) {
                return false;
            }
            target = next;
            rabbit.m_6710_(next);
            rabbit.m_6703_(null);
            return true;
        }

        private boolean ownerTooFarForCombat(RabbitTameData d) {
            // Only FOLLOW mode limits combat distance. An owner who isn't found in this level
            // doesn't count as too far.
            if (d.getMode() != RabbitTameData.PetMode.FOLLOW) return false;
            UUID ownerId = d.getOwnerUUID();
            if (ownerId == null || !(rabbit.m_9236_() instanceof ServerLevel level)) return false;
            Player owner = level.m_46003_(ownerId);
            return owner != null && rabbit.m_20280_(owner) > COMBAT_OWNER_LEASH_DIST * COMBAT_OWNER_LEASH_DIST;
        }

        private void clearCombatTarget() {
            // Brave rabbits keep their combat ticks, so their resistance decays gradually.
            // Aggressive rabbits keep their growth progress but restart the speed-stack timer,
            // while all others reset their growth ticks. A forced sync then updates the combat UI.
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d != null) {
                if (d.getPersonality() != RabbitTameData.RabbitPersonality.BRAVE) d.setCombatTicks(0);
                if (d.getPersonality() != RabbitTameData.RabbitPersonality.AGGRESSIVE) d.setAggressiveGrowTicks(0);
                else d.setAggressiveSpeedTicks(0);
            }
            target = null;
            rabbit.m_6703_(null);
            rabbit.m_6710_(null);
            if (d != null) syncActionState(rabbit, d, true);
        }
    }

    /**
     * Starts when the owner is more than 4 blocks away (16 squared) and continues until the rabbit
     * is within about 3.2 blocks (10 squared). The gap means the goal doesn't start and stop at a
     * single boundary. owner is looked up in canUse and cleared on stop.
     */
    static class FollowGoal extends Goal {
        private final Rabbit rabbit;
        private Player owner;
        private int pathTimer;
        private int jumpCd;

        FollowGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (BunnyUrineHandler.isUsingToilet(rabbit)) return false;
            if (d == null || !d.isTamed() || d.getMode() != RabbitTameData.PetMode.FOLLOW) return false;
            if (d.isHeadCarried() || rabbit.m_27593_()) return false;
            if (d.getOwnerUUID() == null) return false;
            if (rabbit.m_9236_() instanceof ServerLevel level)
                owner = level.m_46003_(d.getOwnerUUID());
            return owner != null && rabbit.m_20280_(owner) > 16.0;
        }

        @Override
        public boolean m_8045_() {
            if (owner == null || !owner.m_6084_()) return false;
            if (BunnyUrineHandler.isUsingToilet(rabbit)) return false;
            RabbitTameData d = RabbitTameData.get(rabbit);
            return d != null && d.isTamed() && d.getMode() == RabbitTameData.PetMode.FOLLOW
                    && !rabbit.m_27593_() && rabbit.m_20280_(owner) > 10.0;
        }

        @Override public void m_8056_() { pathTimer = 0; jumpCd = 0; }
        @Override public void m_8041_() { owner = null; }

        @Override
        public void m_8037_() {
            if (owner == null) return;
            // Every 10 ticks the goal teleports the rabbit if the owner is beyond 15 blocks.
            // Otherwise it repaths, using the far speed beyond 10 blocks (100 squared) and the
            // near speed closer in.
            if (--pathTimer <= 0) {
                pathTimer = 10;
                if (rabbit.m_20280_(owner) > TELEPORT_DIST * TELEPORT_DIST) { teleport(); return; }
                double speed = rabbit.m_20280_(owner) > 100.0 ? RabbitConfig.FOLLOW_SPEED_FAR : RabbitConfig.FOLLOW_SPEED_NEAR;
                rabbit.m_21573_().m_5624_(owner, speed);
                rabbit.m_21563_().m_24960_(owner, 10.0F, rabbit.m_8132_());
            }
            RabbitTameData data = RabbitTameData.get(rabbit);
            // Every 6 to 8 ticks, when grounded and out of water, a hop with 60% chance scales
            // horizontal motion to 0.325 and sets upward speed to FOLLOW_JUMP_Y.
            if (onGround() && !rabbit.m_20069_() && !blocksVoluntaryJump(data) && --jumpCd <= 0) {
                jumpCd = 6 + rabbit.m_217043_().m_188503_(3);
                if (rabbit.m_217043_().m_188501_() < 0.6F) {
                    Vec3 motion = rabbit.m_20184_();
                    rabbit.m_6862_(true);
                    rabbit.m_20334_(motion.f_82479_ * FOLLOW_JUMP_HORIZONTAL_MULTIPLIER, FOLLOW_JUMP_Y,
                            motion.f_82481_ * FOLLOW_JUMP_HORIZONTAL_MULTIPLIER);
                }
            }
        }

        /**
         * Ground is approximated by near-zero vertical speed rather than the entity's ground flag.
         */
        private boolean onGround() { return Math.abs(rabbit.m_20184_().f_82480_) < 0.01; }

        /**
         * Tries up to 10 random spots within 2 blocks of the owner on each horizontal axis, at the
         * owner's height, and stops at the first spot the teleport call accepts. When the owner is
         * in another level, no teleport happens.
         */
        private void teleport() {
            if (owner.m_9236_() != rabbit.m_9236_()) return;
            Vec3 pos = owner.m_20182_();
            for (int i = 0; i < 10; i++) {
                double ox = (rabbit.m_217043_().m_188501_() - 0.5) * 4, oz = (rabbit.m_217043_().m_188501_() - 0.5) * 4;
                if (rabbit.m_20984_(pos.f_82479_ + ox, pos.f_82480_, pos.f_82481_ + oz, true)) break;
            }
        }
    }

    /**
     * Forages food blocks when the rabbit is hurt or when full-health foraging is allowed. canUse
     * searches at most once every 20 ticks. foodType remembers the kind of block picked so
     * canContinue can stop if that block changes. stuckTicks and lastX/lastZ detect a rabbit that
     * isn't making progress along its path.
     */
    static class EatGrassGoal extends Goal {
        private final Rabbit rabbit;
        private BlockPos target;
        private int eatTimer;
        private int searchCd;
        private int foodType;
        private int stuckTicks;
        private double lastX, lastZ;
        EatGrassGoal(Rabbit rabbit) { this.rabbit = rabbit; m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() { if (--searchCd > 0) return false; searchCd = 20; if (BunnyUrineHandler.isUsingToilet(rabbit)) return false;
            RabbitTameData d = RabbitTameData.get(rabbit); if (d == null || !d.isTamed() || d.isHeadCarried() || rabbit.m_27593_()) return false;
            if (d.getMode() != RabbitTameData.PetMode.FREE && d.getMode() != RabbitTameData.PetMode.FOLLOW) return false;
            if (d.isSleeping() || d.getActionType() != 0) return false;
            // Healthy means above both max − 2 and 70% of max; with max 10, health must exceed 8.
            // A healthy rabbit only forages when canFullHealthForage allows it.
            boolean healthy = rabbit.m_21223_() > rabbit.m_21233_() - 2.0F && rabbit.m_21223_() > rabbit.m_21233_() * 0.7F;
            if (healthy && !d.canFullHealthForage()) return false;
            target = findFood(); return target != null; }
        /**
         * Stops when the target is more than 6 blocks away or its food type no longer matches, for
         * example after its state has changed.
         */
        @Override public boolean m_8045_() { if (target == null) return false; if (rabbit.m_20238_(Vec3.m_82512_(target)) > 36.0) return false;
            return foodType(rabbit.m_9236_().m_8055_(target)) == foodType; }
        @Override public void m_8056_() {
            // Types 3 and above take 30 ticks to eat and lower types take 42. Only types 1 and 2
            // set action 11 for the eating time.
            eatTimer = foodType >= 3 ? 30 : 42;
            stuckTicks = 0;
            lastX = rabbit.m_20185_();
            lastZ = rabbit.m_20189_();
            RabbitTameData d = RabbitTameData.get(rabbit);
            if (d != null && foodType < 3) {
                d.setActionType(11);
                d.setActionTicks(eatTimer);
            }
        }
        /**
         * Action 11 is cleared on stop only if it is still set, so an action started in the
         * meantime is kept.
         */
        @Override public void m_8041_() { RabbitTameData d = RabbitTameData.get(rabbit); if (d != null && d.getActionType() == 11) { d.setActionType(0); d.setActionTicks(0); } target = null; foodType = 0; }
        @Override public void m_8037_() { if (target == null) return;
            rabbit.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
            // Within 1.5 blocks of the block centre (2.25 squared) the eat timer runs. At zero, a
            // block-break effect plays and the block is eaten.
            if (rabbit.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5) <= 2.25) {
                rabbit.m_21573_().m_26573_();
                if (--eatTimer <= 0) { BlockState bs = rabbit.m_9236_().m_8055_(target); rabbit.m_9236_().m_46796_(2001, target, Block.m_49956_(bs)); eatBlock(target, bs); target = null; }
            } else {
                // When navigation is done, a path to the target is built and used only if it can
                // reach the target. Otherwise the target is dropped.
                if (rabbit.m_21573_().m_26571_()) {
                    Path path = rabbit.m_21573_().m_7864_(target, 1);
                    if (path == null || !path.m_77403_()) {
                        target = null;
                        return;
                    }
                    rabbit.m_21573_().m_26536_(path, 1.0);
                }
                if (isNavigationStuck(24)) {
                    rabbit.m_21573_().m_26573_();
                    target = null;
                }
            }
        }
        private BlockPos findFood() {
            BlockPos center = rabbit.m_20183_();
            List<FoodPick> picks = new ArrayList<>();
            // Scans an 11×5×11 box, keeps food within 5 blocks (25 squared), sorts by distance,
            // and path-checks up to the 96 nearest, returning the first one that is reachable.
            for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-5, -2, -5), center.m_7918_(5, 2, 5))) {
                int type = foodType(rabbit.m_9236_().m_8055_(p));
                if (type <= 0) continue;
                double d = rabbit.m_20275_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
                if (d <= 25.0) picks.add(new FoodPick(p.m_7949_(), type, d));
            }
            picks.sort((a, b) -> Double.compare(a.dist, b.dist));
            int limit = Math.min(96, picks.size());
            for (int i = 0; i < limit; i++) {
                FoodPick pick = picks.get(i);
                Path path = rabbit.m_21573_().m_7864_(pick.pos, 1);
                if (path != null && path.m_77403_()) {
                    foodType = pick.type;
                    return pick.pos;
                }
            }
            foodType = 0;
            return null;
        }
        private record FoodPick(BlockPos pos, int type, double dist) {}
        private int foodType(BlockState s) {
            // Types 1, 2 and 7 depend on the checked property: 1 needs a value of 7 or more, 2 a
            // value from 1 to 6, and 7 a value from 2 to 6. Types 6, 3, 4 and 5 match their blocks
            // in any state, and 0 means not food.
            if (s.m_60713_(Blocks.f_50249_))      return s.m_61143_(BlockStateProperties.f_61409_) >= 7 ? 1 : 0;
            if (s.m_60713_(Blocks.f_50092_))   { int a = s.m_61143_(BlockStateProperties.f_61409_); return a > 0 && a < 7 ? 2 : 0; }
            if (s.m_60713_(ModBlocks.ALFALFA_CROP.get())) { int a = s.m_61143_(BlockStateProperties.f_61409_); return a >= 2 && a < 7 ? 7 : 0; }
            if (s.m_60713_(ModBlocks.WILD_ALFALFA.get())) return 6;
            if (s.m_60713_(Blocks.f_50034_) || s.m_60713_(Blocks.f_50359_)) return 3;
            if (s.m_60713_(Blocks.f_50111_))   return 4;
            if (s.m_60713_(Blocks.f_50036_)) return 5;
            return 0;
        }
        private void eatBlock(BlockPos pos, BlockState s) {
            // Crop-like types lower the property by one, to no less than 0, and heal 2, leaving
            // the plant in place. Other types remove the block and heal 4 for type 6, 2 for type
            // 4, and 1 otherwise.
            if (foodType == 1 || foodType == 2 || foodType == 7 || foodType == 8) {
                int a = s.m_61143_(BlockStateProperties.f_61409_);
                rabbit.m_9236_().m_7731_(pos, s.m_61124_(BlockStateProperties.f_61409_, Math.max(0, a - 1)), 2);
                rabbit.m_5634_(2);
            }
            else {
                rabbit.m_9236_().m_7471_(pos, false);
                rabbit.m_5634_(foodType == 6 ? 4 : foodType == 4 ? 2 : 1);
            }
        }

        /**
         * Counts ticks in which a grounded, path-following rabbit moves less than about 0.016
         * blocks horizontally (0.00025 squared). More than limit such ticks in a row means the
         * rabbit is stuck. Idle navigation or being airborne resets the count.
         */
        private boolean isNavigationStuck(int limit) {
            if (rabbit.m_21573_().m_26571_()) {
                stuckTicks = 0;
                lastX = rabbit.m_20185_();
                lastZ = rabbit.m_20189_();
                return false;
            }
            if (!rabbit.m_20096_()) {
                stuckTicks = 0;
                lastX = rabbit.m_20185_();
                lastZ = rabbit.m_20189_();
                return false;
            }
            double dx = rabbit.m_20185_() - lastX;
            double dz = rabbit.m_20189_() - lastZ;
            lastX = rabbit.m_20185_();
            lastZ = rabbit.m_20189_();
            if (dx * dx + dz * dz > 0.00025D) {
                stuckTicks = 0;
                return false;
            }
            return ++stuckTicks > limit;
        }
    }

    /**
     * Gives LAZY rabbits periodic crop and amethyst growth. cd and amethystCd count down only when
     * canUse runs. When a timer reaches 0 and the rabbit ranks within the per-chunk cap, the
     * matching action flag is set and the timer restarts at the starbond interval. The goal claims
     * no flags, so it runs alongside movement goals.
     */
    static class LazyCropGoal extends Goal {
        private final Rabbit rabbit;
        private int cd;
        private int amethystCd;
        private boolean cropAction;
        private boolean amethystAction;
        LazyCropGoal(Rabbit rabbit) { this(rabbit, 40, 40); }
        /**
         * Both timers start at 1 or more, so the first action waits at least one evaluation.
         */
        LazyCropGoal(Rabbit rabbit, int cropCd, int amethystCd) { this.rabbit = rabbit; this.cd = Math.max(1, cropCd); this.amethystCd = Math.max(1, amethystCd); }
        @Override public boolean m_8036_() { RabbitTameData d = RabbitTameData.get(rabbit);
            if (!(rabbit.m_9236_() instanceof ServerLevel level)) return false;
            if (BunnyUrineHandler.isUsingToilet(rabbit)) return false;
            if (d == null || !d.isTamed() || d.getPersonality() != RabbitTameData.RabbitPersonality.LAZY) return false;
            if (!d.canBoostCrops() || d.isSleeping() || d.isHeadCarried() || rabbit.m_27593_()) return false;
            if (rabbit.m_5448_() != null || rabbit.m_21188_() != null) return false;
            cropAction = false;
            amethystAction = false;
            // Rank counts the qualifying lazy rabbits in this chunk column whose UUID isn't
            // greater than this rabbit's, itself included. With three such rabbits, the two lowest
            // UUIDs get ranks 1 and 2 and act, and the third is blocked.
            boolean rankAvailable = activeLazyRankInChunk(rabbit) <= LAZY_CROP_MAX_PER_CHUNK;
            if (cd > 0) cd--;
            if (amethystCd > 0) amethystCd--;
            if (cd == 0 && rankAvailable) { cropAction = true; cd = StarbondBalance.lazyCropIntervalTicks(d); }
            if (amethystCd == 0 && rankAvailable) { amethystAction = true; amethystCd = StarbondBalance.lazyCropIntervalTicks(d); }
            return cropAction || amethystAction; }
        /**
         * Each chosen position succeeds with the starbond chance. Any success awards starbond
         * progress once for the whole pass.
         */
        @Override public void m_8037_() { if (!(rabbit.m_9236_() instanceof ServerLevel level)) return;
            RabbitTameData data = RabbitTameData.get(rabbit);
            boolean grew = false;
            if (cropAction) {
                int targetCount = data == null ? LAZY_CROP_TARGET_COUNT : StarbondBalance.lazyCropTargetCount(data);
                for (BlockPos pos : growablePositions(level, targetCount)) {
                    if (rabbit.m_217043_().m_188501_() < StarbondBalance.lazyCropSuccessChance(data) && grow(level, pos)) { grew = true; }
                }
            }
            if (amethystAction) {
                int targetCount = data == null ? LAZY_CROP_TARGET_COUNT : StarbondBalance.lazyCropTargetCount(data);
                for (AmethystFace face : amethystFaces(level, targetCount)) {
                    if (rabbit.m_217043_().m_188501_() < StarbondBalance.lazyCropSuccessChance(data) && growAmethyst(level, face)) { grew = true; }
                }
            }
            if (grew) StarbondHandler.award(rabbit, data, 5, "lazy_ability");
        }
        /**
         * Nether wart below its top age counts as useful without the bonemeal validity check;
         * other blocks must pass that check. Useful positions are taken first in random order,
         * then minor ones, until the limit is reached.
         */
        private List<BlockPos> growablePositions(ServerLevel level, int limit) {
            BlockPos center = rabbit.m_20183_();
            RabbitTameData data = RabbitTameData.get(rabbit);
            int range = data == null ? LAZY_CROP_RANGE : StarbondBalance.lazyCropRange(data);
            int verticalRange = data == null ? LAZY_CROP_VERTICAL_RANGE : StarbondBalance.lazyCropVerticalRange(data);
            List<BlockPos> useful = new ArrayList<>();
            List<BlockPos> minor = new ArrayList<>();
            for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-range, -verticalRange, -range), center.m_7918_(range, verticalRange, range))) {
                BlockPos pos = p.m_7949_();
                BlockState state = level.m_8055_(pos);
                if (isGrowableNetherWart(state)) { useful.add(pos); continue; }
                if (!(state.m_60734_() instanceof BonemealableBlock bone) || !bone.m_7370_(level, pos, state, false)) continue;
                if (isUsefulGrowable(state)) useful.add(pos);
                else if (isMinorGrowable(state)) minor.add(pos);
            }
            List<BlockPos> result = new ArrayList<>(Math.min(limit, useful.size() + minor.size()));
            takeRandom(useful, result, limit);
            takeRandom(minor, result, limit);
            return result;
        }
        /**
         * Collects every face of a mother block in range whose neighbouring block can take the
         * next growth stage, then picks up to limit faces at random.
         */
        private List<AmethystFace> amethystFaces(ServerLevel level, int limit) {
            BlockPos center = rabbit.m_20183_();
            RabbitTameData data = RabbitTameData.get(rabbit);
            int range = data == null ? LAZY_CROP_RANGE : StarbondBalance.lazyCropRange(data);
            int verticalRange = data == null ? LAZY_AMETHYST_VERTICAL_RANGE : StarbondBalance.lazyAmethystVerticalRange(data);
            List<AmethystFace> candidates = new ArrayList<>();
            for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-range, -verticalRange, -range), center.m_7918_(range, verticalRange, range))) {
                BlockPos motherPos = p.m_7949_();
                if (!level.m_8055_(motherPos).m_60713_(Blocks.f_152491_)) continue;
                for (Direction direction : Direction.values()) {
                    if (nextAmethystBlock(level.m_8055_(motherPos.m_121945_(direction)), direction) != null) {
                        candidates.add(new AmethystFace(motherPos, direction));
                    }
                }
            }
            List<AmethystFace> result = new ArrayList<>(Math.min(limit, candidates.size()));
            takeRandom(candidates, result, limit);
            return result;
        }
        /**
         * Removes random elements from source, so callers pass freshly built lists that may be
         * consumed.
         */
        private <T> void takeRandom(List<T> source, List<T> result, int limit) {
            while (!source.isEmpty() && result.size() < limit) {
                result.add(source.remove(rabbit.m_217043_().m_188503_(source.size())));
            }
        }
        private boolean isUsefulGrowable(BlockState state) {
            return state.m_204336_(BlockTags.f_13073_) || state.m_204336_(BlockTags.f_13104_)
                    || state.m_60713_(Blocks.f_50189_) || state.m_60713_(Blocks.f_50190_)
                    || state.m_60713_(Blocks.f_50262_) || state.m_60713_(Blocks.f_50200_)
                    || state.m_60713_(Blocks.f_50685_);
        }
        /**
         * Every bonemealable block counts as minor except the four excluded blocks.
         */
        private boolean isMinorGrowable(BlockState state) {
            return !state.m_60713_(Blocks.f_50034_) && !state.m_60713_(Blocks.f_50359_)
                    && !state.m_60713_(Blocks.f_50035_) && !state.m_60713_(Blocks.f_50360_);
        }
        /**
         * Nether wart gains one age directly. Other blocks must pass the bonemeal success roll
         * before the growth runs. Both paths play the same level event at the position.
         */
        private boolean grow(ServerLevel level, BlockPos pos) { BlockState state = level.m_8055_(pos);
            if (isGrowableNetherWart(state)) {
                int age = state.m_61143_(NetherWartBlock.f_54967_);
                level.m_46597_(pos, state.m_61124_(NetherWartBlock.f_54967_, age + 1));
                level.m_46796_(1505, pos, 0);
                return true;
            }
            if (!(state.m_60734_() instanceof BonemealableBlock bone)) return false;
            if (!bone.m_214167_(level, rabbit.m_217043_(), pos, state)) return false;
            bone.m_214148_(level, rabbit.m_217043_(), pos, state);
            level.m_46796_(1505, pos, 0);
            return true; }
        /**
         * Ages 0 to 2 can grow, which keeps age + 1 within nether wart's maximum age of 3.
         */
        private boolean isGrowableNetherWart(BlockState state) {
            return state.m_60713_(Blocks.f_50200_) && state.m_61143_(NetherWartBlock.f_54967_) < 3;
        }
        /**
         * Checks the mother block and the face again, then places the next stage facing outward
         * along the face. It is waterlogged when the replaced state held water.
         */
        private boolean growAmethyst(ServerLevel level, AmethystFace face) {
            if (!level.m_8055_(face.motherPos).m_60713_(Blocks.f_152491_)) return false;
            BlockPos targetPos = face.motherPos.m_121945_(face.direction);
            BlockState targetState = level.m_8055_(targetPos);
            Block next = nextAmethystBlock(targetState, face.direction);
            if (next == null) return false;
            BlockState nextState = next.m_49966_()
                    .m_61124_(AmethystClusterBlock.f_152006_, face.direction)
                    .m_61124_(AmethystClusterBlock.f_152005_, targetState.m_60819_().m_76152_() == Fluids.f_76193_);
            return level.m_46597_(targetPos, nextState);
        }
        /**
         * Empty space or a water source starts the first stage. Each existing stage advances to
         * the next only when it faces the same direction; the last stage and anything else return
         * null.
         */
        private Block nextAmethystBlock(BlockState state, Direction direction) {
            if (state.m_60795_() || (state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_76170_())) {
                return Blocks.f_152495_;
            }
            if (state.m_60713_(Blocks.f_152495_) && state.m_61143_(AmethystClusterBlock.f_152006_) == direction) {
                return Blocks.f_152494_;
            }
            if (state.m_60713_(Blocks.f_152494_) && state.m_61143_(AmethystClusterBlock.f_152006_) == direction) {
                return Blocks.f_152493_;
            }
            if (state.m_60713_(Blocks.f_152493_) && state.m_61143_(AmethystClusterBlock.f_152006_) == direction) {
                return Blocks.f_152492_;
            }
            return null;
        }
        private static final class AmethystFace {
            private final BlockPos motherPos;
            private final Direction direction;

            private AmethystFace(BlockPos motherPos, Direction direction) {
                this.motherPos = motherPos;
                this.direction = direction;
            }
        }
        /**
         * The box spans the full 16×16 chunk column from the level's minimum height to its
         * maximum.
         */
        private int activeLazyRankInChunk(Rabbit rabbit) { int chunkX = rabbit.m_146902_().f_45578_, chunkZ = rabbit.m_146902_().f_45579_;
            int minY = rabbit.m_9236_().m_141937_(), maxY = rabbit.m_9236_().m_151558_();
            var box = new net.minecraft.world.phys.AABB(chunkX << 4, minY, chunkZ << 4, (chunkX << 4) + 16, maxY, (chunkZ << 4) + 16);
            int rank = 0; UUID self = rabbit.m_20148_(); for (Rabbit r : rabbit.m_9236_().m_45976_(Rabbit.class, box)) {
                RabbitTameData d = RabbitTameData.get(r); if (d != null && d.isTamed() && d.getPersonality() == RabbitTameData.RabbitPersonality.LAZY
                        && d.canBoostCrops() && !d.isSleeping() && !d.isHeadCarried() && r.m_20148_().compareTo(self) <= 0) rank++; }
            return rank; }
    }

    /**
     * Lets a FREE rabbit chase a nearby small ball and pounce on it. After each session
     * playCooldown blocks searching for 80 to 200 ticks, and after that searches run every 20
     * ticks. pounceTicks is the airborne window in which contact is checked, and struck ends the
     * goal after a hit.
     */
    static class BunnyBallPlayGoal extends Goal {
        private static final double SEARCH_RANGE = 6.0D;
        private final Rabbit rabbit;
        private BunnyBallEntity target;
        private int searchCooldown;
        private int playCooldown;
        private int repathCooldown;
        private int pounceTicks;
        private boolean struck;

        BunnyBallPlayGoal(Rabbit rabbit) {
            this.rabbit = rabbit;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (playCooldown > 0) {
                playCooldown--;
                return false;
            }
            if (searchCooldown > 0) {
                searchCooldown--;
                return false;
            }
            searchCooldown = 20;
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null || !data.isTamed() || data.getMode() != RabbitTameData.PetMode.FREE
                    || data.isHeadCarried() || data.isSleeping() || data.isSleepingInHutch()
                    || data.getActionType() != 0 || rabbit.m_27593_() || rabbit.m_5448_() != null
                    || rabbit.m_20069_() || BunnyUrineHandler.isUsingToilet(rabbit)
                    || !(rabbit instanceof PetRabbitEntity) || !(rabbit.m_9236_() instanceof ServerLevel level)) {
                return false;
            }
            // The box reaches 6 blocks horizontally and 3 vertically. Large balls are ignored, and
            // the nearest remaining ball is chosen.
            target = level.m_6443_(BunnyBallEntity.class, rabbit.m_20191_().m_82377_(SEARCH_RANGE, 3.0D, SEARCH_RANGE),
                    ball -> ball.m_6084_() && !ball.isLargeBall()).stream()
                    .min(Comparator.comparingDouble(rabbit::m_20280_))
                    .orElse(null);
            return target != null;
        }

        @Override
        public boolean m_8045_() {
            if (target == null || !target.m_6084_() || target.isLargeBall() || struck) return false;
            RabbitTameData data = RabbitTameData.get(rabbit);
            return data != null && data.isTamed() && data.getMode() == RabbitTameData.PetMode.FREE
                    && !data.isHeadCarried() && !data.isSleeping() && !rabbit.m_27593_()
                    && rabbit.m_5448_() == null && rabbit.m_20280_(target) <= 64.0D;
        }

        @Override
        public void m_8056_() {
            repathCooldown = 0;
            pounceTicks = 0;
            struck = false;
            RabbitTameData data = RabbitTameData.get(rabbit);
            // Raises the random-action cooldown to at least 80 ticks, so an idle action doesn't
            // cut into play.
            if (data != null) data.setActionCooldownTicks(Math.max(data.getActionCooldownTicks(), 80));
        }

        @Override
        public void m_8041_() {
            rabbit.m_21573_().m_26573_();
            playCooldown = 80 + rabbit.m_217043_().m_188503_(121);
            target = null;
            pounceTicks = 0;
            struck = false;
        }

        @Override
        public void m_8037_() {
            if (target == null) return;
            rabbit.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // During the 12 pounce ticks only contact is checked. A hit damps horizontal motion to
            // 35% and sets struck, which stops the goal.
            if (pounceTicks > 0) {
                pounceTicks--;
                if (isPounceContact() && rabbit instanceof PetRabbitEntity petRabbit) {
                    struck = target.hitByRabbit(petRabbit);
                    if (struck) {
                        Vec3 motion = rabbit.m_20184_();
                        rabbit.m_20334_(motion.f_82479_ * 0.35D, motion.f_82480_, motion.f_82481_ * 0.35D);
                    }
                }
                return;
            }
            double horizontalDistanceSqr = horizontalDistanceSqr(rabbit, target);
            // Beyond 1.2 blocks horizontally, the rabbit repaths every 10 ticks or whenever
            // navigation finishes.
            if (horizontalDistanceSqr > 1.20D * 1.20D) {
                if (rabbit.m_21573_().m_26571_() || --repathCooldown <= 0) {
                    repathCooldown = 10;
                    rabbit.m_21573_().m_5624_(target, 1.0D);
                }
                return;
            }
            rabbit.m_21573_().m_26573_();
            if (!rabbit.m_20096_() || blocksVoluntaryJump(RabbitTameData.get(rabbit))) return;
            double dx = target.m_20185_() - rabbit.m_20185_();
            double dz = target.m_20189_() - rabbit.m_20189_();
            double length = Math.sqrt(dx * dx + dz * dz);
            if (length < 1.0E-3D) return;
            rabbit.m_6862_(true);
            // Pounce velocity is 0.42 horizontally toward the ball (reusing FOLLOW_JUMP_Y) and
            // 0.34 upward.
            rabbit.m_20334_(dx / length * FOLLOW_JUMP_Y, 0.34D, dz / length * FOLLOW_JUMP_Y);
            rabbit.m_5496_(SoundEvents.f_12354_, 0.55F, 1.25F);
            pounceTicks = 12;
        }

        private boolean isPounceContact() {
            if (target == null) return false;
            // Contact needs a horizontal distance within half the rabbit's width plus the ball
            // radius plus 0.16, and vertical centres within 0.65 blocks of each other.
            double reach = rabbit.m_20205_() * 0.50D + target.getBallRadius() + 0.16D;
            return horizontalDistanceSqr(rabbit, target) <= reach * reach
                    && Math.abs((rabbit.m_20186_() + rabbit.m_20206_() * 0.50D)
                    - (target.m_20186_() + target.m_20206_() * 0.50D)) <= 0.65D;
        }

        private static double horizontalDistanceSqr(Entity first, Entity second) {
            double dx = first.m_20185_() - second.m_20185_();
            double dz = first.m_20189_() - second.m_20189_();
            return dx * dx + dz * dz;
        }
    }

    /**
     * Wandering for FREE mode: short trips toward walkable spots ahead, stuck detection with an
     * escape path, and a memory of the last failed target. recoveryTicks pauses all logic after an
     * escape, and failedTarget expires when failedTargetTicks runs out.
     */
    static class FreeGoal extends Goal {
        private final Rabbit rabbit;
        private int moveCd, jumpCd;
        private int stuckTicks, recoveryTicks, failedTargetTicks;
        private BlockPos currentTarget, failedTarget;
        private double lastX, lastZ;

        FreeGoal(Rabbit rabbit) { this.rabbit = rabbit; m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP)); }

        @Override public boolean m_8036_() {
            RabbitTameData d = RabbitTameData.get(rabbit);
            return !BunnyUrineHandler.isUsingToilet(rabbit) && d != null && d.isTamed() && d.getMode() == RabbitTameData.PetMode.FREE && !d.isHeadCarried() && !rabbit.m_27593_();
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8056_() { moveCd = 15; jumpCd = 40; stuckTicks = 0; recoveryTicks = 0; failedTargetTicks = 0; currentTarget = null; failedTarget = null; lastX = rabbit.m_20185_(); lastZ = rabbit.m_20189_(); }
        @Override public void m_8037_() {
            if (failedTargetTicks > 0 && --failedTargetTicks <= 0) failedTarget = null;
            if (recoveryTicks > 0) {
                recoveryTicks--;
                return;
            }
            RabbitTameData data = RabbitTameData.get(rabbit);
            // While navigation is idle, a new attempt comes every 15 to 24 ticks, with a 30%
            // chance to pick a path walked at speed 0.5.
            if (rabbit.m_21573_().m_26571_() && --moveCd <= 0) {
                moveCd = 15 + rabbit.m_217043_().m_188503_(10);
                if (rabbit.m_217043_().m_188501_() < 0.3F) {
                    PathChoice choice = choosePath();
                    if (choice != null) {
                        currentTarget = choice.target;
                        lastX = rabbit.m_20185_();
                        lastZ = rabbit.m_20189_();
                        stuckTicks = 0;
                        rabbit.m_21573_().m_26536_(choice.path, 0.5);
                    }
                }
            }
            if (rabbit.m_21573_().m_26571_()) {
                stuckTicks = 0;
                if (rabbit.m_21573_().m_26571_()) currentTarget = null;
            } else if (isNavigationStuck()) {
                // More than 45 consecutive stuck ticks trigger recovery.
                if (++stuckTicks > 45) recoverFromStuck();
            } else {
                stuckTicks = 0;
            }
            // Every 40 to 59 ticks, an idle rabbit on the ground and out of water has a 30% chance
            // to hop in place.
            if (--jumpCd <= 0) { jumpCd = 40 + rabbit.m_217043_().m_188503_(20); if (rabbit.m_21573_().m_26571_() && onGround() && !rabbit.m_20069_() && !blocksVoluntaryJump(data) && rabbit.m_217043_().m_188501_() < 0.3F) { rabbit.m_6862_(true); rabbit.m_20334_(rabbit.m_20184_().f_82479_, FOLLOW_JUMP_Y, rabbit.m_20184_().f_82481_); } }
        }
        private boolean onGround() { return Math.abs(rabbit.m_20184_().f_82480_) < 0.01; }

        private PathChoice choosePath() {
            // Up to 8 tries at 1.5 to 4 blocks away, within 70 degrees either side of the current
            // yaw. Returns the first reachable walkable spot that isn't near the failed target.
            for (int i = 0; i < 8; i++) {
                double dist = 1.5 + rabbit.m_217043_().m_188500_() * 2.5;
                double yaw = Math.toRadians(rabbit.m_146908_() + (rabbit.m_217043_().m_188501_() - 0.5F) * 140.0F);
                double dx = -Math.sin(yaw) * dist;
                double dz = Math.cos(yaw) * dist;
                BlockPos base = BlockPos.m_274561_(rabbit.m_20185_() + dx, rabbit.m_20186_(), rabbit.m_20189_() + dz);
                BlockPos target = findWalkableNear(base);
                if (target == null || isFailedTarget(target)) continue;
                Path path = rabbit.m_21573_().m_7864_(target, 1);
                if (path != null && path.m_77403_()) return new PathChoice(target, path);
            }
            return null;
        }
        private BlockPos findWalkableNear(BlockPos base) {
            // Tries the base position first, then positions from one block above it down to two
            // below.
            if (canStandAt(base)) return base;
            for (int dy = 1; dy >= -2; dy--) {
                BlockPos shifted = base.m_7918_(0, dy, 0);
                if (canStandAt(shifted)) return shifted;
            }
            return null;
        }
        private boolean canStandAt(BlockPos pos) {
            // Standable means no fluid, no collision at the block or the block above, and a sturdy
            // top face on the block below.
            if (!rabbit.m_9236_().m_6425_(pos).m_76178_()) return false;
            if (!rabbit.m_9236_().m_8055_(pos).m_60812_(rabbit.m_9236_(), pos).m_83281_()) return false;
            BlockPos above = pos.m_7494_();
            if (!rabbit.m_9236_().m_8055_(above).m_60812_(rabbit.m_9236_(), above).m_83281_()) return false;
            BlockPos below = pos.m_7495_();
            return rabbit.m_9236_().m_8055_(below).m_60783_(rabbit.m_9236_(), below, Direction.UP);
        }
        private boolean isNavigationStuck() {
            // Horizontal movement under about 0.016 blocks since the last check counts as stuck.
            // Idle navigation or being airborne resets the reference point.
            if (rabbit.m_21573_().m_26571_() || !rabbit.m_20096_()) {
                lastX = rabbit.m_20185_();
                lastZ = rabbit.m_20189_();
                return false;
            }
            double dx = rabbit.m_20185_() - lastX;
            double dz = rabbit.m_20189_() - lastZ;
            lastX = rabbit.m_20185_();
            lastZ = rabbit.m_20189_();
            return dx * dx + dz * dz < 0.00025D;
        }
        private void recoverFromStuck() {
            // Recovery remembers the failed target and delays the next idle jump to at least 35
            // ticks. It then tries an escape path at speed 0.65 with a 12-tick pause; without one
            // it waits 30 to 49 ticks before wandering again.
            rabbit.m_21573_().m_26573_();
            rememberFailedTarget(currentTarget);
            currentTarget = null;
            stuckTicks = 0;
            jumpCd = Math.max(jumpCd, 35);
            PathChoice escape = chooseEscapePath();
            if (escape != null) {
                currentTarget = escape.target;
                lastX = rabbit.m_20185_();
                lastZ = rabbit.m_20189_();
                recoveryTicks = 12;
                moveCd = 20 + rabbit.m_217043_().m_188503_(10);
                rabbit.m_21573_().m_26536_(escape.path, 0.65);
            } else {
                moveCd = 30 + rabbit.m_217043_().m_188503_(20);
            }
        }
        private PathChoice chooseEscapePath() {
            double yaw = Math.toRadians(rabbit.m_146908_());
            double forwardX = -Math.sin(yaw);
            double forwardZ = Math.cos(yaw);
            // Candidate directions relative to facing: both perpendiculars, straight back, and the
            // two back diagonals. Each is normalised and tried at 1.5, 2.5 and 3.5 blocks.
            double[][] dirs = {
                    {forwardZ, -forwardX},
                    {-forwardZ, forwardX},
                    {-forwardX, -forwardZ},
                    {forwardZ - forwardX, -forwardX - forwardZ},
                    {-forwardZ - forwardX, forwardX - forwardZ}
            };
            for (double[] dir : dirs) {
                double len = Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1]);
                if (len < 0.0001D) continue;
                double dx = dir[0] / len;
                double dz = dir[1] / len;
                for (double dist : new double[]{1.5D, 2.5D, 3.5D}) {
                    BlockPos base = BlockPos.m_274561_(rabbit.m_20185_() + dx * dist, rabbit.m_20186_(), rabbit.m_20189_() + dz * dist);
                    BlockPos target = findWalkableNear(base);
                    if (target == null || isFailedTarget(target)) continue;
                    Path path = rabbit.m_21573_().m_7864_(target, 1);
                    if (path != null && path.m_77403_()) return new PathChoice(target, path);
                }
            }
            return null;
        }
        private void rememberFailedTarget(BlockPos pos) {
            // A failed target blocks any pick within 2 blocks (4 squared) for 80 ticks.
            if (pos == null) return;
            failedTarget = pos;
            failedTargetTicks = 80;
        }
        private boolean isFailedTarget(BlockPos pos) {
            return failedTarget != null && failedTargetTicks > 0 && failedTarget.m_123331_(pos) <= 4.0;
        }
        private record PathChoice(BlockPos target, Path path) {}
    }
}
