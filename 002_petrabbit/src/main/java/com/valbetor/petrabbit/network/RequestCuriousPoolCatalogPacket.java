/*
 * Empty client-to-server request for the curious pool catalog. No fields are written or read. On
 * the server thread, handle calls CuriousPoolCatalogPacket.sendTo for the sender only after
 * CuriousPoolNetworkAccess.requireEditor passes.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class RequestCuriousPoolCatalogPacket {
    public static RequestCuriousPoolCatalogPacket decode(FriendlyByteBuf ignored) {
        return new RequestCuriousPoolCatalogPacket();
    }

    public void encode(FriendlyByteBuf ignored) {
    }

    public static void handle(RequestCuriousPoolCatalogPacket ignored, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Unlike the delete and reset requests, a refused sender gets no no-permission message
            // here.
            if (CuriousPoolNetworkAccess.requireEditor(player)) {
                CuriousPoolCatalogPacket.sendTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send() {
        PetRabbitMod.CHANNEL.sendToServer(new RequestCuriousPoolCatalogPacket());
    }
}
