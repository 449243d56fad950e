/*
 * Sends one player the list of curious pool summaries along with the server's fallback setting,
 * either to open the overview screen or only to refresh client data. sendTo(player) and
 * syncTo(player) both go through the private sendTo, which turns each
 * CuriousPoolManager.PoolSummary into a flat SummaryData and sends a single packet; the two differ
 * only in the openScreen flag. On the client, handle always syncs the summaries and the fallback
 * flag, and it opens the overview afterwards only when openScreen is set.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.CuriousPoolClientBridge;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class CuriousPoolOverviewPacket {
    /**
     * Upper bound on the summary count that decode accepts, so a count read from the wire cannot
     * size the list beyond 512 entries.
     */
    private static final int MAX_POOLS = 512;
    private final List<SummaryData> summaries;
    private final boolean openScreen;
    private final boolean fallbackEnabled;

    /**
     * This public constructor always sets openScreen and fallbackEnabled to true; the server path
     * uses the private constructor to choose both.
     */
    public CuriousPoolOverviewPacket(List<SummaryData> summaries) {
        this(summaries, true, true);
    }

    private CuriousPoolOverviewPacket(List<SummaryData> summaries, boolean openScreen, boolean fallbackEnabled) {
        // List.copyOf makes an unmodifiable copy and throws on a null list or null elements, so a
        // caller that later changes its own list does not change the packet.
        this.summaries = List.copyOf(summaries);
        this.openScreen = openScreen;
        this.fallbackEnabled = fallbackEnabled;
    }

    public List<SummaryData> summaries() {
        return summaries;
    }

    public boolean fallbackEnabled() {
        return fallbackEnabled;
    }

    public static CuriousPoolOverviewPacket decode(FriendlyByteBuf buffer) {
        boolean openScreen = buffer.readBoolean();
        boolean fallbackEnabled = buffer.readBoolean();
        // A negative count or one above MAX_POOLS ends decoding with an exception before the list
        // is allocated.
        int count = buffer.m_130242_();
        if (count < 0 || count > MAX_POOLS) {
            throw new IllegalArgumentException("Invalid curious pool count");
        }
        List<SummaryData> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Twelve values are read for each summary, in the order of the SummaryData components
            // and of encode: dimension, biome, name with limit 128, enabled, the three counts, the
            // four flags, then variantCount.
            entries.add(new SummaryData(
                    buffer.m_130281_(), buffer.m_130281_(), buffer.m_130136_(128), buffer.readBoolean(),
                    buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean(),
                    buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_()));
        }
        return new CuriousPoolOverviewPacket(entries, openScreen, fallbackEnabled);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(openScreen);
        buffer.writeBoolean(fallbackEnabled);
        // The count is written before the entries so that decode can check it and size its list.
        buffer.m_130130_(summaries.size());
        for (SummaryData data : summaries) {
            buffer.m_130085_(data.dimension());
            buffer.m_130085_(data.biome());
            buffer.m_130072_(data.name(), 128);
            buffer.writeBoolean(data.enabled());
            buffer.m_130130_(data.entryCount());
            buffer.m_130130_(data.enabledCount());
            buffer.m_130130_(data.enabledWeight());
            buffer.writeBoolean(data.customized());
            buffer.writeBoolean(data.customPool());
            buffer.writeBoolean(data.suppressed());
            buffer.writeBoolean(data.defaultPool());
            buffer.m_130130_(data.variantCount());
        }
    }

    public static void handle(CuriousPoolOverviewPacket packet, Supplier<NetworkEvent.Context> supplierContext) {
        NetworkEvent.Context context = supplierContext.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The sync runs in both branches, so the client data is updated before the screen
            // opens with the same list.
            if (packet.openScreen) {
                CuriousPoolClientBridge.syncOverview(packet.summaries, packet.fallbackEnabled);
                CuriousPoolClientBridge.openOverview(packet.summaries);
            } else {
                CuriousPoolClientBridge.syncOverview(packet.summaries, packet.fallbackEnabled);
            }
        }));
        context.setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player) {
        sendTo(player, true);
    }

    public static void syncTo(ServerPlayer player) {
        sendTo(player, false);
    }

    private static void sendTo(ServerPlayer player, boolean openScreen) {
        List<SummaryData> summaries = new ArrayList<>();
        // Summaries come from CuriousPoolManager for the value of player.m_20194_(); the fallback
        // flag in the same packet is read from that same value when the packet is sent.
        for (CuriousPoolManager.PoolSummary summary : CuriousPoolManager.summaries(player.m_20194_())) {
            summaries.add(new SummaryData(
                    summary.key().dimension(), summary.key().biome(), summary.name(), summary.enabled(),
                    summary.entryCount(), summary.enabledCount(), summary.enabledWeight(), summary.customized(),
                    summary.customPool(), summary.suppressed(), summary.defaultPool(), summary.variantCount()));
        }
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CuriousPoolOverviewPacket(summaries, openScreen, CuriousPoolManager.fallbackEnabled(player.m_20194_())));
    }

    public record SummaryData(ResourceLocation dimension, ResourceLocation biome, String name, boolean enabled,
                              int entryCount, int enabledCount, int enabledWeight, boolean customized,
                              boolean customPool, boolean suppressed, boolean defaultPool, int variantCount) {
        /**
         * Rebuilds a PoolKey from dimension and biome, the same pair the server took from
         * summary.key() in sendTo.
         */
        public com.valbetor.petrabbit.curious.CuriousPoolManager.PoolKey key() {
            return new com.valbetor.petrabbit.curious.CuriousPoolManager.PoolKey(dimension, biome);
        }
    }
}
