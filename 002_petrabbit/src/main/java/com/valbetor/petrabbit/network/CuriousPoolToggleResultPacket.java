/*
 * Reports to one player the outcome of switching a set of curious pools on or off: the affected
 * keys, whether the save succeeded, the resulting enabled state and a message key. sendTo takes
 * success and the message from a SaveResult, while the enabled flag comes separately from the
 * caller. On the client, handle queues CuriousPoolClientBridge.onToggleResult with all four
 * values.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.CuriousPoolClientBridge;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record CuriousPoolToggleResultPacket(
        List<CuriousPoolManager.PoolKey> keys,
        boolean success,
        boolean enabled,
        String messageKey
) {
    /**
     * Bounds the key count that decode accepts; decode also rejects an empty list, so every
     * decoded toggle result names at least one pool.
     */
    private static final int MAX_KEYS = 512;

    public CuriousPoolToggleResultPacket {
        // The compact constructor swaps keys for an unmodifiable copy, which covers both the
        // decode path and sendTo.
        keys = List.copyOf(keys);
    }

    public static CuriousPoolToggleResultPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        if (count < 1 || count > MAX_KEYS) {
            throw new IllegalArgumentException("Invalid curious pool key count");
        }
        List<CuriousPoolManager.PoolKey> keys = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            keys.add(new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_()));
        }
        // Java evaluates arguments left to right, so success, enabled and then the message are
        // read after the keys, in the order encode writes them.
        return new CuriousPoolToggleResultPacket(keys, buffer.readBoolean(), buffer.readBoolean(), buffer.m_130136_(160));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(keys.size());
        for (CuriousPoolManager.PoolKey key : keys) {
            buffer.m_130085_(key.dimension());
            buffer.m_130085_(key.biome());
        }
        buffer.writeBoolean(success);
        buffer.writeBoolean(enabled);
        buffer.m_130072_(messageKey, 160);
    }

    public static void handle(CuriousPoolToggleResultPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CuriousPoolClientBridge.onToggleResult(
                packet.keys, packet.success, packet.enabled, packet.messageKey)));
        context.setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player, List<CuriousPoolManager.PoolKey> keys, CuriousPoolManager.SaveResult result, boolean enabled) {
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new CuriousPoolToggleResultPacket(keys, result.success(), enabled, result.messageKey()));
    }
}
