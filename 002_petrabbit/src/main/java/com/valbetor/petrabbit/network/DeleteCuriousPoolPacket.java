/*
 * Client request to delete one or more curious pools, or to restore them when restore is set; the
 * server handles it. handle checks editor access, applies CuriousPoolManager.restorePool or
 * deletePool to each key in list order and stops at the first failure, then reports the last
 * result with CuriousPoolOperationResultPacket. A full overview that opens the screen follows only
 * on success.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteCuriousPoolPacket(List<CuriousPoolManager.PoolKey> keys, boolean restore) {
    public static DeleteCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // Decode accepts between 1 and 256 keys, but encode writes however many the list holds, so
        // the sender has to stay within that range.
        if (count < 1 || count > 256) {
            throw new IllegalArgumentException("Invalid pool count");
        }
        List<CuriousPoolManager.PoolKey> keys = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            keys.add(new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()));
        }
        return new DeleteCuriousPoolPacket(keys, buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(keys.size());
        for (CuriousPoolManager.PoolKey key : keys) {
            buffer.m_130085_(key.dimension());
            buffer.m_130085_(key.biome());
        }
        buffer.writeBoolean(restore);
    }

    public static void handle(DeleteCuriousPoolPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without editor rights nothing is changed, and a non-null sender gets the
            // no-permission message.
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            // Starting value for result. After decode, keys is never empty, so the loop always
            // replaces this with a real result from the manager.
            CuriousPoolManager.SaveResult result = new CuriousPoolManager.SaveResult(true, "petrabbit.message.curious_pool.restored");
            for (CuriousPoolManager.PoolKey key : packet.keys) {
                result = packet.restore
                        ? CuriousPoolManager.restorePool(player.m_20194_(), key)
                        : CuriousPoolManager.deletePool(player.m_20194_(), key);
                // Breaking here leaves the earlier keys already deleted or restored, and result
                // then holds the failing key's message.
                if (!result.success()) {
                    break;
                }
            }
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.sendTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(List<CuriousPoolManager.PoolKey> keys, boolean restore) {
        PetRabbitMod.CHANNEL.sendToServer(new DeleteCuriousPoolPacket(List.copyOf(keys), restore));
    }
}
