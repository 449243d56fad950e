/*
 * Brings a player's pet rabbits to the player, either by moving a loaded rabbit at once or by
 * queuing a job that the server tick finishes later. queue force-loads a 3x3 chunk area around the
 * rabbit's last indexed position and adds a Job. Each tick, tick first advances arrival effects,
 * then moves the rabbit when it shows up in its world, or rebuilds it from the index snapshot once
 * the job is restore-only, its world is gone or its wait runs out. JOBS, ARRIVALS and FORCED are
 * static and shared by all players. Whenever a job is dropped, release must run so that its forced
 * chunks are unforced.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2806;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

public final class BunnyTpHandler {
    /**
     * Pending jobs in the order they were queued. tick, cancel and stop remove jobs while walking
     * this list, and release checks it so that chunks shared with other jobs stay forced.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /**
     * Rabbits in the middle of the arrival effect. Each entry counts down from 45 ticks in
     * tickArrivals.
     */
    private static final List<Arrival> ARRIVALS = new ArrayList<>();
    /**
     * Keys from chunkKey for chunks this handler switched to forced. queue adds a key only when
     * the force call returns true, so release leaves alone any chunk it did not itself force.
     */
    private static final Set<String> FORCED = new HashSet<>();
    /**
     * Dust particle options made of an RGB colour and a scale, used by the particle helpers below.
     */
    private static final class_2390 STAR_BLUE = new class_2390(new Vector3f(0.35F, 0.7F, 1.0F), 0.8F);
    private static final class_2390 STAR_GOLD = new class_2390(new Vector3f(1.0F, 0.82F, 0.32F), 0.8F);
    private static final class_2390 STAR_WHITE = new class_2390(new Vector3f(0.9F, 0.96F, 1.0F), 0.72F);

    private BunnyTpHandler() {
    }

    /**
     * Hooks tick to the end of every server tick and stop to server shutdown. Until this runs,
     * queued jobs and arrivals never advance.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BunnyTpHandler::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(BunnyTpHandler::stop);
    }

    /**
     * Each job is released while it is still in the list, before it is removed. Chunks it shares
     * with later jobs are therefore kept and only freed when the last job covering them is
     * released. FORCED is cleared afterwards.
     */
    private static void stop(MinecraftServer server) {
        while (!JOBS.isEmpty()) {
            release(server, JOBS.get(0));
            JOBS.remove(0);
        }
        FORCED.clear();
    }

    /**
     * Moves a loaded rabbit next to the player and returns the instance now in the player's world,
     * or null on failure. It always updates the index to match where the rabbit really ended up.
     * index chooses the spot around the player through safeTeleportPosition.
     */
    public static PetRabbitEntity teleportLoaded(PetRabbitEntity rabbit, class_3222 player, int index) {
        if (!(rabbit.method_37908() instanceof class_3218 fromWorld)) {
            return null;
        }
        class_3218 targetWorld = player.method_51469();
        UUID rabbitId = rabbit.method_5667();
        class_243 from = rabbit.method_19538();
        class_243 target = safeTeleportPosition(targetWorld, player, index);
        BunnyIndex indexData = BunnyIndex.get(player.method_5682());
        // Captured before the index is changed, so that it can be written back if no moved
        // instance can be found.
        BunnyIndex.Entry previousEntry = indexData.byRabbit(rabbitId);
        // The destination is recorded in the index before the move call.
        indexData.expectEntityLocation(rabbitId, targetWorld.method_27983().method_29177().toString(),
                target.field_1352, target.field_1351, target.field_1350);
        resetBeforeTeleport(rabbit);
        // The empty flag set makes the coordinates absolute. The rabbit takes the player's yaw and
        // keeps its own pitch.
        boolean moved = rabbit.method_48105(targetWorld, target.field_1352, target.field_1351, target.field_1350, Set.of(),
                player.method_36454(), rabbit.method_36455());
        // If the move call fails but the rabbit is already in the target world, a plain position
        // set is used instead.
        if (!moved && rabbit.method_37908() == targetWorld) {
            rabbit.method_5859(target.field_1352, target.field_1351, target.field_1350);
            moved = true;
        }
        // On failure the index is refreshed from the rabbit as it still is.
        if (!moved) {
            indexData.trustEntity(rabbit);
            indexData.update(rabbit);
            return null;
        }
        PetRabbitEntity movedRabbit = rabbit;
        if (fromWorld != targetWorld) {
            // A cross-dimension move replaces the entity; look up the new instance
            class_1297 movedEntity = targetWorld.method_14190(rabbitId);
            // The rabbit is first looked up in the target world and then in every world.
            PetRabbitEntity targetRabbit = movedEntity instanceof PetRabbitEntity petRabbit ? petRabbit : findLoadedRabbit(player.method_5682(), rabbitId);
            // When no instance reached the target world, the index notes the location of any
            // surviving instance. If none exists, it notes the location held before this call.
            if (targetRabbit == null || targetRabbit.method_37908() != targetWorld) {
                PetRabbitEntity survivor = findLoadedRabbit(player.method_5682(), rabbitId);
                if (survivor != null) {
                    indexData.trustEntity(survivor);
                    indexData.update(survivor);
                    indexData.noteExpectedLocation(rabbitId, survivor.method_37908().method_27983().method_29177().toString(),
                            survivor.method_23317(), survivor.method_23318(), survivor.method_23321());
                } else if (previousEntry != null) {
                    indexData.noteExpectedLocation(rabbitId, previousEntry.level, previousEntry.x, previousEntry.y, previousEntry.z);
                }
                return null;
            }
            movedRabbit = targetRabbit;
        }
        // The index is refreshed from the moved instance, its recalled flag is cleared, and the
        // position it actually reached is noted.
        resetAfterTeleport(movedRabbit, player);
        indexData.trustEntity(movedRabbit);
        indexData.update(movedRabbit);
        indexData.clearRecalled(movedRabbit.method_5667());
        indexData.noteExpectedLocation(movedRabbit.method_5667(), targetWorld.method_27983().method_29177().toString(),
                movedRabbit.method_23317(), movedRabbit.method_23318(), movedRabbit.method_23321());
        // Particles are shown at both the departure point and the arrival point.
        spawnTeleportParticles(fromWorld, from);
        spawnTeleportParticles(targetWorld, movedRabbit.method_19538());
        return movedRabbit;
    }

    /**
     * Returns false only for null arguments or a permanently deleted rabbit. An existing job for
     * the same player and rabbit returns true and adds nothing. Entries returned to the bunny
     * star, or whose world cannot be resolved, get a restore-only job with one tick and no forced
     * chunks.
     */
    public static boolean queue(MinecraftServer server, UUID playerId, BunnyIndex.Entry entry, int index) {
        if (server == null || playerId == null || entry == null) return false;
        if (BunnyIndex.get(server).isPermanentlyDeleted(entry.id)) return false;
        if (hasJob(playerId, entry.id)) return true;
        if (entry.returnedToBunnyStar) {
            JOBS.add(new Job(playerId, entry.id, entry.name, entry.level, 0, 0, index, 1, false, true));
            return true;
        }
        class_3218 world = BunnyIndex.level(server, entry);
        if (world == null) {
            JOBS.add(new Job(playerId, entry.id, entry.name, entry.level, 0, 0, index, 1, false, true));
            return true;
        }
        // Force-load the 3x3 chunk area around the last known position so the rabbit can be found
        int cx = class_3532.method_15357(entry.x) >> 4;
        int cz = class_3532.method_15357(entry.z) >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (world.method_17988(cx + dx, cz + dz, true)) {
                    FORCED.add(chunkKey(entry.level, cx + dx, cz + dz));
                }
                // Each chunk is requested from the world's chunk source with the create flag set,
                // whether or not the force call changed anything.
                world.method_14178().method_12121(cx + dx, cz + dz, class_2806.field_12803, true);
            }
        }
        // The job waits up to 200 ticks for the entity to appear. forcedChunks makes release undo,
        // using the stored cx, cz and level, the chunks of that 3x3 area this handler forced and
        // no other job still holds.
        JOBS.add(new Job(playerId, entry.id, entry.name, entry.level, cx, cz, index, 200, true, false));
        return true;
    }

    /**
     * Public direct restore from the snapshot. It needs a custom-named entry with a non-empty
     * snapshot. A rabbit returned to the bunny star also gets the recall death penalty and the
     * arrival effect.
     */
    public static PetRabbitEntity restoreNamedToPlayer(class_3222 player, BunnyIndex.Entry entry, int index) {
        if (player == null || entry == null || !entry.customName || entry.snapshot == null || entry.snapshot.method_33133()) return null;
        if (BunnyIndex.get(player.method_5682()).isPermanentlyDeleted(entry.id)) return null;
        PetRabbitEntity rabbit = restoreFromSnapshot(player, entry, index);
        if (rabbit != null && entry.returnedToBunnyStar) {
            rabbit.applyRecallDeathPenalty(player);
            startBunnyStarArrival(rabbit);
        }
        return rabbit;
    }

    /**
     * Drops every job for rabbitId. A null playerId matches jobs of any player, and a null
     * rabbitId matches no job. Each job is released before it is removed.
     */
    public static void cancel(MinecraftServer server, UUID playerId, UUID rabbitId) {
        Iterator<Job> iterator = JOBS.iterator();
        while (iterator.hasNext()) {
            Job job = iterator.next();
            if (rabbitId != null && rabbitId.equals(job.rabbitId) && (playerId == null || playerId.equals(job.playerId))) {
                release(server, job);
                iterator.remove();
            }
        }
    }

    /**
     * Linear scan of JOBS. playerId must be non-null, which queue checks before calling this.
     */
    private static boolean hasJob(UUID playerId, UUID rabbitId) {
        for (Job job : JOBS) {
            if (playerId.equals(job.playerId) && rabbitId.equals(job.rabbitId)) return true;
        }
        return false;
    }

    /**
     * Arrivals are advanced first, then each job is handled. A job whose player is offline is
     * dropped without any restore.
     */
    private static void tick(MinecraftServer server) {
        tickArrivals(server);
        BunnyIndex index = BunnyIndex.get(server);
        Iterator<Job> iterator = JOBS.iterator();
        while (iterator.hasNext()) {
            Job job = iterator.next();
            class_3222 player = server.method_3760().method_14602(job.playerId);
            class_3218 sourceWorld = job.restoreOnly ? null : BunnyIndex.level(server, job.level);
            if (player == null) {
                release(server, job);
                iterator.remove();
                continue;
            }
            // Fall back to a snapshot restore once waiting for the loaded entity is pointless or timed out
            if (job.restoreOnly || sourceWorld == null || --job.ticksLeft <= 0) {
                tryRestore(player, index, job, true);
                release(server, job);
                iterator.remove();
                continue;
            }
            class_1297 entity = sourceWorld.method_14190(job.rabbitId);
            // If the entity is absent or not a pet rabbit, the job stays for the next tick.
            if (entity instanceof PetRabbitEntity rabbit) {
                // If the rabbit is not tamed by this player, the job ends and the index entry is
                // removed unless the rabbit is custom-named.
                if (!rabbit.isPetRabbitTamed() || !rabbit.isOwner(player)) {
                    BunnyIndex.Entry entry = index.byRabbit(job.rabbitId);
                    if (entry == null || !entry.customName) index.remove(job.rabbitId);
                    release(server, job);
                    iterator.remove();
                    continue;
                }
                PetRabbitEntity movedRabbit = teleportLoaded(rabbit, player, job.index);
                if (movedRabbit != null) {
                    index.clearRecalled(job.rabbitId);
                    player.method_7353(class_2561.method_43469("petrabbit.command.tp.done_single", movedRabbit.getDisplayPetName()), false);
                } else {
                    player.method_7353(class_2561.method_43469("petrabbit.command.tp.failed", job.name), false);
                }
                release(server, job);
                iterator.remove();
            }
        }
    }

    /**
     * Prefers a loaded instance in any world and teleports it if the player owns it. Otherwise it
     * restores from the snapshot, only for a custom-named entry owned by the player. notify
     * controls the chat messages, and tick always passes true.
     */
    private static PetRabbitEntity tryRestore(class_3222 player, BunnyIndex index, Job job, boolean notify) {
        PetRabbitEntity loaded = findLoadedRabbit(player.method_5682(), job.rabbitId);
        if (loaded != null) {
            if (!loaded.isPetRabbitTamed() || !loaded.isOwner(player)) {
                if (notify) player.method_7353(class_2561.method_43469("petrabbit.command.tp.failed", job.name), false);
                return null;
            }
            loaded = teleportLoaded(loaded, player, job.index);
            if (loaded == null) {
                if (notify) player.method_7353(class_2561.method_43469("petrabbit.command.tp.failed", job.name), false);
                return null;
            }
            index.clearRecalled(job.rabbitId);
            if (notify) player.method_7353(class_2561.method_43469("petrabbit.command.tp.done_single", loaded.getDisplayPetName()), false);
            return loaded;
        }
        BunnyIndex.Entry entry = index.byRabbit(job.rabbitId);
        if (entry == null || !player.method_5667().equals(entry.owner) || !entry.customName) {
            if (notify) player.method_7353(class_2561.method_43469("petrabbit.command.tp.failed", job.name), false);
            return null;
        }
        PetRabbitEntity rabbit = restoreFromSnapshot(player, entry, job.index);
        if (rabbit != null) {
            if (entry.returnedToBunnyStar) {
                rabbit.applyRecallDeathPenalty(player);
                startBunnyStarArrival(rabbit);
            }
            index.update(rabbit);
            index.clearRecalled(job.rabbitId);
            // The noted location uses the player's world, where restoreFromSnapshot placed the
            // rabbit.
            index.noteExpectedLocation(job.rabbitId, player.method_37908().method_27983().method_29177().toString(), rabbit.method_23317(), rabbit.method_23318(), rabbit.method_23321());
            if (notify) player.method_7353(class_2561.method_43469("petrabbit.command.tp.done_single", rabbit.getDisplayPetName()), false);
        } else if (notify) {
            player.method_7353(class_2561.method_43469("petrabbit.command.tp.failed", job.name), false);
        }
        return rabbit;
    }

    /**
     * Rebuilds the rabbit from a copy of the snapshot, so the stored entry is left unchanged. If
     * the rabbit is still loaded anywhere, that instance is teleported instead, but only when it
     * is tamed and owned by the player. This avoids a second instance.
     */
    private static PetRabbitEntity restoreFromSnapshot(class_3222 player, BunnyIndex.Entry entry, int index) {
        if (!entry.customName || entry.snapshot == null || entry.snapshot.method_33133()) return null;
        if (BunnyIndex.get(player.method_5682()).isPermanentlyDeleted(entry.id)) return null;
        PetRabbitEntity existing = findLoadedRabbit(player.method_5682(), entry.id);
        if (existing != null) return existing.isPetRabbitTamed() && existing.isOwner(player) ? teleportLoaded(existing, player, index) : null;
        class_2487 snapshot = entry.snapshot.method_10553();
        // UUID, riders and leash are stripped from the copy. The UUID is set back to entry.id once
        // the entity exists.
        snapshot.method_10551("UUID");
        snapshot.method_10551("Passengers");
        snapshot.method_10551("Leash");
        class_3218 targetWorld = player.method_51469();
        class_243 target = safeTeleportPosition(targetWorld, player, index);
        class_2499 pos = new class_2499();
        pos.add(class_2489.method_23241(target.field_1352));
        pos.add(class_2489.method_23241(target.field_1351));
        pos.add(class_2489.method_23241(target.field_1350));
        // Pos is replaced so the entity is created at the chosen spot near the player.
        snapshot.method_10566("Pos", pos);
        // The identity function returns the entity without adding it to a world. Spawning happens
        // below.
        class_1297 entity = class_1299.method_17842(snapshot, targetWorld, loaded -> loaded);
        if (entity instanceof PetRabbitEntity rabbit) {
            rabbit.method_5826(entry.id);
            // Each restore raises the recall generation by one over the value stored in the entry.
            rabbit.setRecallGeneration(entry.recallGeneration + 1);
            BunnyIndex indexData = BunnyIndex.get(player.method_5682());
            // The rabbit is marked recalled before spawning. If spawning or the move fails, the
            // mark is cleared and the new entity discarded.
            indexData.markRecalled(entry.id);
            if (!targetWorld.method_30736(rabbit)) {
                indexData.clearRecalled(entry.id);
                rabbit.method_31472();
                return null;
            }
            // The spawned rabbit is already in the player's world, so this is a same-world move
            // through the shared reset and index path.
            PetRabbitEntity movedRabbit = teleportLoaded(rabbit, player, index);
            if (movedRabbit == null) {
                indexData.clearRecalled(entry.id);
                rabbit.method_31472();
                return null;
            }
            movedRabbit.getDisplayPetName();
            movedRabbit.initializeAfterSnapshotRestore();
            indexData.update(movedRabbit);
            // teleportLoaded cleared the recalled mark, so it is set again here.
            indexData.markRecalled(movedRabbit.method_5667());
            indexData.noteExpectedLocation(movedRabbit.method_5667(), player.method_37908().method_27983().method_29177().toString(), movedRabbit.method_23317(), movedRabbit.method_23318(), movedRabbit.method_23321());
            return movedRabbit;
        }
        return null;
    }

    /**
     * Searches worlds in the server's iteration order and returns the first pet rabbit with this
     * UUID. Returns null for null arguments or when no world holds it.
     */
    private static PetRabbitEntity findLoadedRabbit(MinecraftServer server, UUID rabbitId) {
        if (server == null || rabbitId == null) return null;
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_14190(rabbitId);
            if (entity instanceof PetRabbitEntity rabbit) return rabbit;
        }
        return null;
    }

    /**
     * Clears riding, navigation, target, velocity and fall distance, so the rabbit carries no
     * motion or fall damage through the move.
     */
    private static void resetBeforeTeleport(PetRabbitEntity rabbit) {
        rabbit.method_5848();
        rabbit.method_5942().method_6340();
        rabbit.method_5980(null);
        rabbit.method_18799(class_243.field_1353);
        rabbit.field_6017 = 0.0F;
    }

    /**
     * Repeats the pre-move reset, also clears the attacker, and turns the rabbit to face the
     * player's yaw and head yaw. It then clears the remaining runtime state, including the
     * command-teleport state.
     */
    private static void resetAfterTeleport(PetRabbitEntity rabbit, class_3222 player) {
        rabbit.method_5848();
        rabbit.method_5942().method_6340();
        rabbit.method_5980(null);
        rabbit.method_6015(null);
        rabbit.method_18799(class_243.field_1353);
        rabbit.method_36456(player.method_36454());
        rabbit.method_5847(player.method_5791());
        rabbit.field_6017 = 0.0F;
        rabbit.method_5875(false);
        rabbit.method_30229();
        rabbit.clearCommandTeleportRuntimeState();
    }

    /**
     * Holds the rabbit in place for a 45-tick arrival. The flag set here is turned off by
     * tickArrivals when the arrival ends. Only the first of the two 45-tick effects is removed
     * there; the second simply runs its 45 ticks.
     */
    private static void startBunnyStarArrival(PetRabbitEntity rabbit) {
        if (!(rabbit.method_37908() instanceof class_3218 world)) return;
        rabbit.method_5942().method_6340();
        rabbit.method_18799(class_243.field_1353);
        rabbit.method_5648(true);
        rabbit.method_6092(new class_1293(class_1294.field_5909, 45, 10, false, false));
        rabbit.method_6092(new class_1293(class_1294.field_5907, 45, 4, false, false));
        ARRIVALS.add(new Arrival(rabbit.method_5667(), world.method_27983().method_29177().toString(), 45));
        // This first beam at elapsed 0 also plays the sound.
        spawnBunnyStarBeam(world, rabbit.method_19538(), 0);
    }

    /**
     * Each tick stops navigation and zeroes velocity, so the rabbit stays put during the effect.
     * An entry whose world or rabbit is gone is dropped without the end steps.
     */
    private static void tickArrivals(MinecraftServer server) {
        Iterator<Arrival> iterator = ARRIVALS.iterator();
        while (iterator.hasNext()) {
            Arrival arrival = iterator.next();
            class_3218 world = BunnyIndex.level(server, arrival.level);
            if (world == null) {
                iterator.remove();
                continue;
            }
            class_1297 entity = world.method_14190(arrival.rabbitId);
            if (entity instanceof PetRabbitEntity rabbit) {
                // elapsed runs 0 to 44. A beam is drawn when elapsed is 0, 3, up to 42, which is
                // 15 beams on top of the one from startBunnyStarArrival.
                int elapsed = 45 - arrival.ticksLeft;
                rabbit.method_5942().method_6340();
                rabbit.method_18799(class_243.field_1353);
                if (elapsed % 3 == 0) {
                    spawnBunnyStarBeam(world, rabbit.method_19538(), elapsed);
                }
                // The count reaches 0 on the 45th tick the rabbit is found. The flag is then
                // cleared, stats are refreshed and the reveal is shown.
                if (--arrival.ticksLeft <= 0) {
                    rabbit.method_5648(false);
                    rabbit.method_6016(class_1294.field_5909);
                    rabbit.refreshEffectiveStatsAfterRecall();
                    spawnBunnyStarReveal(world, rabbit.method_19538());
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Only jobs that forced chunks have anything to undo. For each of the 9 chunks, it unforces
     * the chunk only if no other forced job in the same level covers it and its key was in FORCED.
     * The check for another job comes first, so a held chunk keeps its key for a later release.
     */
    private static void release(MinecraftServer server, Job job) {
        if (!job.forcedChunks) return;
        class_3218 world = BunnyIndex.level(server, job.level);
        if (world == null) return;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!heldByOtherJob(job, job.cx + dx, job.cz + dz) && FORCED.remove(chunkKey(job.level, job.cx + dx, job.cz + dz))) {
                    world.method_17988(job.cx + dx, job.cz + dz, false);
                }
            }
        }
    }

    /**
     * A chunk counts as covered when it lies within one chunk of another job's centre on both
     * axes. With centres 10 and 12, chunk 11 is held and chunk 9 is not.
     */
    private static boolean heldByOtherJob(Job job, int x, int z) {
        for (Job other : JOBS) {
            if (other != job && other.forcedChunks && job.level.equals(other.level)
                    && Math.abs(other.cx - x) <= 1 && Math.abs(other.cz - z) <= 1) return true;
        }
        return false;
    }

    /**
     * The level id is part of the key, so the same coordinates in different levels give different
     * keys.
     */
    private static String chunkKey(String level, int x, int z) {
        return level + " " + x + " " + z;
    }

    /**
     * Tries 5 rings around the player: 8, 12, 16, 20 and 24 points, 80 columns in all. Ring
     * distance starts at 1.0 for index 0 or 1.4 otherwise, and grows by 0.8 per ring. Starting at
     * index * 1.7 radians spreads rabbits with different indices apart. If every column fails, it
     * uses the player's own column, then the player's exact position.
     */
    private static class_243 safeTeleportPosition(class_3218 world, class_3222 player, int index) {
        class_2338 playerPos = player.method_24515();
        double baseAngle = index * 1.7;
        for (int ring = 0; ring < 5; ring++) {
            double distance = (index == 0 ? 1.0 : 1.4) + ring * 0.8;
            int attempts = Math.max(8, 8 + ring * 4);
            for (int i = 0; i < attempts; i++) {
                double angle = baseAngle + i * (Math.PI * 2.0 / attempts);
                int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance);
                int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);
                class_2338 stand = findSafeStand(world, x, z, playerPos.method_10264());
                if (stand != null) return class_243.method_24955(stand);
            }
        }
        class_2338 fallback = findSafeStand(world, playerPos.method_10263(), playerPos.method_10260(), playerPos.method_10264());
        return fallback != null ? class_243.method_24955(fallback) : player.method_19538();
    }

    /**
     * Tries heights near the player (Y, Y+1, Y-1) and then the heightmap surface. For each base it
     * checks offsets 0 to 3 upward and then downward. With nearY 64, the order starts 64, 64, 65,
     * 63, 66, 62. The first passing position wins, or null after 32 checks.
     */
    private static class_2338 findSafeStand(class_3218 world, int x, int z, int nearY) {
        int surfaceY = world.method_8624(class_2902.class_2903.field_13203, x, z);
        int[] candidates = {nearY, nearY + 1, nearY - 1, surfaceY};
        for (int y : candidates) {
            for (int dy = 0; dy <= 3; dy++) {
                class_2338 up = new class_2338(x, y + dy, z);
                if (canStandAt(world, up)) return up;
                class_2338 down = new class_2338(x, y - dy, z);
                if (canStandAt(world, down)) return down;
            }
        }
        return null;
    }

    /**
     * The position must be inside the world and free of fluid, with no portal-like block at, above
     * or below it. The position and the block above must have empty collision, and the block below
     * must have a solid top face.
     */
    private static boolean canStandAt(class_3218 world, class_2338 pos) {
        if (!world.method_24794(pos) || !world.method_8316(pos).method_15769()) return false;
        if (isPortalBlock(world, pos) || isPortalBlock(world, pos.method_10084()) || isPortalBlock(world, pos.method_10074())) return false;
        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return false;
        class_2338 above = pos.method_10084();
        if (!world.method_8320(above).method_26220(world, above).method_1110()) return false;
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
    }

    private static boolean isPortalBlock(class_3218 world, class_2338 pos) {
        // The block's registry id is lowercased and checked for the substrings portal or gateway,
        // so any block whose id contains either one is matched.
        String id = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204()).toString().toLowerCase(Locale.ROOT);
        return id.contains("portal") || id.contains("gateway");
    }

    /**
     * Plays a sound and draws an 18-point ring, 20 degrees apart, cycling blue, white and gold.
     * For example, i = 7 is white, with radius 0.25 + 3 * 0.08 = 0.49 and height 0.35 + 2 * 0.08 =
     * 0.51. A spread burst of 8 particles follows.
     */
    private static void spawnTeleportParticles(class_3218 world, class_243 pos) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_26980, class_3419.field_15254, 0.45F, 1.85F);
        for (int i = 0; i < 18; i++) {
            class_2390 color = switch (i % 3) {
                case 0 -> STAR_BLUE;
                case 1 -> STAR_WHITE;
                default -> STAR_GOLD;
            };
            double angle = Math.PI * 2.0 * i / 18.0;
            double radius = 0.25 + (i % 4) * 0.08;
            world.method_14199(color, pos.field_1352 + Math.cos(angle) * radius, pos.field_1351 + 0.35 + (i % 5) * 0.08, pos.field_1350 + Math.sin(angle) * radius, 1, 0.0, 0.02, 0.0, 0.0);
        }
        world.method_14199(class_2398.field_11207, pos.field_1352, pos.field_1351 + 0.35, pos.field_1350, 8, 0.22, 0.2, 0.22, 0.01);
    }

    /**
     * Draws a 7-point white column from 0.08 to 2.36 above the position, with blue on the 4 even
     * steps. The base spread shrinks by 0.007 per elapsed tick from 0.45, so elapsed 42 gives
     * 0.156. The 0.05 floor would only be reached after about 57 ticks, which is past the 45-tick
     * arrival.
     */
    private static void spawnBunnyStarBeam(class_3218 world, class_243 pos, int elapsed) {
        if (elapsed == 0) world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14703, class_3419.field_15254, 0.35F, 1.65F);
        for (int y = 0; y < 7; y++) {
            double py = pos.field_1351 + 0.08 + y * 0.38;
            world.method_14199(STAR_WHITE, pos.field_1352, py, pos.field_1350, 1, 0.03, 0.02, 0.03, 0.0);
            if (y % 2 == 0) world.method_14199(STAR_BLUE, pos.field_1352, py, pos.field_1350, 1, 0.08, 0.01, 0.08, 0.0);
        }
        double shrink = Math.max(0.05, 0.45 - elapsed * 0.007);
        world.method_14199(class_2398.field_11207, pos.field_1352, pos.field_1351 + 0.08, pos.field_1350, 4, shrink, 0.02, shrink, 0.0);
    }

    /**
     * Final burst when the arrival ends: a sound, 16 gold dust particles and 12 more of another
     * type.
     */
    private static void spawnBunnyStarReveal(class_3218 world, class_243 pos) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_26942, class_3419.field_15254, 0.65F, 1.45F);
        world.method_14199(STAR_GOLD, pos.field_1352, pos.field_1351 + 0.35, pos.field_1350, 16, 0.35, 0.28, 0.35, 0.0);
        world.method_14199(class_2398.field_11220, pos.field_1352, pos.field_1351 + 0.35, pos.field_1350, 12, 0.25, 0.22, 0.25, 0.01);
    }

    /**
     * One pending recall. cx and cz are the centre chunk of the forced 3x3 area and matter only
     * when forcedChunks is set. ticksLeft is the only mutable field and counts down in tick.
     */
    private static final class Job {
        final UUID playerId;
        final UUID rabbitId;
        final String name;
        final String level;
        final int cx;
        final int cz;
        final int index;
        final boolean forcedChunks;
        final boolean restoreOnly;
        int ticksLeft;

        Job(UUID playerId, UUID rabbitId, String name, String level, int cx, int cz, int index, int ticksLeft, boolean forcedChunks, boolean restoreOnly) {
            this.playerId = playerId;
            this.rabbitId = rabbitId;
            this.name = name;
            this.level = level;
            this.cx = cx;
            this.cz = cz;
            this.index = index;
            this.ticksLeft = ticksLeft;
            this.forcedChunks = forcedChunks;
            this.restoreOnly = restoreOnly;
        }
    }

    /**
     * One running arrival effect, found each tick by UUID in the level named by level.
     */
    private static final class Arrival {
        final UUID rabbitId;
        final String level;
        int ticksLeft;

        Arrival(UUID rabbitId, String level, int ticksLeft) {
            this.rabbitId = rabbitId;
            this.level = level;
            this.ticksLeft = ticksLeft;
        }
    }
}
