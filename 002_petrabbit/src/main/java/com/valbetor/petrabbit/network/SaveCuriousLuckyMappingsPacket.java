/*
 * Carries one pool key and five variant targets from a client editor to the server, where they are
 * stored as lucky mappings. send builds the packet on the client, and encode and decode write and
 * read the same fields in the same order. handle runs on the server thread: it checks editor
 * rights, calls CuriousPoolManager.setLuckyMappings and replies with the result. The overview is
 * resynced only when that save succeeds.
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

public final class SaveCuriousLuckyMappingsPacket {
    private final CuriousPoolManager.PoolKey baseKey;
    private final List<Integer> mappings;

    public SaveCuriousLuckyMappingsPacket(CuriousPoolManager.PoolKey baseKey, List<Integer> mappings) {
        this.baseKey = baseKey;
        // List.copyOf takes an unmodifiable snapshot, so later edits to the caller's list never
        // reach the packet, and a null element throws here.
        this.mappings = List.copyOf(mappings);
    }

    public static SaveCuriousLuckyMappingsPacket decode(FriendlyByteBuf buffer) {
        // Both reads follow encode's order, dimension first and then biome; swapping them would
        // give a different key.
        CuriousPoolManager.PoolKey baseKey = new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_());
        int count = buffer.m_130242_();
        // Exactly five mappings are accepted, and any other count stops decoding before the list
        // is allocated.
        if (count != 5) {
            throw new IllegalArgumentException("Invalid curious lucky mapping count");
        }

        List<Integer> mappings = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            int target = buffer.m_130242_();
            // Each target must name one of the five variants, 0 through 4; for example [4, 0, 1,
            // 2, 3] passes, while any 5 or -1 aborts the whole packet.
            if (target < 0 || target >= 5) {
                throw new IllegalArgumentException("Invalid curious lucky variant");
            }
            mappings.add(target);
        }
        return new SaveCuriousLuckyMappingsPacket(baseKey, mappings);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(this.baseKey.dimension());
        buffer.m_130085_(this.baseKey.biome());
        buffer.m_130130_(this.mappings.size());
        for (Integer mapping : this.mappings) {
            buffer.m_130130_(mapping);
        }
    }

    public static void handle(SaveCuriousLuckyMappingsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The check and the save run later on the main thread, while the network thread only marks
        // the packet handled below.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                // With no sender there is nobody to tell, so the refusal is silent.
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(
                            player,
                            new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission")
                    );
                }
                return;
            }

            CuriousPoolManager.SaveResult result = CuriousPoolManager.setLuckyMappings(
                    player.m_20194_(),
                    packet.baseKey,
                    packet.mappings
            );
            CuriousPoolOperationResultPacket.sendTo(player, result);
            // On failure only the result message goes out, and the overview the client already has
            // stays as it was.
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(CuriousPoolManager.PoolKey baseKey, List<Integer> mappings) {
        PetRabbitMod.CHANNEL.sendToServer(new SaveCuriousLuckyMappingsPacket(baseKey, mappings));
    }
}
