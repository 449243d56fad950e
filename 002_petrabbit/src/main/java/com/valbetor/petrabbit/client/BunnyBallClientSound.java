/*
 * Plays the bunny ball kick sound at the position, volume and pitch carried by a
 * BunnyBallKickSoundPacket, under SoundSource.BLOCKS. It does nothing when the Minecraft instance
 * has no f_91073_.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.network.BunnyBallKickSoundPacket;
import com.valbetor.petrabbit.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

public final class BunnyBallClientSound {
    private BunnyBallClientSound() {
    }

    public static void playKick(BunnyBallKickSoundPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        minecraft.f_91073_.m_7785_(
                packet.x(),
                packet.y(),
                packet.z(),
                ModSounds.BUNNY_BALL_KICK.get(),
                SoundSource.BLOCKS,
                packet.volume(),
                packet.pitch(),
                false
        );
    }
}
