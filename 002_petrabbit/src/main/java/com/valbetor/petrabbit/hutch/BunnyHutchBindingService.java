package com.valbetor.petrabbit.hutch;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.RabbitTameData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Binds an owner's tamed rabbit to the bunny hutch the owner is aiming at. Used by
 * /bunnyhutch bind and by the Carry On key.
 */
public final class BunnyHutchBindingService {
    private static final double REACH = 6.0D;

    public enum Status { SUCCESS, NOT_OWNER, BOUND_TO_OTHER, OCCUPIED_BY_OTHER }

    public record BindResult(Status status, String rabbitName, String boundName) {}

    private BunnyHutchBindingService() {
    }

    /**
     * The hutch block under the player's crosshair within REACH blocks, or null.
     */
    @Nullable
    public static BunnyHutchBlockEntity aimedHutch(ServerPlayer player) {
        HitResult hit = player.m_19907_(REACH, 1.0F, false);
        if (hit.m_6662_() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) return null;
        return player.m_9236_().m_7702_(blockHit.m_82425_()) instanceof BunnyHutchBlockEntity hutch ? hutch : null;
    }

    /**
     * Only the owner may bind, and only to a hutch that is free or already this rabbit's. The
     * rabbit's previous hutch, when loaded and still bound to it, is released.
     */
    public static BindResult bind(ServerPlayer player, Rabbit rabbit, BunnyHutchBlockEntity hutch) {
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (data == null || !data.isTamed() || !data.isOwner(player)) return new BindResult(Status.NOT_OWNER, "", "");
        UUID rabbitId = rabbit.m_20148_();
        String name = data.ensurePetName(rabbit);
        if (hutch.hasBinding() && !hutch.isBoundTo(rabbitId)) return new BindResult(Status.BOUND_TO_OTHER, name, hutch.getBoundName());
        if (hutch.isOccupiedByOther(rabbitId)) return new BindResult(Status.OCCUPIED_BY_OTHER, name, hutch.getBoundName());

        ServerLevel level = player.m_284548_();
        BlockPos pos = hutch.m_58899_();
        String dimension = level.m_46472_().m_135782_().toString();
        boolean sameHutch = pos.equals(data.getHutchPos()) && dimension.equals(data.getHutchDimension());
        if (!sameHutch || !hutch.isBoundTo(rabbitId)) {
            if (data.hasHutchBinding() && !sameHutch) {
                ServerLevel oldLevel = BunnyIndex.level(player.m_20194_(), data.getHutchDimension());
                BlockPos oldPos = data.getHutchPos();
                if (oldLevel != null && oldLevel.m_46805_(oldPos)
                        && oldLevel.m_7702_(oldPos) instanceof BunnyHutchBlockEntity old && old.isBoundTo(rabbitId)) {
                    old.clearBinding();
                }
            }
            // A rabbit asleep in its old hutch wakes up, as it does on unbind.
            if (data.isSleepingInHutch()) data.wakeUpOrClear();
            hutch.bind(player.m_20148_(), rabbitId, name);
            data.setHutchBinding(dimension, pos);
        }
        BunnyIndex.get(player.m_20194_()).update(rabbit, data);
        return new BindResult(Status.SUCCESS, name, name);
    }
}
