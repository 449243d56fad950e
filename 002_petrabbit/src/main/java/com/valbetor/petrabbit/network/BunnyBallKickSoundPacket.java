/*
 * Carries a kick sound's position, volume and pitch from the server to clients. Each client plays
 * it through BunnyBallClientSound on the main thread, and only on the physical client. encode and
 * decode must keep the same field order: three doubles, then two floats.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.BunnyBallClientSound;
import com.valbetor.petrabbit.entity.BunnyBallEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client kick sound of a bunny ball, played at the ball's position.
 */
public record BunnyBallKickSoundPacket(double x, double y, double z, float volume, float pitch) {

    public static BunnyBallKickSoundPacket decode(FriendlyByteBuf buf) {
        // Arguments are read left to right, which matches encode's write order.
        return new BunnyBallKickSoundPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeFloat(this.volume);
        buf.writeFloat(this.pitch);
    }

    public static void handle(BunnyBallKickSoundPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The whole packet is handed to playKick, which takes the fields it needs from it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BunnyBallClientSound.playKick(msg)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Goes to every player tracking the ball.
     */
    public static void send(BunnyBallEntity ball, float volume, float pitch) {
        // The position is taken at send time, so clients hear the kick where the ball was then,
        // not where it moves afterwards.
        PetRabbitMod.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> ball),
                new BunnyBallKickSoundPacket(ball.m_20185_(), ball.m_20186_(), ball.m_20189_(), volume, pitch));
    }
}
