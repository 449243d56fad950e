/*
 * Carries what the client's detail view needs for one curious pool variant: the pool key, the
 * selected slot, the pool name and flags, a summary per variant, that variant's entries and five
 * lucky mappings. On the server, sendTo first checks that the requested variant exists, then
 * gathers these values from CuriousPoolManager and sends them to one player. On the client, handle
 * passes the decoded packet to CuriousPoolClientBridge.openDetail. decode validates every count
 * and slot index, so a malformed buffer throws instead of producing a half-valid packet.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.CuriousPoolClientBridge;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class CuriousPoolDetailPacket {
    private final CuriousPoolManager.PoolKey key;
    private final int selectedVariant;
    private final String name;
    private final boolean enabled;
    private final boolean customPool;
    private final List<VariantSummaryData> variants;
    private final List<EntryData> entries;
    /**
     * After decode this holds exactly five values, each between 0 and 4.
     */
    private final List<Integer> luckyMappings;

    public CuriousPoolDetailPacket(CuriousPoolManager.PoolKey key, int selectedVariant, String name, boolean enabled, boolean customPool, List<VariantSummaryData> variants, List<EntryData> entries, List<Integer> luckyMappings) {
        this.key = key;
        this.selectedVariant = selectedVariant;
        this.name = name;
        this.enabled = enabled;
        this.customPool = customPool;
        // All three lists are stored as unmodifiable copies, so the accessors below can return
        // them directly without the lists being altered.
        this.variants = List.copyOf(variants);
        this.entries = List.copyOf(entries);
        this.luckyMappings = List.copyOf(luckyMappings);
    }

    public CuriousPoolManager.PoolKey key() { return this.key; }
    public String name() { return this.name; }

    public int selectedVariant() { return this.selectedVariant; }

    public boolean enabled() { return this.enabled; }

    public boolean customPool() { return this.customPool; }

    public List<EntryData> entries() { return this.entries; }

    public List<VariantSummaryData> variants() { return this.variants; }

    public List<Integer> luckyMappings() { return this.luckyMappings; }

    /**
     * One row of the variant list. Its field order is the wire order that encode and decode both
     * follow.
     */
    public record VariantSummaryData(int slot, String name, int entryCount, int enabledCount, int enabledWeight, boolean customized, boolean initial) {}

    public static CuriousPoolDetailPacket decode(FriendlyByteBuf buffer) {
        CuriousPoolManager.PoolKey key = new CuriousPoolManager.PoolKey(buffer.m_130281_(), buffer.m_130281_());
        int selectedVariant = buffer.m_130242_();
        // Variant slots run from 0 to 4, so a value of 5 or -1 is refused.
        if (selectedVariant < 0 || selectedVariant >= 5) {
            throw new IllegalArgumentException("Invalid curious pool variant");
        }
        String name = buffer.m_130136_(128);
        boolean enabled = buffer.readBoolean();
        boolean customPool = buffer.readBoolean();
        int variantCount = buffer.m_130242_();
        // Between one and five summaries are allowed, so an empty list throws. The entry list
        // below, by contrast, may be empty.
        if (variantCount <= 0 || variantCount > 5) {
            throw new IllegalArgumentException("Invalid curious pool variant count");
        }
        List<VariantSummaryData> variants = new ArrayList<>(variantCount);
        for (int index = 0; index < variantCount; index++) {
            // Java evaluates arguments left to right, so this one call reads slot, name, entry
            // count, enabled count, enabled weight, customized and initial in the order encode
            // writes them.
            variants.add(new VariantSummaryData(buffer.m_130242_(), buffer.m_130136_(128), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean()));
        }
        int count = buffer.m_130242_();
        if (count < 0 || count > 256) {
            throw new IllegalArgumentException("Invalid curious pool entry count");
        }
        List<EntryData> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            entries.add(new EntryData(buffer.m_130281_(), buffer.m_130136_(128), buffer.m_130242_(), buffer.readBoolean()));
        }
        int mappingCount = buffer.m_130242_();
        // Exactly five mappings are required, and each must name a slot from 0 to 4.
        if (mappingCount != 5) {
            throw new IllegalArgumentException("Invalid curious lucky mapping count");
        }
        List<Integer> luckyMappings = new ArrayList<>(mappingCount);
        for (int index = 0; index < mappingCount; index++) {
            int target = buffer.m_130242_();
            if (target < 0 || target >= 5) {
                throw new IllegalArgumentException("Invalid curious lucky variant");
            }
            luckyMappings.add(target);
        }
        return new CuriousPoolDetailPacket(key, selectedVariant, name, enabled, customPool, variants, entries, luckyMappings);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130085_(this.key.dimension());
        buffer.m_130085_(this.key.biome());
        buffer.m_130130_(this.selectedVariant);
        buffer.m_130072_(this.name, 128);
        buffer.writeBoolean(this.enabled);
        buffer.writeBoolean(this.customPool);
        buffer.m_130130_(this.variants.size());
        for (VariantSummaryData variant : this.variants) {
            buffer.m_130130_(variant.slot());
            buffer.m_130072_(variant.name(), 128);
            buffer.m_130130_(variant.entryCount());
            buffer.m_130130_(variant.enabledCount());
            buffer.m_130130_(variant.enabledWeight());
            buffer.writeBoolean(variant.customized());
            buffer.writeBoolean(variant.initial());
        }
        buffer.m_130130_(this.entries.size());
        for (EntryData entry : this.entries) {
            buffer.m_130085_(entry.itemId());
            buffer.m_130072_(entry.label(), 128);
            buffer.m_130130_(entry.weight());
            buffer.writeBoolean(entry.enabled());
        }
        // luckyMappings must hold exactly five values between 0 and 4, or decode on the client
        // throws.
        buffer.m_130130_(this.luckyMappings.size());
        for (Integer mapping : this.luckyMappings) {
            buffer.m_130130_(mapping);
        }
    }

    public static void handle(CuriousPoolDetailPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The queued work reaches the client bridge only on the client dist, which keeps
        // openDetail off a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CuriousPoolClientBridge.openDetail(packet)));
        context.setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player, CuriousPoolManager.PoolKey key) {
        // Opens slot 0, the lowest slot decode accepts.
        sendTo(player, key, 0);
    }

    public static void sendTo(ServerPlayer player, CuriousPoolManager.PoolKey key, int selectedVariant) {
        // For a missing variant the player gets an invalid_variant result and the overview, and no
        // detail packet is sent.
        if (!CuriousPoolManager.variantExists(player.m_20194_(), key, selectedVariant)) {
            CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.invalid_variant"));
            CuriousPoolOverviewPacket.sendTo(player);
            return;
        }
        CuriousPoolManager.PoolVariantView view = CuriousPoolManager.variantView(player.m_20194_(), key, selectedVariant);
        List<VariantSummaryData> variants = new ArrayList<>();
        // Summaries cover the whole key, while the entries come only from the single view fetched
        // above.
        for (CuriousPoolManager.VariantSummary variant : CuriousPoolManager.variantSummaries(player.m_20194_(), key)) {
            variants.add(new VariantSummaryData(variant.slot(), variant.name(), variant.entryCount(), variant.enabledCount(), variant.enabledWeight(), variant.customized(), variant.initial()));
        }
        List<EntryData> entries = new ArrayList<>();
        for (CuriousPoolManager.EntryView entry : view.entries()) {
            // Entries whose stack satisfies m_41619_ are skipped, so fewer entries can be sent
            // than view.entries() holds.
            if (entry.stack().m_41619_()) {
                continue;
            }
            // The item travels as its id from BuiltInRegistries.f_257033_, which is what the
            // ResourceLocation in EntryData carries, rather than as a stack.
            entries.add(new EntryData(BuiltInRegistries.f_257033_.m_7981_(entry.stack().m_41720_()), entry.label(), entry.weight(), entry.enabled()));
        }
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CuriousPoolDetailPacket(key, selectedVariant, view.poolName(), view.enabled(), view.customPool(), variants, entries, CuriousPoolManager.luckyMappings(player.m_20194_(), key)));
    }

    /**
     * CopyCuriousPoolPacket uses this record too and writes its four fields in the same order,
     * with the same 128 label limit.
     */
    public record EntryData(ResourceLocation itemId, String label, int weight, boolean enabled) {}
}
