/*
 * Asks the server to copy a curious pool's entries from one pool key and variant to another,
 * carrying the entry list the client holds. On the server, handle checks editor rights and refuses
 * a copy onto the same key and variant. It then turns each EntryData into an EditableEntry and
 * calls CuriousPoolManager.copyEntries. The result goes back to the player, and a refreshed
 * overview follows only on success.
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

public final class CopyCuriousPoolPacket {
    private final CuriousPoolManager.PoolKey source;
    private final int sourceVariant;
    private final CuriousPoolManager.PoolKey target;
    private final int targetVariant;
    private final boolean enabled;
    private final List<CuriousPoolDetailPacket.EntryData> entries;

    public CopyCuriousPoolPacket(CuriousPoolManager.PoolKey source, int sourceVariant, CuriousPoolManager.PoolKey target, int targetVariant, boolean enabled, List<CuriousPoolDetailPacket.EntryData> entries) {
        this.source = source;
        this.sourceVariant = sourceVariant;
        this.target = target;
        this.targetVariant = targetVariant;
        this.enabled = enabled;
        // List.copyOf takes an unmodifiable snapshot and throws on a null list or a null element,
        // so later changes to the caller's list do not reach the packet.
        this.entries = List.copyOf(entries);
    }

    /**
     * Reads fields in exactly the order encode writes them: source key, source variant, target
     * key, target variant, enabled flag, then the counted entries. A change on one side must be
     * mirrored on the other.
     */
    public static CopyCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        CuriousPoolManager.PoolKey source = new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_());
        int sourceVariant = buffer.m_130242_();
        CuriousPoolManager.PoolKey target = new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_());
        int targetVariant = buffer.m_130242_();
        boolean enabled = buffer.readBoolean();
        int count = buffer.m_130242_();
        // The count is bounded before the ArrayList is sized, so a malformed count of, say, a
        // million throws here instead of allocating. Zero entries is accepted.
        if (count < 0 || count > 256) {
            throw new IllegalArgumentException("Invalid curious pool entry count");
        }
        List<CuriousPoolDetailPacket.EntryData> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Java evaluates arguments left to right, so this reads item id, label, weight and
            // enabled in the order encode writes them. The 128 limit matches the one used when
            // encoding.
            entries.add(new CuriousPoolDetailPacket.EntryData(buffer.m_130281_(), buffer.m_130136_(128), buffer.m_130242_(), buffer.readBoolean()));
        }
        return new CopyCuriousPoolPacket(source, sourceVariant, target, targetVariant, enabled, entries);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(this.source.dimension());
        buffer.m_130085_(this.source.biome());
        buffer.m_130130_(this.sourceVariant);
        buffer.m_130085_(this.target.dimension());
        buffer.m_130085_(this.target.biome());
        buffer.m_130130_(this.targetVariant);
        buffer.writeBoolean(this.enabled);
        buffer.m_130130_(this.entries.size());
        for (CuriousPoolDetailPacket.EntryData entry : this.entries) {
            buffer.m_130085_(entry.itemId());
            buffer.m_130072_(entry.label(), 128);
            buffer.m_130130_(entry.weight());
            buffer.writeBoolean(entry.enabled());
        }
    }

    public static void handle(CopyCuriousPoolPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            // Source and target must differ in key or in variant. Copying key A variant 2 onto key
            // A variant 3 goes ahead, while copying it onto key A variant 2 is refused.
            if (packet.source.equals(packet.target) && packet.sourceVariant == packet.targetVariant) {
                CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.invalid_copy_target"));
                return;
            }
            List<CuriousPoolManager.EditableEntry> entries = new ArrayList<>();
            for (CuriousPoolDetailPacket.EntryData entry : packet.entries) {
                entries.add(new CuriousPoolManager.EditableEntry(entry.itemId(), entry.label(), entry.weight(), entry.enabled()));
            }
            CuriousPoolManager.SaveResult result = CuriousPoolManager.copyEntries(player.m_20194_(), packet.source, packet.sourceVariant, packet.target, packet.targetVariant, packet.enabled, entries);
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.syncTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(CuriousPoolManager.PoolKey source, int sourceVariant, CuriousPoolManager.PoolKey target, int targetVariant, boolean enabled, List<CuriousPoolDetailPacket.EntryData> entries) {
        PetRabbitMod.CHANNEL.sendToServer(new CopyCuriousPoolPacket(source, sourceVariant, target, targetVariant, enabled, entries));
    }
}
