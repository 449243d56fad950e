/*
 * Carries a laser effect's centre, radius and tier from the server to clients. encode writes the
 * three coordinates, the radius and the tier, and decode reads them back in that same order. The
 * handler then starts the client visual on the game thread, and only on the physical client.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.BraveLaserClientVisual;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-to-client start of a Brave laser effect at a centre, with its radius and tier.
 */
public record BraveLaserVisualPacket(Vec3 center, float radius, int tier) {

    public static BraveLaserVisualPacket decode(FriendlyByteBuf buf) {
        // The read order must match encode: x, y and z as doubles, then radius as a float, then
        // tier as an int. Java evaluates these arguments left to right.
        return new BraveLaserVisualPacket(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readFloat(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(this.center.f_82479_);
        buf.writeDouble(this.center.f_82480_);
        buf.writeDouble(this.center.f_82481_);
        buf.writeFloat(this.radius);
        buf.writeInt(this.tier);
    }

    public static void handle(BraveLaserVisualPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the start onto the main thread; DistExecutor keeps the client-only
        // class from loading on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BraveLaserClientVisual.start(msg.center, msg.radius, msg.tier)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Goes to the players tracking the chunk that holds the centre.
     */
    public static void sendToTracking(ServerLevel level, Vec3 center, float radius, int tier) {
        // BlockPos.containing floors each coordinate, so (1.7, 64.2, -0.3) becomes (1, 64, -1),
        // and that block's chunk picks the receivers.
        BlockPos pos = BlockPos.m_274446_(center);
        PetRabbitMod.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)),
                new BraveLaserVisualPacket(center, radius, tier));
    }

    public static void sendTo(ServerPlayer player, Vec3 center, float radius, int tier) {
        // Reaches this one player only, whether or not they track the chunk.
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BraveLaserVisualPacket(center, radius, tier));
    }
}
