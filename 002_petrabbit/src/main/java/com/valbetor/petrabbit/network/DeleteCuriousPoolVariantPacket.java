/*
 * Client request to delete one variant slot of a curious pool, handled on the server after the
 * editor check. The server sends the SaveResult back to the sender. On success it refreshes the
 * client's overview data without opening the screen and sends the pool's detail for slot 0.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteCuriousPoolVariantPacket(CuriousPoolManager.PoolKey key, int variantSlot) {
    public static DeleteCuriousPoolVariantPacket decode(FriendlyByteBuf buffer) {
        // The two resource locations become the key's dimension and biome, followed by the slot,
        // matching encode; the slot is not range-checked here and goes to deleteVariant unchanged.
        return new DeleteCuriousPoolVariantPacket(
                new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()), buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(key.dimension());
        buffer.m_130085_(key.biome());
        buffer.m_130130_(variantSlot);
    }

    public static void handle(DeleteCuriousPoolVariantPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            CuriousPoolManager.SaveResult result = CuriousPoolManager.deleteVariant(player.m_20194_(), packet.key, packet.variantSlot);
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
                // Detail is sent for slot 0, not for the slot number that was deleted.
                CuriousPoolDetailPacket.sendTo(player, packet.key, 0);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(CuriousPoolManager.PoolKey key, int variantSlot) {
        PetRabbitMod.CHANNEL.sendToServer(new DeleteCuriousPoolVariantPacket(key, variantSlot));
    }
}
