/*
 * Sends the brave laser visual packet and plays the laser charge sound, either to one player for a
 * preview or to everyone tracking a point in a level; the tier and radius come from the caller or
 * are derived from the starbond level.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.network.BraveLaserVisualPacket;
import com.valbetor.petrabbit.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BraveLaserVisualHandler {
    private BraveLaserVisualHandler() {
    }

    /**
     * Radius and tier are used exactly as given, with no lookup from the starbond level.
     */
    public static void startLaser(ServerLevel level, Vec3 center, float radius, int tier) {
        BraveLaserVisualPacket.sendToTracking(level, center, radius, tier);
        playSequence(level, center);
    }

    /**
     * Only the given player receives the packet, and the sound is played through that player.
     */
    public static void preview(ServerPlayer player, Vec3 center, int starbondLevel) {
        int tier = starbondLevel >= 10 ? 2 : starbondLevel >= 5 ? 1 : 0;
        float radius = StarbondBalance.braveBerserkLaserRadiusForLevel(starbondLevel);
        BraveLaserVisualPacket.sendTo(player, center, radius, tier);
        player.m_6330_(ModSounds.BRAVE_LASER_CHARGE.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Same tier and radius as the player version, but sent to trackers, with the sound played in
     * the level.
     */
    public static void preview(ServerLevel level, Vec3 center, int starbondLevel) {
        int tier = starbondLevel >= 10 ? 2 : starbondLevel >= 5 ? 1 : 0;
        float radius = StarbondBalance.braveBerserkLaserRadiusForLevel(starbondLevel);
        BraveLaserVisualPacket.sendToTracking(level, center, radius, tier);
        playSequence(level, center);
    }

    private static void playSequence(ServerLevel level, Vec3 center) {
        // The null first argument passes no entity to the sound call.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, ModSounds.BRAVE_LASER_CHARGE.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }
}
