/*
 * Client request to reset one variant slot of a curious pool, handled on the server. After the
 * editor check, CuriousPoolManager.resetVariant produces a SaveResult that always goes back to the
 * sender. On success the client's overview data is refreshed without opening the screen, and the
 * detail for the same slot is sent again.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ResetCuriousPoolPacket(CuriousPoolManager.PoolKey key, int variantSlot) {
    public static ResetCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        return new ResetCuriousPoolPacket(
                new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()), buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(key.dimension());
        buffer.m_130085_(key.biome());
        buffer.m_130130_(variantSlot);
    }

    public static void handle(ResetCuriousPoolPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                // The sender taken from the context may be null, so the no-permission reply goes
                // out only when there is a player to receive it.
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            CuriousPoolManager.SaveResult result = CuriousPoolManager.resetVariant(player.m_20194_(), packet.key, packet.variantSlot);
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
                // Detail is sent for the slot that was reset, whereas deleting a variant sends
                // slot 0.
                CuriousPoolDetailPacket.sendTo(player, packet.key, packet.variantSlot);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(CuriousPoolManager.PoolKey key, int variantSlot) {
        PetRabbitMod.CHANNEL.sendToServer(new ResetCuriousPoolPacket(key, variantSlot));
    }
}
