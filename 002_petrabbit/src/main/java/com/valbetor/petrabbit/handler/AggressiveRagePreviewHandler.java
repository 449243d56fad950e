/*
 * Shows a temporary preview rabbit for a player, with at most one per player, keyed by the
 * player's UUID in a static map. start replaces any earlier preview, puts a golden pet rabbit on
 * nearby ground, and sets it up as an aggressive, owned, in-combat pet at a clamped intensity. The
 * end-of-tick handler holds it still, reapplies the intensity and fires a hit pulse every 28
 * ticks. It removes the rabbit once the player is gone, the rabbit is no longer alive by m_6084_,
 * or 300 ticks have passed. Server stop removes every remaining preview.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AggressiveRagePreviewHandler {
    /**
     * 5 * 60 = 300 ticks of preview lifetime.
     */
    private static final int PREVIEW_TICKS = 5 * 60;
    private static final int PULSE_INTERVAL_TICKS = 28;
    private static final String PREVIEW_TAG = "petrabbit_aggressive_rage_preview";
    /**
     * One job per player UUID. A new start for the same player replaces the entry.
     */
    private static final Map<UUID, PreviewJob> JOBS = new HashMap<>();

    private AggressiveRagePreviewHandler() {
    }

    public static boolean start(ServerPlayer player, Vec3 requestedCenter, int intensity) {
        // The old job is removed and its rabbit discarded before anything else, so a failed new
        // start still leaves the player with no preview.
        PreviewJob oldJob = JOBS.remove(player.m_20148_());
        if (oldJob != null) {
            oldJob.discard();
        }

        ServerLevel level = player.m_284548_();
        Vec3 center = findGround(level, requestedCenter);
        PetRabbitEntity rabbit = (PetRabbitEntity) ((EntityType<?>) ModEntities.GOLDEN_PET_RABBIT.get()).m_20615_(level);
        // If the entity type creates nothing, nothing has been spawned or recorded yet.
        if (rabbit == null) {
            return false;
        }

        // Places the rabbit on the found ground, facing opposite the player's m_146908_ value
        // (plus 180 degrees).
        rabbit.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        rabbit.m_21557_(true);
        rabbit.m_20331_(true);
        rabbit.m_20225_(true);
        rabbit.m_20256_(Vec3.f_82478_);
        rabbit.m_20049_(PREVIEW_TAG);
        // If m_7967_ rejects the rabbit, no job is recorded and false is returned.
        if (!level.m_7967_(rabbit)) {
            return false;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        // The rabbit is already in the level here, so it is removed with m_146870_ before failing.
        if (data == null) {
            rabbit.m_146870_();
            return false;
        }

        // Clamps to 1..10; for example 0 becomes 1 and 15 becomes 10. The same value feeds both
        // stack counts and the visual.
        int clampedIntensity = Math.max(1, Math.min(10, intensity));
        data.setOwnerUUID(player.m_20148_());
        data.setPersonality(RabbitTameData.RabbitPersonality.AGGRESSIVE);
        data.setCombatTicks(1);
        data.setAggressiveAttackSpeedStacks(clampedIntensity);
        data.setAggressiveMoveSpeedStacks(clampedIntensity);
        // Stats are applied after the personality and stacks are set, so they reflect the chosen
        // intensity.
        RabbitConfig.applyStats(rabbit, data);
        rabbit.setAggressiveVisualIntensity(clampedIntensity);

        JOBS.put(player.m_20148_(), new PreviewJob(player.m_20148_(), rabbit, level.m_46467_(), clampedIntensity));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only, and skips all work when no previews
        // exist.
        if (event.phase != TickEvent.Phase.END || JOBS.isEmpty()) {
            return;
        }
        Iterator<PreviewJob> iterator = JOBS.values().iterator();
        while (iterator.hasNext()) {
            PreviewJob job = iterator.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(job.playerId);
            // Removal goes through the iterator so the map can shrink while it is being walked.
            if (player == null || !job.rabbit.m_6084_()) {
                job.discard();
                iterator.remove();
                continue;
            }

            // Age is the rabbit's level time minus the recorded start tick.
            int age = (int) (job.rabbit.m_9236_().m_46467_() - job.startTick);
            if (age >= PREVIEW_TICKS) {
                job.discard();
                iterator.remove();
                continue;
            }

            job.rabbit.m_20256_(Vec3.f_82478_);
            job.rabbit.setAggressiveVisualIntensity(job.intensity);
            // Pulses land at ages 28, 56, and so on up to 280, which is 10 pulses before removal
            // at 300. Since 28 > 8, the age > 8 test never blocks a multiple of 28.
            if (age > 8 && age % PULSE_INTERVAL_TICKS == 0) {
                job.rabbit.triggerAggressiveHitPulse();
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Discards each rabbit before clearing, so no preview outlives the server run in the map.
        for (PreviewJob job : JOBS.values()) {
            job.discard();
        }
        JOBS.clear();
    }

    /**
     * Scans 11 heights, from 2 above the requested block down to 8 below. It takes the first floor
     * block that passes the Direction.UP face test and whose block above passes the shape test,
     * then returns a point from m_82539_ on that upper block. If none qualifies, it returns the
     * requested point unchanged.
     */
    private static Vec3 findGround(ServerLevel level, Vec3 requested) {
        BlockPos origin = BlockPos.m_274446_(requested);
        for (int offset = 2; offset >= -8; offset--) {
            BlockPos floor = origin.m_7918_(0, offset, 0);
            BlockPos standing = floor.m_7494_();
            if (level.m_8055_(floor).m_60783_(level, floor, Direction.UP)
                    && level.m_8055_(standing).m_60812_(level, standing).m_83281_()) {
                return Vec3.m_82539_(standing);
            }
        }
        return requested;
    }

    private record PreviewJob(UUID playerId, PetRabbitEntity rabbit, long startTick, int intensity) {
        /**
         * Calls m_146870_ only while m_6084_ is true, so discarding an already-removed rabbit does
         * nothing.
         */
        private void discard() {
            if (this.rabbit.m_6084_()) {
                this.rabbit.m_146870_();
            }
        }
    }
}
