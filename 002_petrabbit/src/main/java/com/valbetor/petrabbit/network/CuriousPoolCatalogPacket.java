/*
 * Sends one player the dimension and biome catalog reported by CuriousPoolManager.catalog. sendTo
 * builds the list on the server and addresses it to that player. On the receiving side, handle
 * queues work that passes the list to CuriousPoolClientBridge.setCatalog only when running on the
 * client. On the wire, each dimension is its id followed by a counted list of biome ids.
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

public final class CuriousPoolCatalogPacket {
    private static final int MAX_DIMENSIONS = 256;
    /**
     * Decode rejects more than 256 dimensions, and more than 1024 biomes within any one dimension.
     * The biome limit applies per dimension, not to the total.
     */
    private static final int MAX_BIOMES = 1024;

    private final List<DimensionData> dimensions;

    public CuriousPoolCatalogPacket(List<DimensionData> dimensions) {
        // Copies only the outer list; each DimensionData still holds the biome list it was given.
        this.dimensions = List.copyOf(dimensions);
    }

    public static CuriousPoolCatalogPacket decode(FriendlyByteBuf buffer) {
        int dimensionCount = buffer.m_130242_();
        if (dimensionCount < 0 || dimensionCount > MAX_DIMENSIONS) {
            throw new IllegalArgumentException("Invalid dimension catalog");
        }
        List<DimensionData> dimensions = new ArrayList<>(dimensionCount);
        for (int index = 0; index < dimensionCount; index++) {
            ResourceLocation dimension = buffer.m_130281_();
            // The biome count is read right after each dimension id, mirroring the nested loop in
            // encode. A negative or oversized count throws and aborts the whole packet.
            int biomeCount = buffer.m_130242_();
            if (biomeCount < 0 || biomeCount > MAX_BIOMES) {
                throw new IllegalArgumentException("Invalid biome catalog");
            }
            List<ResourceLocation> biomes = new ArrayList<>(biomeCount);
            for (int biomeIndex = 0; biomeIndex < biomeCount; biomeIndex++) {
                biomes.add(buffer.m_130281_());
            }
            dimensions.add(new DimensionData(dimension, biomes));
        }
        return new CuriousPoolCatalogPacket(dimensions);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.dimensions.size());
        for (DimensionData dimension : this.dimensions) {
            buffer.m_130085_(dimension.dimension());
            buffer.m_130130_(dimension.biomes().size());
            for (ResourceLocation biome : dimension.biomes()) {
                buffer.m_130085_(biome);
            }
        }
    }

    public static void handle(CuriousPoolCatalogPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor.unsafeRunWhenOn runs the inner supplier only on the client dist, so a
        // dedicated server never touches the client bridge class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CuriousPoolClientBridge.setCatalog(packet.dimensions)));
        context.setPacketHandled(true);
    }

    public static void sendTo(ServerPlayer player) {
        List<DimensionData> dimensions = new ArrayList<>();
        for (CuriousPoolManager.DimensionCatalog dimension : CuriousPoolManager.catalog(player.m_20194_())) {
            dimensions.add(new DimensionData(dimension.dimension(), dimension.biomes()));
        }
        // PacketDistributor.PLAYER addresses the packet to this one player.
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CuriousPoolCatalogPacket(dimensions));
    }

    public record DimensionData(ResourceLocation dimension, List<ResourceLocation> biomes) {
    }
}
