/*
 * Client request for the detail of one curious pool at a given variant slot, which the server
 * answers with a CuriousPoolDetailPacket. The fields go out as key dimension, key biome, then
 * slot, and decode reads them back in that order. handle runs on the server thread and drops the
 * request without a reply if the sender fails the editor check. Otherwise it passes the key and
 * slot through unchanged.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestCuriousPoolDetailPacket(CuriousPoolManager.PoolKey key, int variantSlot) {
    public static RequestCuriousPoolDetailPacket decode(FriendlyByteBuf buffer) {
        return new RequestCuriousPoolDetailPacket(
                new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()), buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(key.dimension());
        buffer.m_130085_(key.biome());
        buffer.m_130130_(variantSlot);
    }

    public static void handle(RequestCuriousPoolDetailPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                return;
            }
            CuriousPoolDetailPacket.sendTo(player, packet.key, packet.variantSlot);
        });
        context.setPacketHandled(true);
    }

    /**
     * The one-argument send asks for slot 0, the same slot the server sends after a variant is
     * deleted.
     */
    public static void send(CuriousPoolManager.PoolKey key) {
        send(key, 0);
    }

    public static void send(CuriousPoolManager.PoolKey key, int variantSlot) {
        PetRabbitMod.CHANNEL.sendToServer(new RequestCuriousPoolDetailPacket(key, variantSlot));
    }
}
