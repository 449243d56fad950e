/*
 * Carries a success flag and a message key from the server to one player, whose client then shows
 * the outcome of a curious pool edit. The server builds it from a CuriousPoolManager.SaveResult in
 * sendTo, and handle queues CuriousPoolClientBridge.showResult to run on the client only.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.CuriousPoolClientBridge;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record CuriousPoolOperationResultPacket(boolean success, String messageKey) {
    public static CuriousPoolOperationResultPacket decode(FriendlyByteBuf buffer) {
        // Decode reads the flag first and then the message key, in the order encode writes them,
        // and both sides pass the same limit of 160; changing the order or limit on one side only
        // breaks decoding.
        return new CuriousPoolOperationResultPacket(buffer.readBoolean(), buffer.m_130136_(160));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(success);
        buffer.m_130072_(messageKey, 160);
    }

    public static void handle(CuriousPoolOperationResultPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CuriousPoolClientBridge.showResult(packet.success, packet.messageKey)));
        context.setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player, CuriousPoolManager.SaveResult result) {
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CuriousPoolOperationResultPacket(result.success(), result.messageKey()));
    }
}
