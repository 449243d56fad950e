/*
 * Brings a player's indexed pet rabbits back to them, either by teleporting the live entity or by
 * rebuilding it from the snapshot saved in its index entry. queue records one Job per player and
 * rabbit. At the end of each server tick, onServerTick first advances pending beam-in arrivals,
 * then settles jobs whose rabbit is live, whose owner is gone or whose search has run out, and
 * finally spends a shared budget of chunk loads round-robin across the remaining jobs. Search
 * chunks are force-loaded with tickets keyed by the rabbit's UUID, held for a short wait so their
 * entities can appear, and then released by releaseForced. The job list, the arrival list and the
 * round-robin cursor are static state shared by every call, and they are cleared when the server
 * stops.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.compat.trulybestfriends.TrulyBestFriendsCompat;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BunnyTpHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pending recall jobs in queue order. Only queue adds to this list and it rejects duplicates,
     * so there is at most one job per player and rabbit pair.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /**
     * Bunnies currently playing the beam-in effect. Each entry counts down in tickArrivals and is
     * dropped when its level or entity can no longer be found, or when the countdown ends.
     */
    private static final List<Arrival> ARRIVALS = new ArrayList<>();
    /**
     * Total chunk loads the search step may start per tick across all jobs. A job gets at most one
     * per tick, so with 6 searching jobs only 4 advance and the next tick resumes with the fifth.
     */
    private static final int MAX_SEARCH_CHUNKS_PER_TICK = 4;
    /** Ticks a chunk the search forced stays held, as the host loads its entities after the chunk. */
    private static final int ENTITY_LOAD_WAIT_TICKS = 20;
    /**
     * Index of the job where the next tick's search step starts, so the budget rotates across
     * jobs. It is reduced with floorMod because jobs may have been removed since it was stored.
     */
    private static int nextSearchJob;
    /**
     * Dust colours are given as RGB fractions plus a particle scale, and they are shared by the
     * teleport ring, the beam and the reveal.
     */
    private static final DustParticleOptions STAR_BLUE =
            new DustParticleOptions(new Vector3f(0.35f, 0.70f, 1.0f), 0.8f);
    private static final DustParticleOptions STAR_GOLD =
            new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.32f), 0.8f);
    private static final DustParticleOptions STAR_WHITE =
            new DustParticleOptions(new Vector3f(0.9f, 0.96f, 1.0f), 0.72f);

    /**
     * Registers a recall for one bunny; the work is done later by onServerTick, not right away. A
     * second request for the same player and bunny is ignored while one is pending. An entry
     * flagged returnedToBunnyStar gets a restore-only job with no chunks to search. Any other
     * entry gets the outward chunk plan from buildSearchChunks.
     */
    public static void queue(MinecraftServer server, UUID playerId,
                             BunnyIndex.Entry entry, int idx) {
        if (JOBS.stream().anyMatch(job -> job.playerId.equals(playerId)
                && job.rabbitId.equals(entry.id))) {
            return;
        }

        if (entry.returnedToBunnyStar) {
            JOBS.add(new Job(playerId, entry.id, entry.name, idx, List.of(), true));
            return;
        }

        JOBS.add(new Job(playerId, entry.id, entry.name, idx,
                buildSearchChunks(entry), false));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // All work runs once per tick, in the END phase; the START phase returns straight away.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        // Arrivals advance before jobs, so a beam-in started by a restore during this tick is
        // first animated on the next tick.
        tickArrivals(server);

        BunnyIndex index = BunnyIndex.get(server);
        Iterator<Job> it = JOBS.iterator();

        // The first pass settles jobs without loading anything. Removal goes through the iterator
        // because the list is edited while it is being walked.
        while (it.hasNext()) {
            Job job = it.next();
            ServerPlayer plr = server.m_6846_().m_11259_(job.playerId);
            // A job ends here when its player has logged off or when last tick's search step set
            // completed. In either case every chunk the job still holds is released.
            if (plr == null || job.completed) {
                it.remove();
                releaseForced(server, job, true);
                continue;
            }

            // Restore-only jobs have no search plan and never force chunks, so there is nothing to
            // release.
            if (job.restoreOnly) {
                tryRestore(plr, index, job, true);
                it.remove();
                continue;
            }

            // The bunny is loaded somewhere on the server, possibly because a chunk forced earlier
            // has now loaded its entities, so restoring it ends the search early. tryRestore does
            // the ownership check.
            if (findLiveRabbit(server, job.rabbitId) != null) {
                tryRestore(plr, index, job, true);
                it.remove();
                releaseForced(server, job, true);
                continue;
            }

            // Releases chunks held for at least ENTITY_LOAD_WAIT_TICKS. Younger chunks stay held
            // so their entities still have time to appear.
            releaseForced(server, job, false);
            // Every planned chunk has been tried and none is still held for its entities, so one
            // final attempt falls back to the snapshot.
            if (job.searchCursor >= job.searchChunks.size() && job.forcedChunks.isEmpty()) {
                tryRestore(plr, index, job, true);
                it.remove();
            }
        }

        // Resetting the cursor when nothing is queued means the next batch of jobs starts its
        // rotation at the first job.
        if (JOBS.isEmpty()) {
            nextSearchJob = 0;
            return;
        }

        // The second pass walks the jobs round-robin from the saved cursor. It visits each job at
        // most once and takes one planned chunk from each job that still has one, until the budget
        // is spent. Example with 3 searching jobs and cursor 0: jobs 0, 1 and 2 each load one
        // chunk, checked reaches 3, and the loop stops with one unit of budget unused and the
        // cursor back at 0.
        int chunkBudget = MAX_SEARCH_CHUNKS_PER_TICK;
        int checked = 0;
        int cursor = Math.floorMod(nextSearchJob, JOBS.size());
        while (chunkBudget > 0 && checked < JOBS.size()) {
            Job job = JOBS.get(cursor);
            if (!job.restoreOnly && job.searchCursor < job.searchChunks.size()) {
                // The cursor moves past the chunk before the chunk is loaded, so a chunk whose
                // load throws is not tried again.
                SearchChunk candidate = job.searchChunks.get(job.searchCursor++);
                ServerPlayer player = server.m_6846_().m_11259_(job.playerId);
                // A missing player short-circuits the load. completed then makes the next tick's
                // first pass remove the job and release its chunks, and the same happens when
                // loadSearchChunk restored the bunny.
                job.completed = player == null
                        || loadSearchChunk(server, player, index, job, candidate);
                chunkBudget--;
            }
            checked++;
            cursor = (cursor + 1) % JOBS.size();
        }
        // Saved so the next tick starts with the job after the last one that had a turn.
        nextSearchJob = cursor;
    }

    /**
     * Puts an indexed bunny beside its owner if it is still alive and loaded.
     * Otherwise the bunny is rebuilt from the snapshot stored in its index entry.
     */
    public static Rabbit restoreToPlayer(ServerPlayer plr, BunnyIndex.Entry entry, int idx) {
        // Only the owner recorded in the entry may restore it. A null player, a null entry, a null
        // id or a different player yields null with no side effects.
        if (plr == null || entry == null || entry.id == null
                || !plr.m_20148_().equals(entry.owner)) {
            return null;
        }

        MinecraftServer server = plr.m_20194_();
        // A live bunny must also still be tamed and owned by this player; otherwise it is left
        // alone and the snapshot is used instead.
        Rabbit rabbit = findOwnedLiveRabbit(server, entry.id, plr);
        if (rabbit != null) {
            rabbit = tpToPlayer(rabbit, plr, idx);
        }

        // Reached when no owned live bunny exists, or when tpToPlayer returned null, for example
        // because a move to another level failed.
        if (rabbit == null) {
            rabbit = restoreFromSnapshot(plr, entry, idx);
        }

        // A bunny that had been returned gets an award of -300 with the recall_death_penalty
        // reason and then plays the beam-in arrival. A bunny without tame data skips both.
        if (rabbit != null && entry.returnedToBunnyStar) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null) {
                StarbondHandler.award(rabbit, data, -300,
                        "recall_death_penalty");
                startBunnyStarArrival(rabbit);
            }
        }

        return rabbit;
    }

    /**
     * @deprecated same as {@link #restoreToPlayer}.
     */
    @Deprecated
    public static Rabbit restoreNamedToPlayer(ServerPlayer plr, BunnyIndex.Entry entry, int idx) {
        return restoreToPlayer(plr, entry, idx);
    }

    /**
     * Moves a pet rabbit next to the player, across levels when needed, and brings its state and
     * index entry in line with the new place. It returns null when the rabbit is not a
     * PetRabbitEntity, the player is not in a server level, or a move to another level fails.
     * Otherwise it returns the rabbit object that stands in the player's level after the move.
     */
    public static PetRabbitEntity tpToPlayer(Rabbit rabbit, ServerPlayer plr, int idx) {
        if (!(rabbit instanceof PetRabbitEntity petRabbit)) return null;
        if (!(plr.m_9236_() instanceof ServerLevel targetLevel)) return null;

        // The destination is chosen before anything changes. It comes from rings around the player
        // that are offset by idx, so bunnies recalled together land at different angles.
        Vec3 pos = safeTeleportPosition(targetLevel, plr, idx);
        // The departure position and level are captured now because the teleport changes them;
        // they feed the departure effect below.
        Vec3 fromPos = rabbit.m_20182_();
        ServerLevel fromLevel = rabbit.m_9236_() instanceof ServerLevel sl ? sl : null;
        UUID id = rabbit.m_20148_();

        // Dismounts the rabbit, stops its pathing and zeroes its velocity before the move, so it
        // carries no ride or momentum to the new spot.
        rabbit.m_8127_();
        rabbit.m_21573_().m_26573_();
        rabbit.m_20256_(Vec3.f_82478_);

        // The destination is recorded before the move. After a successful move, the exact landing
        // spot is recorded again further down.
        BunnyIndex.get(plr.m_20194_()).noteExpectedLocation(id, targetLevel,
                pos.f_82479_, pos.f_82480_, pos.f_82481_);

        // A change of level uses the level-aware teleport, which can leave a different entity
        // object in the target level. That object is looked up again by UUID and used from here
        // on. Within one level, a plain position change is enough.
        if (rabbit.m_9236_() instanceof ServerLevel from
                && plr.m_9236_() instanceof ServerLevel to
                && from != to) {
            if (!rabbit.m_264318_(to, pos.f_82479_, pos.f_82480_, pos.f_82481_, Set.of(),
                    plr.m_146908_(), rabbit.m_146909_())) {
                return null;
            }

            Entity moved = to.m_8791_(id);
            if (!(moved instanceof Rabbit movedRabbit)) return null;
            rabbit = movedRabbit;
        } else {
            rabbit.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }

        // The effect plays at both ends: at the captured departure spot and at wherever the rabbit
        // actually stands now.
        resetAfterTeleport(rabbit, plr);
        spawnNormalTeleportEffect(fromLevel, fromPos);
        if (rabbit.m_9236_() instanceof ServerLevel arrival) {
            spawnNormalTeleportEffect(arrival, rabbit.m_20182_());
        }

        // Only rabbits with tame data get their AI, stats and index entry refreshed. The
        // brave/berserk runtime state is cleared first so the move does not leave it running.
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data != null) {
            clearCommandTeleportRuntimeState(rabbit, data);
            FollowHandler.setupAI(rabbit);
            RabbitConfig.applyStats(rabbit, data);
            if (rabbit instanceof PetRabbitEntity pet) pet.syncBraveBerserkState();
            BunnyIndex bunnyIndex = BunnyIndex.get(plr.m_20194_());
            // The entry is refreshed from the rabbit, any recalled mark is cleared, and the actual
            // landing spot replaces the position noted before the move.
            bunnyIndex.update(rabbit, data);
            bunnyIndex.clearRecalled(rabbit.m_20148_());
            bunnyIndex.noteExpectedLocation(rabbit.m_20148_(), rabbit.m_9236_(),
                    rabbit.m_20185_(), rabbit.m_20186_(), rabbit.m_20189_());
        }

        // If the object found after a move to another level is not a PetRabbitEntity, the
        // reference held before the move is returned instead.
        return rabbit instanceof PetRabbitEntity movedPetRabbit ? movedPetRabbit : petRabbit;
    }

    /**
     * Clears riding, pathing, targets, the last attacker, motion, fall distance and the no-gravity
     * flag, and turns the body and head to match the player's facing.
     */
    private static void resetAfterTeleport(Rabbit rabbit, ServerPlayer plr) {
        rabbit.m_8127_();
        rabbit.m_21573_().m_26573_();
        rabbit.m_6710_(null);
        rabbit.m_6703_(null);
        rabbit.m_20256_(Vec3.f_82478_);
        rabbit.m_146922_(plr.m_146908_());
        rabbit.m_5616_(plr.m_6080_());
        rabbit.f_19789_ = 0;
        rabbit.m_20242_(false);
        rabbit.m_20091_();
    }

    /**
     * Resets the brave/berserk runtime values in the data and then calls syncBraveBerserkState on
     * the entity, so the data and the entity agree.
     */
    private static void clearCommandTeleportRuntimeState(Rabbit rabbit, RabbitTameData data) {
        data.clearBraveBerserkRuntimeState();
        if (rabbit instanceof PetRabbitEntity petRabbit) {
            petRabbit.syncBraveBerserkState();
        }
    }

    /**
     * Restores the bunny behind a job for the player. It teleports an owned live bunny or rebuilds
     * it from a non-empty snapshot, then applies the returned penalty, refreshes the index and, if
     * notify is set, sends the done or failed message. It returns the restored rabbit or null.
     * Every call in this file passes notify as true.
     */
    private static Rabbit tryRestore(ServerPlayer plr, BunnyIndex index, Job job,
                                     boolean notify) {
        BunnyIndex.Entry entry = index.byRabbit(job.rabbitId);
        // An entry that has vanished from the index or now belongs to another player fails the job
        // instead of being restored.
        if (entry == null || !plr.m_20148_().equals(entry.owner)) {
            if (notify) plr.m_5661_(Component.m_237110_(
                    "petrabbit.command.tp.failed", new Object[]{job.name}), false);
            return null;
        }

        MinecraftServer server = plr.m_20194_();
        // Read before the restore and the index update below run, so the penalty depends on the
        // entry as it was when this attempt began.
        boolean returned = entry.returnedToBunnyStar;
        Rabbit rabbit = findOwnedLiveRabbit(server, job.rabbitId, plr);
        if (rabbit != null) {
            rabbit = tpToPlayer(rabbit, plr, job.idx);
        }

        if (rabbit == null && entry.snapshot != null && !entry.snapshot.m_128456_()) {
            rabbit = restoreFromSnapshot(plr, entry, job.idx);
        }

        if (rabbit != null) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null) {
                if (returned) {
                    StarbondHandler.award(rabbit, data, -300,
                            "recall_death_penalty");
                    startBunnyStarArrival(rabbit);
                }
                index.update(rabbit, data);
            }
            // These run even without tame data, so a restored bunny always loses its recalled mark
            // and its expected location follows where it now stands.
            index.clearRecalled(job.rabbitId);
            index.noteExpectedLocation(job.rabbitId, rabbit.m_9236_(),
                    rabbit.m_20185_(), rabbit.m_20186_(), rabbit.m_20189_());

            if (notify) plr.m_5661_(Component.m_237110_(
                    "petrabbit.command.tp.done", new Object[]{job.name}), false);
        } else if (notify) {
            plr.m_5661_(Component.m_237110_("petrabbit.command.tp.failed", new Object[]{job.name}), false);
        }

        return rabbit;
    }

    // Rebuilds the bunny from its stored snapshot; the TrulyBestFriends
    // compat layer may decide to skip the restore.
    private static Rabbit restoreFromSnapshot(ServerPlayer plr, BunnyIndex.Entry entry, int idx) {
        if (entry.snapshot == null || entry.snapshot.m_128456_()) return null;
        if (TrulyBestFriendsCompat.shouldSkipRestore(plr.m_284548_(),
                plr.m_20148_(), entry.id)) {
            return null;
        }

        // Works on a copy so the stored snapshot stays intact for later restores. UUID is removed
        // so the load does not reuse an identity that may already be present, and Passengers and
        // Leash are removed so nothing rides or is tied to the rebuilt bunny. Dimension and Pos
        // are then rewritten to the player's level and spawn spot.
        CompoundTag tag = entry.snapshot.m_6426_();
        tag.m_128473_("UUID");
        tag.m_128473_("Passengers");
        tag.m_128473_("Leash");
        tag.m_128359_("Dimension", plr.m_9236_().m_46472_().m_135782_().toString());

        Vec3 pos = spawnPosition(plr, idx);
        ListTag list = new ListTag();
        list.add(DoubleTag.m_128500_(pos.f_82479_));
        list.add(DoubleTag.m_128500_(pos.f_82480_));
        list.add(DoubleTag.m_128500_(pos.f_82481_));
        tag.m_128365_("Pos", list);

        // The identity callback keeps the loaded entity as it is. Anything that does not load as a
        // PetRabbitEntity counts as a failure.
        Entity entity = EntityType.m_20645_(tag, plr.m_9236_(), e -> e);
        if (!(entity instanceof PetRabbitEntity rabbit)) return null;

        RabbitTameData snapshotData = RabbitTameData.get(rabbit);
        // The snapshot must describe a bunny that is tamed and owned by this player; otherwise the
        // entity, not yet added, is discarded.
        if (snapshotData == null || !snapshotData.isTamed() || !snapshotData.isOwner(plr)) {
            rabbit.m_146870_();
            return null;
        }

        // Keep the indexed UUID and record where the bunny is expected before
        // it is added to the world.
        rabbit.m_20084_(entry.id);
        BunnyIndex.get(plr.m_20194_()).noteExpectedLocation(entry.id, plr.m_9236_(),
                pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // If the level does not accept the entity, the half-built bunny is discarded and the
        // restore fails.
        if (!plr.m_9236_().m_7967_(rabbit)) {
            rabbit.m_146870_();
            return null;
        }

        // The bunny then goes through tpToPlayer, which picks the final safe spot, resets its
        // motion and records in the index where it landed.
        PetRabbitEntity moved = tpToPlayer(rabbit, plr, idx);
        if (moved == null) return null;
        rabbit = moved;

        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data != null) {
            // The data setup mirrors the live path, plus noteCommand and ensurePetName. Afterwards
            // the compat layer is told the bunny was restored for its owner.
            data.noteCommand();
            data.ensurePetName(rabbit);
            clearCommandTeleportRuntimeState(rabbit, data);
            FollowHandler.setupAI(rabbit);
            RabbitConfig.applyStats(rabbit, data);
            rabbit.syncBraveBerserkState();
            TrulyBestFriendsCompat.persistRestored(data.getOwnerUUID(), rabbit,
                    plr.m_284548_());
        }

        return rabbit;
    }

    // Returned bunny arrival is a short beam-in effect: the bunny stays
    // anchored and hidden while the beam draws down, then is revealed.
    private static void startBunnyStarArrival(Rabbit rabbit) {
        // Only bunnies in a server level are tracked, because the arrival stores that level's id
        // to find the entity again each tick.
        if (!(rabbit.m_9236_() instanceof ServerLevel sl)) return;
        rabbit.m_21573_().m_26573_();
        rabbit.m_20256_(Vec3.f_82478_);
        rabbit.m_6842_(true);
        // Both effects last 45 ticks, the same as the countdown, and are not visible. Only the
        // first one is removed when the countdown ends.
        rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 10, false, false));
        rabbit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 4, false, false));
        ARRIVALS.add(new Arrival(rabbit.m_20148_(),
                sl.m_46472_().m_135782_().toString(), 45));
        spawnBunnyStarBeam(sl, rabbit.m_20182_(), 0);
    }

    /**
     * Advances every beam-in by one tick. The bunny is held still and the beam is redrawn every
     * third tick. When the countdown runs out, the bunny is made visible again, its stats are
     * reapplied and the reveal plays. Example: ticksLeft 45 gives elapsed 0 and ticksLeft 43 gives
     * elapsed 2, so the beam is drawn at elapsed 0, 3, 6 and so on up to 42.
     */
    private static void tickArrivals(MinecraftServer server) {
        Iterator<Arrival> it = ARRIVALS.iterator();
        while (it.hasNext()) {
            Arrival arrival = it.next();
            ServerLevel level = BunnyIndex.level(server, arrival.level);
            if (level == null) { it.remove(); continue; }
            Entity entity = level.m_8791_(arrival.rabbitId);
            if (!(entity instanceof PetRabbitEntity rabbit)) { it.remove(); continue; }

            int elapsed = 45 - arrival.ticksLeft;
            rabbit.m_21573_().m_26573_();
            rabbit.m_20256_(Vec3.f_82478_);
            if (elapsed % 3 == 0) spawnBunnyStarBeam(level, rabbit.m_20182_(), elapsed);
            arrival.ticksLeft--;
            if (arrival.ticksLeft <= 0) {
                rabbit.m_6842_(false);
                rabbit.m_21195_(MobEffects.f_19597_);
                RabbitTameData data = RabbitTameData.get(rabbit);
                if (data != null) RabbitConfig.applyStats(rabbit, data);
                spawnBunnyStarReveal(level, rabbit.m_20182_());
                it.remove();
            }
        }
    }

    /**
     * Plays a sound and draws a ring of 18 dust points 20 degrees apart, coloured blue, white and
     * gold in turn. The i % 4 and i % 5 steps give a radius from 0.25 to 0.49 and a height from
     * 0.35 to 0.67 above pos. A small burst follows at the centre. A null level or position, as
     * with a rabbit that was not in a server level, skips the effect.
     */
    private static void spawnNormalTeleportEffect(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) return;
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_144243_,
                SoundSource.NEUTRAL, 0.45f, 1.85f);
        for (int i = 0; i < 18; i++) {
            DustParticleOptions option = switch (i % 3) {
                case 0 -> STAR_BLUE;
                case 1 -> STAR_WHITE;
                default -> STAR_GOLD;
            };
            double angle = Math.PI * 2 * i / 18;
            double radius = 0.25 + (i % 4) * 0.08;
            level.m_8767_(option, pos.f_82479_ + Math.cos(angle) * radius,
                    pos.f_82480_ + 0.35 + (i % 5) * 0.08, pos.f_82481_ + Math.sin(angle) * radius,
                    1, 0, 0.02, 0, 0);
        }
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                8, 0.22, 0.20, 0.22, 0.01);
    }

    /**
     * Draws a column of 7 white dust points 0.38 apart, from 0.08 to 2.36 above pos, with blue on
     * every second one (4 in all). A base burst narrows its spread by 0.007 per elapsed tick: 0.45
     * at elapsed 0 and 0.156 at elapsed 42. The sound plays only when elapsed is 0.
     */
    private static void spawnBunnyStarBeam(ServerLevel level, Vec3 pos, int elapsed) {
        if (level == null || pos == null) return;
        if (elapsed == 0) {
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11736_,
                    SoundSource.NEUTRAL, 0.35f, 1.65f);
        }
        for (int y = 0; y < 7; y++) {
            double py = pos.f_82480_ + 0.08 + y * 0.38;
            level.m_8767_(STAR_WHITE, pos.f_82479_, py, pos.f_82481_, 1, 0.03, 0.02, 0.03, 0);
            if (y % 2 == 0) {
                level.m_8767_(STAR_BLUE, pos.f_82479_, py, pos.f_82481_, 1, 0.08, 0.01, 0.08, 0);
            }
        }
        double shrink = Math.max(0.05, 0.45 - elapsed * 0.007);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.08, pos.f_82481_,
                4, shrink, 0.02, shrink, 0);
    }

    /**
     * Plays a single burst of gold dust and a second particle type at the revealed bunny, with a
     * sound; it runs once per finished arrival.
     */
    private static void spawnBunnyStarReveal(ServerLevel level, Vec3 pos) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_144050_,
                SoundSource.NEUTRAL, 0.65f, 1.45f);
        level.m_8767_(STAR_GOLD, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                16, 0.35, 0.28, 0.35, 0);
        level.m_8767_(ParticleTypes.f_123767_, pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                12, 0.25, 0.22, 0.25, 0.01);
    }

    /**
     * Uses the safe search when the player is in a server level. Otherwise it falls back to an
     * unchecked offset on the same angle pattern: 0.8 blocks away for idx 0 and 1.2 blocks for any
     * other idx.
     */
    private static Vec3 spawnPosition(ServerPlayer plr, int idx) {
        if (plr.m_9236_() instanceof ServerLevel sl) {
            return safeTeleportPosition(sl, plr, idx);
        }

        double angle = idx * 1.7;
        double dist = idx == 0 ? 0.8 : 1.2;
        return plr.m_20182_().m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
    }

    // Searches widening rings around the player for a spot with a two-high
    // opening, a sturdy floor and no portal or gateway block next to it.
    private static Vec3 safeTeleportPosition(ServerLevel level, ServerPlayer plr, int idx) {
        // The start angle is idx * 1.7 radians, so bunny 0 starts at 0 and bunny 1 at 1.7 rad,
        // which spreads a group around the player.
        double angle = idx * 1.7;
        double baseDist = idx == 0 ? 1.0 : 1.4;
        // There are five rings, starting at baseDist and spaced 0.8 blocks apart, with 8, 12, 16,
        // 20 and 24 evenly spaced tries: 80 columns in all. For idx 0 the rings sit at 1.0, 1.8,
        // 2.6, 3.4 and 4.2 blocks.
        for (int ring = 0; ring < 5; ring++) {
            double dist = baseDist + ring * 0.8;
            int attempts = Math.max(8, 8 + ring * 4);
            for (int i = 0; i < attempts; i++) {
                double a = angle + i * (Math.PI * 2 / attempts);
                int x = Mth.m_14107_(plr.m_20185_() + Math.cos(a) * dist);
                int z = Mth.m_14107_(plr.m_20189_() + Math.sin(a) * dist);
                BlockPos pos = findSafeStand(level, x, z,
                        plr.m_20183_().m_123342_());
                // The first standable spot wins and is returned as the bottom centre of that
                // block.
                if (pos != null) return Vec3.m_82539_(pos);
            }
        }

        // If no ring column works, the player's own column is tried. If that also fails, the
        // player's exact position is used without checks.
        BlockPos fallback = findSafeStand(level, plr.m_20183_().m_123341_(),
                plr.m_20183_().m_123343_(), plr.m_20183_().m_123342_());
        return fallback != null ? Vec3.m_82539_(fallback) : plr.m_20182_();
    }

    /**
     * Looks for a standable block in column x, z, first near the player's height and then near the
     * surface height. For each anchor it alternates above and below, with dy from 0 to 3. With
     * nearY 64 the order starts 64, 64, 65, 63, 66, 62, 67, 61 before moving on to anchor 65. It
     * returns null when none of these fits.
     */
    private static BlockPos findSafeStand(ServerLevel level, int x, int z, int nearY) {
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                x, z);
        int[] anchors = {nearY, nearY + 1, nearY - 1, surfaceY};

        for (int y : anchors) {
            for (int dy = 0; dy <= 3; dy++) {
                BlockPos up = new BlockPos(x, y + dy, z);
                if (canStandAt(level, up)) return up;
                BlockPos down = new BlockPos(x, y - dy, z);
                if (canStandAt(level, down)) return down;
            }
        }

        return null;
    }

    /**
     * Any failed check rejects the spot. The spot must be inside the world border, free of fluid
     * and of portal-like blocks, have empty collision at the spot and the block above it, and have
     * a block below with a sturdy upper face.
     */
    private static boolean canStandAt(Level level, BlockPos pos) {
        if (!level.m_6857_().m_61937_(pos)) return false;
        if (isPortalBlock(level, pos) || isPortalBlock(level, pos.m_7494_())
                || isPortalBlock(level, pos.m_7495_())) {
            return false;
        }
        if (!level.m_6425_(pos).m_76178_()) return false;
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) return false;
        BlockPos above = pos.m_7494_();
        if (!level.m_8055_(above).m_60812_(level, above).m_83281_()) return false;
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    /**
     * Three blocks are matched directly. Any other block counts when its lower-cased registry id
     * or Java class name contains portal or gateway. A block with no registry key is judged by its
     * class name alone.
     */
    private static boolean isPortalBlock(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        if (block == Blocks.f_50142_ || block == Blocks.f_50257_
                || block == Blocks.f_50446_) return true;

        ResourceKey<Block> key = block.m_204297_().m_205785_();
        String id = key == null ? "" : key.m_135782_().toString().toLowerCase(Locale.ROOT);
        String cls = block.getClass().getName().toLowerCase(Locale.ROOT);
        return id.contains("portal") || id.contains("gateway")
                || cls.contains("portal") || cls.contains("gateway");
    }

    /**
     * Builds the bounded load plan for a recall search, ordered outward: the
     * 3x3 squares around the indexed position, the linked hutch and the
     * snapshot position come first, then their radius-2 rings, then their
     * radius-3 rings.
     */
    private static List<SearchChunk> buildSearchChunks(BunnyIndex.Entry entry) {
        // The ordered set drops chunks shared by overlapping centres but keeps first-seen order,
        // so each chunk is loaded at most once and nearer chunks come first. Each centre adds up
        // to 9 + 16 + 24 = 49 chunks, so three centres give at most 147.
        LinkedHashSet<SearchChunk> chunks = new LinkedHashSet<>();
        // Block coordinates become chunk coordinates by flooring the double and shifting by 4,
        // which rounds toward negative infinity. For example, x = -1.5 floors to -2 and shifts to
        // chunk -1, and x = 31.9 gives chunk 1.
        int indexChunkX = (int) Math.floor(entry.x) >> 4;
        int indexChunkZ = (int) Math.floor(entry.z) >> 4;
        SearchCenter home = new SearchCenter(entry.level, indexChunkX, indexChunkZ);
        SearchCenter hutch = hutchSearchCenter(entry.snapshot);
        SearchCenter snapshot = snapshotSearchCenter(entry.snapshot, entry.level);

        addSquare(chunks, home.level, home.x, home.z, 1);
        if (hutch != null) addSquare(chunks, hutch.level, hutch.x, hutch.z, 1);
        if (snapshot != null) addSquare(chunks, snapshot.level, snapshot.x, snapshot.z, 1);

        addRing(chunks, home.level, home.x, home.z, 2);
        if (hutch != null) addRing(chunks, hutch.level, hutch.x, hutch.z, 2);
        if (snapshot != null) addRing(chunks, snapshot.level, snapshot.x, snapshot.z, 2);

        addRing(chunks, home.level, home.x, home.z, 3);
        if (hutch != null) addRing(chunks, hutch.level, hutch.x, hutch.z, 3);
        if (snapshot != null) addRing(chunks, snapshot.level, snapshot.x, snapshot.z, 3);

        // The plan is an immutable copy, read by position through the job's searchCursor.
        return List.copyOf(chunks);
    }

    /**
     * Adds the (2r+1)^2 chunks around the centre, so radius 1 gives 9. A null or blank level adds
     * nothing, and a home entry without a level therefore contributes no chunks.
     */
    private static void addSquare(Set<SearchChunk> chunks, String level,
                                  int centerX, int centerZ, int radius) {
        if (level == null || level.isBlank()) return;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                chunks.add(new SearchChunk(level, centerX + dx, centerZ + dz));
            }
        }
    }

    /**
     * Adds only the border of the square, where the larger of |dx| and |dz| equals radius. That is
     * 8r chunks: 16 for radius 2 and 24 for radius 3.
     */
    private static void addRing(Set<SearchChunk> chunks, String level,
                                int centerX, int centerZ, int radius) {
        if (level == null || level.isBlank() || radius < 1) return;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                chunks.add(new SearchChunk(level, centerX + dx, centerZ + dz));
            }
        }
    }

    /**
     * Reads the hutch position from the tame-data capability stored in the snapshot. A missing
     * compound comes back empty from the getter, so any gap in the path fails the key checks and
     * yields null. The hutch coordinates are ints and shift straight to chunks; for example, -1 >>
     * 4 is -1.
     */
    private static SearchCenter hutchSearchCenter(CompoundTag snapshot) {
        if (snapshot == null || snapshot.m_128456_()) return null;
        CompoundTag forge = snapshot.m_128469_("ForgeCaps");
        CompoundTag data = forge.m_128469_("petrabbit:rabbit_tame_data");
        if (!data.m_128441_("HutchDimension")
                || !data.m_128441_("HutchX")
                || !data.m_128441_("HutchZ")) {
            return null;
        }

        String level = data.m_128461_("HutchDimension");
        if (level.isBlank()) return null;
        return new SearchCenter(level,
                data.m_128451_("HutchX") >> 4,
                data.m_128451_("HutchZ") >> 4);
    }

    /**
     * Uses the position saved in the snapshot itself, which can differ from the entry's indexed
     * position. It returns null when the snapshot is empty, Pos has fewer than three numbers, x or
     * z is not finite, or neither the snapshot nor the fallback names a level.
     */
    private static SearchCenter snapshotSearchCenter(CompoundTag snapshot,
                                                     String fallbackLevel) {
        if (snapshot == null || snapshot.m_128456_()) return null;
        // 6 = double list elements
        ListTag pos = snapshot.m_128437_("Pos", 6);
        if (pos.size() < 3) return null;

        double x = pos.m_128772_(0);
        double z = pos.m_128772_(2);
        if (!Double.isFinite(x) || !Double.isFinite(z)) return null;
        // 8 = string tag
        String level = snapshot.m_128425_("Dimension", 8)
                ? snapshot.m_128461_("Dimension") : fallbackLevel;
        if (level == null || level.isBlank()) return null;

        return new SearchCenter(level, (int) Math.floor(x) >> 4,
                (int) Math.floor(z) >> 4);
    }

    /**
     * Loads one candidate chunk, force-loading it when it is not loaded yet, and
     * restores the bunny if it is there. A bunny whose entities load later is
     * found by the next ticks' live check while the job holds the chunk.
     */
    private static boolean loadSearchChunk(MinecraftServer server, ServerPlayer player,
                                           BunnyIndex index, Job job,
                                           SearchChunk candidate) {
        ServerLevel level = BunnyIndex.level(server, candidate.level);
        if (level == null) return false;

        boolean forced = false;
        try {
            // A chunk is forced only when it is not already loaded, with a ticket keyed by the
            // bunny's UUID. Only chunks the job forced are released later, so chunks loaded for
            // other reasons stay loaded.
            if (!level.m_7726_().m_5563_(candidate.x, candidate.z)) {
                ForgeChunkManager.forceChunk(level, "petrabbit",
                        job.rabbitId, candidate.x, candidate.z, true, true);
                forced = true;
            }
            // Loads the chunk synchronously up to full status.
            level.m_7726_().m_7587_(candidate.x, candidate.z,
                    ChunkStatus.f_62326_, true);

            // Entities can load after the chunk itself, so a miss here is not final. The job keeps
            // its ticket, and the first pass of later ticks checks for the bunny again.
            Rabbit rabbit = findOwnedLiveRabbit(server, job.rabbitId, player);
            if (rabbit == null) return false;

            // True only when the restore succeeded, which marks the job completed.
            return tryRestore(player, index, job, true) != null;
        } catch (RuntimeException exception) {
            LOGGER.warn("Unable to load bunny recall search chunk {} {} {}.",
                    candidate.level, candidate.x, candidate.z, exception);
            return false;
        } finally {
            // This runs on every exit path, including early returns and caught exceptions, so every
            // chunk this call forced is recorded for releaseForced.
            if (forced) job.forcedChunks.put(candidate, server.m_129921_());
        }
    }

    /**
     * Releases the chunks the job forced once their entities have had ENTITY_LOAD_WAIT_TICKS to
     * load, or all of them when the job ends.
     */
    private static void releaseForced(MinecraftServer server, Job job, boolean all) {
        // Each chunk's ticket is released inside removeIf, so its entry is dropped at the same
        // moment. Example: a chunk forced at tick 1000 stays through tick 1019 and is released at
        // tick 1020, unless all is set.
        job.forcedChunks.entrySet().removeIf(chunk -> {
            if (!all && server.m_129921_() - chunk.getValue() < ENTITY_LOAD_WAIT_TICKS) return false;
            release(server, job.rabbitId, chunk.getKey());
            return true;
        });
    }

    /**
     * Removes the ticket with the same mod id, owner UUID and ticking flag that loadSearchChunk
     * used to add it. A failure is only logged, and the caller still drops the chunk from its map.
     */
    private static void release(MinecraftServer server, UUID rabbitId,
                                SearchChunk chunk) {
        ServerLevel level = BunnyIndex.level(server, chunk.level);
        if (level == null) return;
        try {
            ForgeChunkManager.forceChunk(level, "petrabbit", rabbitId,
                    chunk.x, chunk.z, false, true);
        } catch (RuntimeException exception) {
            LOGGER.warn("Unable to release bunny recall search chunk {} {} {}.",
                    chunk.level, chunk.x, chunk.z, exception);
        }
    }

    /**
     * Checks each level in turn and returns the first PetRabbitEntity with this UUID that is alive
     * and not removed. Ownership is not checked here.
     */
    private static PetRabbitEntity findLiveRabbit(MinecraftServer server, UUID id) {
        if (server == null || id == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(id);
            if (entity instanceof PetRabbitEntity rabbit
                    && rabbit.m_6084_() && !rabbit.m_213877_()) {
                return rabbit;
            }
        }
        return null;
    }

    /** Requires both the still-valid live UUID and normal tame ownership. */
    private static PetRabbitEntity findOwnedLiveRabbit(MinecraftServer server,
                                                       UUID id,
                                                       ServerPlayer owner) {
        PetRabbitEntity rabbit = findLiveRabbit(server, id);
        if (rabbit == null) return null;
        RabbitTameData data = RabbitTameData.get(rabbit);
        // Missing tame data counts as not owned.
        return data != null && data.isTamed() && data.isOwner(owner) ? rabbit : null;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        JOBS.clear();
        ARRIVALS.clear();
        nextSearchJob = 0;
    }

    /**
     * State of one recall: the fixed plan plus the mutable progress in searchCursor, completed and
     * forcedChunks. idx sets the spawn angle and distance, and name fills the chat messages.
     */
    private static class Job {
        final UUID    playerId;
        final UUID    rabbitId;
        final String  name;
        final int     idx;
        final List<SearchChunk> searchChunks;
        final boolean restoreOnly;
        /**
         * Position of the next chunk to load in searchChunks; it equals the list size once the
         * plan is used up.
         */
        int searchCursor;
        /**
         * Set by the search step; the next tick's first pass then removes the job and releases its
         * chunks.
         */
        boolean completed;
        /**
         * Chunks this job forced, with the server tick of each force.
         */
        final Map<SearchChunk, Integer> forcedChunks = new LinkedHashMap<>();

        Job(UUID playerId, UUID rabbitId, String name, int idx,
            List<SearchChunk> searchChunks, boolean restoreOnly) {
            this.playerId = playerId;
            this.rabbitId = rabbitId;
            this.name = name;
            this.idx = idx;
            this.searchChunks = searchChunks;
            this.restoreOnly = restoreOnly;
        }
    }

    /**
     * Chunk coordinates and level id of one place the search spreads out from.
     */
    private record SearchCenter(String level, int x, int z) {}

    /** One chunk to check during a recall search. */
    private record SearchChunk(String level, int x, int z) {}

    /**
     * One bunny's beam-in. ticksLeft counts down from 45, and level holds the level id string used
     * to find the entity again.
     */
    private static class Arrival {
        final UUID    rabbitId;
        final String  level;
        int           ticksLeft;
        Arrival(UUID rabbitId, String level, int ticksLeft) {
            this.rabbitId = rabbitId;
            this.level = level;
            this.ticksLeft = ticksLeft;
        }
    }
}
