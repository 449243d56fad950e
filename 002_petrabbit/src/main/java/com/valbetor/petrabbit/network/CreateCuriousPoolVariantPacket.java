/*
 * Asks the server to add a new variant to a curious pool, seeded from sourceSlot. The handler
 * checks editor rights and scans slots 1 to 4 for the first one that
 * CuriousPoolManager.variantExists reports as absent. It then calls createVariant. On success it
 * refreshes the overview and opens the detail view on the scanned slot.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CreateCuriousPoolVariantPacket(CuriousPoolManager.PoolKey key, int sourceSlot) {
    public static CreateCuriousPoolVariantPacket decode(FriendlyByteBuf buffer) {
        return new CreateCuriousPoolVariantPacket(new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()), buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(this.key.dimension());
        buffer.m_130085_(this.key.biome());
        buffer.m_130130_(this.sourceSlot);
    }

    public static void handle(CreateCuriousPoolVariantPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            // First free slot, which the new variant is expected to occupy
            int targetSlot = -1;
            // The scan runs before createVariant because afterwards the new variant would fill
            // that slot and the scan would pass over it. Slot 0 is never scanned. If slots 1
            // through 4 all exist, targetSlot stays -1 and the detail request is made with -1.
            for (int slot = 1; slot < 5; slot++) {
                if (!CuriousPoolManager.variantExists(player.m_20194_(), packet.key, slot)) { targetSlot = slot; break; }
            }
            CuriousPoolManager.SaveResult result = CuriousPoolManager.createVariant(player.m_20194_(), packet.key, packet.sourceSlot);
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
                // Uses the scanned slot rather than sourceSlot, so the detail view opens on the
                // slot found free before creation.
                CuriousPoolDetailPacket.sendTo(player, packet.key, targetSlot);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(CuriousPoolManager.PoolKey key, int sourceSlot) {
        PetRabbitMod.CHANNEL.sendToServer(new CreateCuriousPoolVariantPacket(key, sourceSlot));
    }
}
