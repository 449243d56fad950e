/*
 * Asks the server to enable or disable several curious pools at once, given by their keys. decode
 * accepts 1 to 512 keys, each read as dimension then biome, followed by a single flag for all of
 * them. handle runs on the server thread and calls CuriousPoolManager.setPoolsEnabled for editors.
 * It answers with CuriousPoolToggleResultPacket in every case where a sender exists, and resyncs
 * the overview only on success.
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

public record ToggleCuriousPoolPacket(List<CuriousPoolManager.PoolKey> keys, boolean enabled) {
    private static final int MAX_KEYS = 512;

    public ToggleCuriousPoolPacket {
        // The compact constructor swaps in an unmodifiable copy, so the record never holds the
        // caller's mutable list.
        keys = List.copyOf(keys);
    }

    public static ToggleCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // An empty list or more than 512 keys aborts decoding before anything is allocated; for
        // example, 513 keys are rejected.
        if (count < 1 || count > MAX_KEYS) {
            throw new IllegalArgumentException("Invalid curious pool key count");
        }
        List<CuriousPoolManager.PoolKey> keys = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            keys.add(new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()));
        }
        // The flag comes after all keys, matching encode, and applies to every key in the list.
        return new ToggleCuriousPoolPacket(keys, buffer.readBoolean());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.keys.size());
        for (CuriousPoolManager.PoolKey key : this.keys) {
            buffer.m_130085_(key.dimension());
            buffer.m_130085_(key.biome());
        }
        buffer.writeBoolean(this.enabled);
    }

    public static void handle(
            ToggleCuriousPoolPacket packet,
            Supplier<NetworkEvent.Context> contextSupplier
    ) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                // A refusal still echoes the requested keys and flag, so the client can tell which
                // toggle was denied.
                if (player != null) {
                    CuriousPoolToggleResultPacket.sendTo(
                            player,
                            packet.keys,
                            new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"),
                            packet.enabled
                    );
                }
                return;
            }

            CuriousPoolManager.SaveResult result = CuriousPoolManager.setPoolsEnabled(
                    player.m_20194_(),
                    packet.keys,
                    packet.enabled
            );
            // Success and failure both reply with the same keys and flag, along with the result
            // from setPoolsEnabled.
            CuriousPoolToggleResultPacket.sendTo(player, packet.keys, result, packet.enabled);
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(List<CuriousPoolManager.PoolKey> keys, boolean enabled) {
        PetRabbitMod.CHANNEL.sendToServer(new ToggleCuriousPoolPacket(keys, enabled));
    }
}
