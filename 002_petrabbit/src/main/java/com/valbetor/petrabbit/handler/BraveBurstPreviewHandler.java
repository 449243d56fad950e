/*
 * Runs a timed, server-side preview of the brave berserk burst for one player. start spawns a blue
 * pet rabbit near the requested point, fills its RabbitTameData as a brave rabbit at the given
 * starbond level, sends the laser preview visual and stores a PreviewJob in JOBS under the
 * player's UUID. onServerTick then moves each job through charge, release, active and shrink
 * phases by comparing elapsed game time with CHARGE_TICKS, the job's active duration and
 * SHRINK_TICKS. The preview entities are removed when the timeline ends, when the player or rabbit
 * is gone, or when the server stops.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BraveBurstPreviewHandler {

    /**
     * Read once from StarbondBalance when the class loads, so balance changes made later do not
     * reach this handler.
     */
    private static final int CHARGE_TICKS = StarbondBalance.braveBerserkChargeTicks();
    /**
     * Floor for the active phase, so a short configured duration still leaves a visible burst.
     */
    private static final int MIN_PREVIEW_ACTIVE_TICKS = 36;
    private static final int SHRINK_TICKS = StarbondBalance.braveBerserkTransformTicks();
    private static final String PREVIEW_TAG = "petrabbit_brave_burst_preview";
    /**
     * Holds at most one job per player, because start always discards any earlier job for the same
     * UUID before adding a new one.
     */
    private static final Map<UUID, PreviewJob> JOBS = new HashMap<>();

    private BraveBurstPreviewHandler() {
    }

    public static boolean start(ServerPlayer player, Vec3 requestedCenter, int starbondLevel) {
        return start(player, requestedCenter, starbondLevel, false);
    }

    /**
     * Returns false without registering a job if the rabbit cannot be created, is rejected by the
     * level or has no tame data; completePreview also fires the laser, a test target and lightning
     * at release.
     */
    public static boolean start(ServerPlayer player, Vec3 requestedCenter, int starbondLevel, boolean completePreview) {
        // The old job is removed and discarded first, so a repeated request never leaves two
        // preview rabbits for one player.
        PreviewJob previous = JOBS.remove(player.m_20148_());
        if (previous != null) {
            previous.discard();
        }

        ServerLevel serverLevel = player.m_284548_();
        Vec3 center = findGround(serverLevel, requestedCenter);
        PetRabbitEntity rabbit = ModEntities.BLUE_PET_RABBIT.get().m_20615_(serverLevel);
        if (rabbit == null) {
            return false;
        }

        rabbit.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        rabbit.m_21557_(true);
        rabbit.m_20331_(true);
        rabbit.m_20225_(true);
        rabbit.m_20256_(Vec3.f_82478_);
        rabbit.m_20049_(PREVIEW_TAG);
        if (!serverLevel.m_7967_(rabbit)) {
            return false;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null) {
            // The rabbit was already added to the level at this point, so it must be removed
            // before giving up.
            rabbit.m_146870_();
            return false;
        }

        // Level 4 gives tier 0, levels 5 to 9 give tier 1, and level 10 or higher gives tier 2;
        // BraveLaserVisualHandler uses the same mapping.
        int tier = starbondLevel >= 10 ? 2 : starbondLevel >= 5 ? 1 : 0;
        data.setOwnerUUID(player.m_20148_());
        data.setPersonality(RabbitTameData.RabbitPersonality.BRAVE);
        data.setStarbondPoints(StarbondHandler.pointsForLevel(starbondLevel));
        data.setBraveBerserkTier(tier);
        data.setBraveBerserkChargeTicks(CHARGE_TICKS);
        data.setBraveBerserkActiveTicks(0);
        // Below level 5 the protection window starts now and counts down during the charge; from
        // level 5 it is set at release instead.
        data.setBraveBerserkProtectionTicks(starbondLevel < 5 ? StarbondBalance.braveBerserkProtectionTicks(data) : 0);
        RabbitConfig.applyStats(rabbit, data);
        rabbit.setBraveBerserkRenderLevel(0);
        // Sent after placement, so the visual is centred on where the rabbit actually stands
        // rather than on the requested point.
        BraveLaserVisualHandler.preview(player, rabbit.m_20182_(), starbondLevel);

        Mob testTarget = completePreview ? createTestTarget(serverLevel, center) : null;
        JOBS.put(player.m_20148_(), new PreviewJob(
                player.m_20148_(),
                rabbit,
                data,
                tier,
                serverLevel.m_46467_(),
                completePreview,
                testTarget
        ));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work is done only once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END || JOBS.isEmpty()) {
            return;
        }

        Iterator<PreviewJob> iterator = JOBS.values().iterator();
        while (iterator.hasNext()) {
            PreviewJob job = iterator.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(job.playerId);
            // A missing player or a rabbit that fails m_6084_ ends the job at once, and
            // iterator.remove keeps the loop valid while removing.
            if (player == null || !job.rabbit.m_6084_()) {
                job.discard();
                iterator.remove();
                continue;
            }

            // Measured from the start tick recorded in start, so the phase thresholds below are
            // all offsets from that moment.
            int elapsed = (int) (job.rabbit.m_9236_().m_46467_() - job.startTick);
            if (elapsed < CHARGE_TICKS) {
                // For example, with a lock of 50 ticks, elapsed 20 leaves 30 protection ticks, and
                // from elapsed 50 on it stays at 0.
                job.data.setBraveBerserkProtectionTicks(job.starbondLevel < 5
                        ? Math.max(0, job.lockDurationTicks - elapsed)
                        : 0);
                // Applied again on every charge tick, so the rabbit stays in place until release.
                job.rabbit.m_21557_(true);
                job.rabbit.m_20256_(Vec3.f_82478_);
                job.rabbit.m_6853_(true);
                // Never drops below 1 here; only the release step writes 0.
                job.data.setBraveBerserkChargeTicks(Math.max(1, CHARGE_TICKS - elapsed));
                // The render level switches on only during the last SHRINK_TICKS of the charge.
                if (elapsed >= CHARGE_TICKS - SHRINK_TICKS) {
                    job.rabbit.setBraveBerserkRenderLevel(job.starbondLevel);
                }
                continue;
            }

            // The released flag makes this block run exactly once, on the first tick at or after
            // CHARGE_TICKS.
            if (!job.released) {
                job.released = true;
                job.data.setBraveBerserkChargeTicks(0);
                job.data.setBraveBerserkActiveTicks(job.activeDurationTicks);
                if (job.starbondLevel >= 5) {
                    job.data.setBraveBerserkProtectionTicks(job.activeDurationTicks);
                }
                job.rabbit.setBraveBerserkRenderLevel(job.starbondLevel);
                // Reverses the true that was set at spawn and on every charge tick.
                job.rabbit.m_21557_(false);
                player.m_6330_(SoundEvents.f_11913_, SoundSource.NEUTRAL, 1.0F, 1.0F);
                if (job.completePreview) {
                    FollowHandler.triggerBraveBerserkLaser(job.rabbit, job.data);
                    // The rabbit is put in follow and attack mode and pointed at the test target,
                    // so the complete preview shows the attack.
                    if (job.testTarget != null) {
                        job.data.setMode(RabbitTameData.PetMode.FOLLOW);
                        job.data.setAttackMode(true);
                        job.rabbit.m_6703_(job.testTarget);
                        job.rabbit.m_6710_(job.testTarget);
                    }
                    WeirdLightningEntity lightning =
                            new WeirdLightningEntity(
                                    job.rabbit.m_9236_(),
                                    job.rabbit.m_20185_(),
                                    job.rabbit.m_20186_(),
                                    job.rabbit.m_20189_(),
                                    1
                            );
                    job.rabbit.m_9236_().m_7967_(lightning);
                }
            }

            // From level 5, protection lasts until the active phase ends, e.g. charge 40 and
            // active 36 give 6 ticks at elapsed 70.
            if (job.starbondLevel >= 5) {
                job.data.setBraveBerserkProtectionTicks(Math.max(0,
                        CHARGE_TICKS + job.activeDurationTicks - elapsed));
            }

            if (elapsed < CHARGE_TICKS + job.activeDurationTicks) {
                job.data.setBraveBerserkActiveTicks(CHARGE_TICKS + job.activeDurationTicks - elapsed);
                continue;
            }

            // Runs once: it clears the active ticks, tier and render level, then waits out
            // SHRINK_TICKS before cleanup.
            if (!job.shrinking) {
                job.shrinking = true;
                job.data.setBraveBerserkActiveTicks(0);
                job.data.setBraveBerserkTier(0);
                job.rabbit.setBraveBerserkRenderLevel(0);
            }

            // For instance, with CHARGE_TICKS 40, an active duration of 36 and SHRINK_TICKS 10,
            // release comes at elapsed 40, shrinking at 76 and removal at 86.
            if (elapsed >= CHARGE_TICKS
                    + job.activeDurationTicks
                    + SHRINK_TICKS) {
                job.discard();
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // JOBS is static and outlives one server run in the same process, so it is emptied here to
        // avoid holding entities from a stopped server.
        for (PreviewJob job : JOBS.values()) {
            job.discard();
        }
        JOBS.clear();
    }

    /**
     * Scans 11 positions from two blocks above the requested block down to eight below. It picks
     * the first block that passes the upward-face check while the block above passes the shape
     * check, and returns a vector from that upper block; if none qualifies, the requested point is
     * returned unchanged.
     */
    private static Vec3 findGround(ServerLevel level, Vec3 requested) {
        BlockPos base = BlockPos.m_274446_(requested);
        for (int y = 2; y >= -8; y--) {
            BlockPos spawn = base.m_7918_(0, y, 0);
            BlockPos air = spawn.m_7494_();
            if (level.m_8055_(spawn).m_60783_(level, spawn, Direction.UP)
                    && level.m_8055_(air).m_60812_(level, air).m_83281_()) {
                return Vec3.m_82539_(air);
            }
        }
        return requested;
    }

    /**
     * Spawns the target two blocks along +x from the centre, raises the attribute in health and
     * passes 1024 to m_21153_, and tags it; returns null if creation or adding to the level fails.
     */
    private static Mob createTestTarget(ServerLevel level, Vec3 center) {
        Mob target = EntityType.f_20501_.m_20615_(level);
        if (target == null) {
            return null;
        }
        target.m_7678_(center.f_82479_ + 2.0D, center.f_82480_, center.f_82481_, 0.0F, 0.0F);
        target.m_21557_(true);
        target.m_21530_();
        AttributeInstance health = target.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(1024.0D);
        }
        target.m_21153_(1024.0F);
        target.m_20049_("petrabbit_preview_target");
        if (!level.m_7967_(target)) {
            return null;
        }
        return target;
    }

    /**
     * Holds per-player timeline state; released and shrinking are the only mutable fields and make
     * their phase transitions happen once.
     */
    private static final class PreviewJob {
        private final UUID playerId;
        private final PetRabbitEntity rabbit;
        private final RabbitTameData data;
        private final int tier;
        private final int starbondLevel;
        private final int activeDurationTicks;
        private final int lockDurationTicks;
        private final long startTick;
        private final boolean completePreview;
        private final Mob testTarget;
        private boolean released;
        private boolean shrinking;

        private PreviewJob(UUID playerId, PetRabbitEntity rabbit, RabbitTameData data, int tier,
                           long startTick, boolean completePreview, Mob testTarget) {
            this.playerId = playerId;
            this.rabbit = rabbit;
            this.data = data;
            this.tier = tier;
            // The level is read back from the tame data filled in by start rather than taken from
            // the caller's argument.
            this.starbondLevel = StarbondBalance.level(data);
            // For example, a configured duration of 20 ticks becomes 36, and one of 60 stays 60.
            this.activeDurationTicks = Math.max(MIN_PREVIEW_ACTIVE_TICKS,
                    StarbondBalance.braveBerserkDurationTicks(data));
            this.lockDurationTicks = StarbondBalance.braveBerserkProtectionTicks(data);
            this.startTick = startTick;
            this.completePreview = completePreview;
            this.testTarget = testTarget;
        }

        /**
         * Each entity is removed only if it still passes m_6084_, so a repeated call or an entity
         * that is already gone causes no second removal.
         */
        private void discard() {
            if (rabbit.m_6084_()) {
                rabbit.m_146870_();
            }
            if (testTarget != null && testTarget.m_6084_()) {
                testTarget.m_146870_();
            }
        }
    }
}
