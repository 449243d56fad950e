/*
 * Empty client-to-server request asking the server to open the curious pool overview. It carries
 * no data, so encode and decode touch nothing. handle sends a CuriousPoolOverviewPacket that opens
 * the screen only when the sender passes the editor check; a refused sender gets no reply.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class OpenCuriousPoolPacket {
    public static OpenCuriousPoolPacket decode(FriendlyByteBuf ignored) {
        return new OpenCuriousPoolPacket();
    }

    public void encode(FriendlyByteBuf ignored) {
    }

    public static void handle(OpenCuriousPoolPacket ignored, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                return;
            }
            CuriousPoolOverviewPacket.sendTo(player);
        });
        context.setPacketHandled(true);
    }

    public static void send() {
        PetRabbitMod.CHANNEL.sendToServer(new OpenCuriousPoolPacket());
    }
}
