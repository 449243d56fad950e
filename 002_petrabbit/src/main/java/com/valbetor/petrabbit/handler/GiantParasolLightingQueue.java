/*
 * Spreads block-light rechecks across server ticks so a large batch of positions does not stall a
 * single tick. Callers enqueue positions per level. At the end of each server tick, each level
 * drains at most eight positions or about one millisecond of work, whichever ends first. Emptied
 * queues are dropped, and queues are also discarded when their level unloads or the server stops.
 */
package com.valbetor.petrabbit.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GiantParasolLightingQueue {
    private static final int MAX_CHECKS_PER_LEVEL_TICK = 8;
    private static final long MAX_NANOS_PER_LEVEL_TICK = 1_000_000L;
    /**
     * Not synchronized, so enqueue and the tick handler must run on the same thread. The
     * insertion-ordered sets keep positions first-in first-out and drop duplicates.
     */
    private static final Map<ServerLevel, LinkedHashSet<BlockPos>> PENDING = new HashMap<>();

    private GiantParasolLightingQueue() {
    }

    public static void enqueue(ServerLevel level, Iterable<BlockPos> positions) {
        LinkedHashSet<BlockPos> pending = PENDING.computeIfAbsent(level, ignored -> new LinkedHashSet<>());
        for (BlockPos pos : positions) {
            // Stores an immutable copy, so a mutable position changed later by the caller cannot
            // alter the entry or its hash.
            pending.add(pos.m_7949_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick at the END phase; the empty check skips the level loop when nothing
        // is queued.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            LinkedHashSet<BlockPos> pending = PENDING.get(level);
            if (pending == null || pending.isEmpty()) {
                continue;
            }

            Iterator<BlockPos> iterator = pending.iterator();
            long started = System.nanoTime();
            int checks = 0;
            while (iterator.hasNext() && checks < MAX_CHECKS_PER_LEVEL_TICK) {
                BlockPos pos = iterator.next();
                // Removed before the check, so a position in an unloaded chunk still uses budget
                // and is dropped, not retried.
                iterator.remove();
                if (level.m_46805_(pos)) {
                    level.m_5518_().m_7174_(pos);
                }
                checks++;
                // Time is checked after the work, so each level processes at least one position
                // per tick even if that one alone exceeds the millisecond.
                if (System.nanoTime() - started >= MAX_NANOS_PER_LEVEL_TICK) {
                    break;
                }
            }

            // Removing drained levels lets the PENDING.isEmpty() shortcut apply once every queue
            // is empty.
            if (pending.isEmpty()) {
                PENDING.remove(level);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            PENDING.remove(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }
}
