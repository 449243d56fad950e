/*
 * Requests a new curious pool on the server for an optional dimension, one or more biomes and a
 * name. The dimension travels behind a boolean presence flag so that null can be sent. handle
 * checks editor rights, calls CuriousPoolManager.createPool and reports the result. On success it
 * also sends the player the pool overview.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.curious.CuriousPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CreateCuriousPoolPacket(ResourceLocation dimension, List<ResourceLocation> biomes, String name) {
    public static CreateCuriousPoolPacket decode(FriendlyByteBuf buffer) {
        // A false flag decodes the dimension as null. encode writes the flag as dimension != null,
        // so the flag and the optional id stay paired.
        ResourceLocation dimension = buffer.readBoolean() ? buffer.m_130281_() : null;
        int count = buffer.m_130242_();
        // At least one biome and at most 256 are allowed. A count of 0 or of 300 throws before any
        // biome id is read.
        if (count < 1 || count > 256) {
            throw new IllegalArgumentException("Invalid biome count");
        }
        List<ResourceLocation> biomes = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            biomes.add(buffer.m_130281_());
        }
        // The name is read last with a limit of 64, matching the 64 passed in encode.
        return new CreateCuriousPoolPacket(dimension, biomes, buffer.m_130136_(64));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.dimension != null);
        if (this.dimension != null) {
            buffer.m_130085_(this.dimension);
        }
        buffer.m_130130_(this.biomes.size());
        for (ResourceLocation biome : this.biomes) {
            buffer.m_130085_(biome);
        }
        buffer.m_130072_(this.name, 64);
    }

    public static void handle(CreateCuriousPoolPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (!CuriousPoolNetworkAccess.requireEditor(player)) {
                if (player != null) {
                    CuriousPoolOperationResultPacket.sendTo(player, new CuriousPoolManager.SaveResult(false, "petrabbit.message.curious_pool.no_permission"));
                }
                return;
            }
            CuriousPoolManager.SaveResult result = CuriousPoolManager.createPool(player.m_20194_(), packet.dimension, packet.biomes, packet.name);
            CuriousPoolOperationResultPacket.sendTo(player, result);
            if (result.success()) {
                CuriousPoolOverviewPacket.sendTo(player);
            }
        });
        context.setPacketHandled(true);
    }

    public static void send(ResourceLocation dimension, List<ResourceLocation> biomes, String name) {
        // List.copyOf throws on a null list or a null biome, and it fixes the biome list the
        // record keeps.
        PetRabbitMod.CHANNEL.sendToServer(new CreateCuriousPoolPacket(dimension, List.copyOf(biomes), name));
    }
}
