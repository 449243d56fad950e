/*
 * Sends a full edit of one curious pool from a client editor to the server: the key, a variant
 * slot, the pool's enabled flag and up to 256 entries. encode and decode mirror each other field
 * by field. handle runs on the server thread, refuses non-editors with a no-permission result, and
 * otherwise converts each entry to an EditableEntry and calls CuriousPoolManager.savePool. The
 * result is always sent back, and the overview is resynced only on success.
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

public final class SaveCuriousPoolPacket {
    private final CuriousPoolManager.PoolKey key;
    private final int variantSlot;
    private final boolean enabled;
    /**
     * These entries use the same EntryData record as the detail packet, so a pool the client
     * received can be sent back without conversion.
     */
    private final List<CuriousPoolDetailPacket.EntryData> entries;

    public SaveCuriousPoolPacket(
            CuriousPoolManager.PoolKey key,
            int variantSlot,
            boolean enabled,
            List<CuriousPoolDetailPacket.EntryData> entries
    ) {
        this.key = key;
        this.variantSlot = variantSlot;
        this.enabled = enabled;
        // An unmodifiable copy keeps the entry list fixed from construction until it is sent or
        // handled.
        this.entries = List.copyOf(entries);
    }

    public static SaveCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        // The key is read dimension first, then biome, matching encode; the variant slot and flag
        // follow in that order.
        CuriousPoolManager.PoolKey key = new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_());
        int variantSlot = buffer.m_130242_();
        boolean enabled = buffer.readBoolean();
        int count = buffer.m_130242_();
        // From zero to 256 entries are accepted, both ends included, so an empty pool can be
        // saved; 257 or a negative count aborts decoding before the list is allocated.
        if (count < 0 || count > 256) {
            throw new IllegalArgumentException("Invalid curious pool entry count");
        }
        List<CuriousPoolDetailPacket.EntryData> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Each entry's arguments are read in the order item id, label, weight, enabled, which
            // must stay in step with the four writes in encode's loop.
            entries.add(new CuriousPoolDetailPacket.EntryData(
                    buffer.m_130281_(),
                    buffer.m_130136_(128),
                    buffer.m_130242_(),
                    buffer.readBoolean()
            ));
        }
        return new SaveCuriousPoolPacket(key, variantSlot, enabled, entries);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(this.key.dimension());
        buffer.m_130085_(this.key.biome());
        buffer.m_130130_(this.variantSlot);
        buffer.writeBoolean(this.enabled);
        buffer.m_130130_(this.entries.size());
        for (CuriousPoolDetailPacket.EntryData entry : this.entries) {
            buffer.m_130085_(entry.itemId());
            // The bound of 128 here matches the 128 used by decode, so both sides agree on the
            // label's limit.
            buffer.m_130072_(entry.label(), 128);
            buffer.m_130130_(entry.weight());
            buffer.writeBoolean(entry.enabled());
        }
    }

    public static void handle(SaveCuriousPoolPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(
                            player,
                            new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission")
                    );
                }
                return;
            }

            // Network records become EditableEntry values one for one and in the same order, so
            // the saved pool keeps the client's order.
            List<CuriousPoolManager.EditableEntry> entries = new ArrayList<>();
            for (CuriousPoolDetailPacket.EntryData entry : packet.entries) {
                entries.add(new CuriousPoolManager.EditableEntry(
                        entry.itemId(),
                        entry.label(),
                        entry.weight(),
                        entry.enabled()
                ));
            }

            // The key, slot and flag pass straight to savePool, and this packet does no range
            // check on the variant slot.
            CuriousPoolManager.SaveResult result = CuriousPoolManager.savePool(
                    player.m_20194_(),
                    packet.key,
                    packet.variantSlot,
                    packet.enabled,
                    entries
            );
            CuriousPoolOperationResultPacket.sendTo(player, result);
            // A failed save leaves the client's overview as it was, and only the result message
            // tells it why.
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(
            CuriousPoolManager.PoolKey key,
            int variantSlot,
            boolean enabled,
            List<CuriousPoolDetailPacket.EntryData> entries
    ) {
        PetRabbitMod.CHANNEL.sendToServer(new SaveCuriousPoolPacket(key, variantSlot, enabled, entries));
    }
}
