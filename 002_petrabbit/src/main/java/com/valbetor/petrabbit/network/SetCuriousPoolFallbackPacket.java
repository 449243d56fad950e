/*
 * Lets a client editor turn the curious pool fallback on or off through one boolean. handle runs
 * on the server thread and drops requests from non-editors without any reply. Otherwise it calls
 * CuriousPoolManager.setFallbackEnabled, sends the result and then always sends the overview.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetCuriousPoolFallbackPacket(boolean enabled) {
    public static SetCuriousPoolFallbackPacket decode(FriendlyByteBuf buffer) {
        return new SetCuriousPoolFallbackPacket(buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.enabled);
    }

    public static void handle(
            SetCuriousPoolFallbackPacket packet,
            Supplier<NetworkEvent.Context> contextSupplier
    ) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Unlike the other curious pool packets, a refusal here sends no no-permission message
            // back.
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                return;
            }

            CuriousPoolManager.SaveResult result = CuriousPoolManager.setFallbackEnabled(
                    player.m_20194_(),
                    packet.enabled
            );
            CuriousPoolOperationResultPacket.sendTo(player, result);
            // The overview goes out after every accepted request, success or failure, and uses
            // sendTo rather than syncTo.
            CuriousPoolOverviewPacket.sendTo(player);
        });
        context.setPacketHandled(true);
    }

    public static void send(boolean enabled) {
        PetRabbitMod.CHANNEL.sendToServer(new SetCuriousPoolFallbackPacket(enabled));
    }
}
