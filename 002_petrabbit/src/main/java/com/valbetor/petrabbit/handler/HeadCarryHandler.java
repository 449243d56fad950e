/*
 * Keeps a rabbit riding on a player's head, with the carrier's UUID in RabbitTameData as the
 * shared state. pickUp records the player and positions the rabbit. tick must then run repeatedly:
 * it either re-places the rabbit or ends the carry, and drop also ends it. Every change is
 * broadcast with SyncRabbitActionPacket.sendToTracking, passing true and the player's m_19879_
 * while carried, or false and -1 otherwise.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.network.SyncRabbitActionPacket;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** 抱起：把兔子放在玩家头顶携带 */
public class HeadCarryHandler {

    // 相对玩家头顶的高度偏移
    private static final double Y_OFFSET = -0.14;
    /**
     * Fraction of the gap to the head target used as velocity each tick, so a gap of 1.0 gives
     * 0.55.
     */
    private static final double CARRY_SPEED = 0.55;

    public static void pickUp(Rabbit rabbit, RabbitTameData data, Player plr) {
        // Releases any other rabbit near this player that names them as carrier, so one player
        // ends up carrying only this rabbit.
        dropCurrent(plr, rabbit);
        data.setHeadCarrierUUID(plr.m_20148_());
        data.setSleeping(false);
        data.setActionType(0);
        data.setActionTicks(0);
        // These flag settings are the same ones tick re-applies every tick and drop clears.
        rabbit.m_21573_().m_26573_();
        rabbit.m_20242_(true);
        rabbit.f_19794_ = true;
        placeOnHead(rabbit, plr);
        SyncRabbitActionPacket.sendToTracking(rabbit, 0, 0, data.getEarPose(), false, true, plr.m_19879_());
    }

    /** 放下：清除速度，有玩家时放到玩家身前 */
    public static void drop(Rabbit rabbit, RabbitTameData data, Player plr) {
        data.setHeadCarrierUUID(null);
        rabbit.f_19794_ = false;
        rabbit.m_20242_(false);
        rabbit.m_21573_().m_26573_();
        rabbit.m_20256_(Vec3.f_82478_);
        // With a null player the rabbit stays where it is and only its velocity is zeroed.
        if (plr != null) {
            Vec3 look = plr.m_20154_();
            // Puts the rabbit 0.8 along the look vector horizontally at the player's feet height,
            // facing the player's yaw; looking along +X gives x+0.8.
            rabbit.m_7678_(
                    plr.m_20185_() + look.f_82479_ * 0.8,
                    plr.m_20186_(),
                    plr.m_20189_() + look.f_82481_ * 0.8,
                    plr.m_146908_(), 0.0F);
        }
        SyncRabbitActionPacket.sendToTracking(rabbit, data.getActionType(), data.getActionTicks(),
                data.getEarPose(), data.isSleeping(), false, -1);
    }

    /** 贴在携带者头顶并面向其视线；返回是否仍在携带 */
    public static boolean tick(Rabbit rabbit, RabbitTameData data) {
        UUID id = data.getHeadCarrierUUID();
        if (id == null) return false;

        // Outside a ServerLevel no player lookup is possible, so the carry record is cleared.
        if (!(rabbit.m_9236_() instanceof ServerLevel serverLevel)) {
            data.setHeadCarrierUUID(null);
            return false;
        }
        Player plr = findPlayer(serverLevel.m_7654_(), id);
        // When carrying ends here, the flags from pickUp are undone and tracking clients are told.
        if (plr == null || !plr.m_6084_() || plr.m_5803_() || rabbit.m_21224_()) {
            data.setHeadCarrierUUID(null);
            rabbit.f_19794_ = false;
            rabbit.m_20242_(false);
            SyncRabbitActionPacket.sendToTracking(rabbit, data.getActionType(), data.getActionTicks(),
                    data.getEarPose(), data.isSleeping(), false, -1);
            return false;
        }
        if (plr.m_9236_() != rabbit.m_9236_()) {
            // If the player changed level, the rabbit's m_5489_ is called with the player's level
            // so later placement uses the same world.
            rabbit.m_5489_((ServerLevel) plr.m_9236_());
        }

        // Every carried tick zeroes these counters, so they start fresh once carrying ends.
        data.setSleeping(false);
        data.setActionType(0);
        data.setActionTicks(0);
        data.setFollowStillTicks(0);
        data.setNoCommandTicks(0);

        rabbit.f_19794_ = true;
        rabbit.m_20242_(true);
        rabbit.m_21573_().m_26573_();
        rabbit.f_19789_ = 0.0F;

        placeOnHead(rabbit, plr);
        // The rabbit copies the player's yaw values so it faces the carrier's view.
        rabbit.m_146922_(plr.m_146908_());
        rabbit.m_5616_(plr.m_6080_());
        rabbit.f_20883_ = plr.f_20883_;

        SyncRabbitActionPacket.sendToTracking(rabbit, 0, 0, data.getEarPose(), false, true, plr.m_19879_());
        return true;
    }

    private static Player findPlayer(MinecraftServer server, UUID id) {
        // Searches each level in turn and returns the first match, or null if no level has that
        // UUID.
        for (ServerLevel level : server.m_129785_()) {
            Player plr = level.m_46003_(id);
            if (plr != null) return plr;
        }
        return null;
    }

    private static void placeOnHead(Rabbit rabbit, Player plr) {
        // Target is above the player's position by m_20206_() plus Y_OFFSET; with y 64 and
        // m_20206_ 1.8, target y is 65.66.
        Vec3 target = new Vec3(plr.m_20185_(),
                plr.m_20186_() + plr.m_20206_() + Y_OFFSET,
                plr.m_20189_());
        Vec3 delta = target.m_82546_(rabbit.m_20182_());
        // A squared distance above 4 means more than 2 blocks away, so the rabbit is moved
        // straight to the target. Otherwise, for example, with delta (0,1.5,0) (square 2.25) its
        // velocity becomes (0,0.825,0) and only its rotation is set.
        if (delta.m_82556_() > 4.0) {
            rabbit.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_,
                    plr.m_146908_(), 0.0F);
            rabbit.m_20256_(Vec3.f_82478_);
        } else {
            rabbit.m_20256_(delta.m_82490_(CARRY_SPEED));
            rabbit.m_7678_(rabbit.m_20185_(), rabbit.m_20186_(), rabbit.m_20189_(),
                    plr.m_146908_(), 0.0F);
        }
    }

    private static void dropCurrent(Player plr, Rabbit skip) {
        if (!(plr.m_9236_() instanceof ServerLevel serverLevel)) return;
        for (Rabbit rabbit : serverLevel.m_45976_(Rabbit.class,
                plr.m_20191_().m_82400_(64.0))) {
            if (rabbit == skip) continue;
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && plr.m_20148_().equals(data.getHeadCarrierUUID())) {
                drop(rabbit, data, plr);
                SyncRabbitActionPacket.sendToTracking(rabbit, data.getActionType(), data.getActionTicks(),
                        data.getEarPose(), data.isSleeping(), false, -1);
            }
        }
    }

    public static boolean isCarrier(Entity entity, RabbitTameData data) {
        // False for non-players and whenever no carrier is stored, since equals(null) is false.
        return entity instanceof Player plr
                && plr.m_20148_().equals(data.getHeadCarrierUUID());
    }
}
