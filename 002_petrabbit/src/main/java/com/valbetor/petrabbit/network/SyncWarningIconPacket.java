/*
 * Tells one client whether a hostile is near a pet rabbit, so the client can show a warning icon.
 * The packet carries an entity id and the hostileNearby flag. On the client,
 * PetRabbitMod.wantedEntities is updated: true adds the id, and false removes it, so the map holds
 * only ids flagged true. encode and decode share the order: int, then boolean.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncWarningIconPacket {
    private final int entityId;
    private final boolean hostileNearby;

    public SyncWarningIconPacket(int entityId, boolean hostileNearby) {
        this.entityId = entityId;
        this.hostileNearby = hostileNearby;
    }

    public static SyncWarningIconPacket decode(FriendlyByteBuf buf) {
        return new SyncWarningIconPacket(buf.readInt(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(hostileNearby);
    }

    public static void handle(SyncWarningIconPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The map change runs as queued work, not in the handler call itself.
        ctx.get().enqueueWork(() -> {
            if (pkt.hostileNearby) {
                PetRabbitMod.wantedEntities.put(pkt.entityId, true);
            } else {
                PetRabbitMod.wantedEntities.remove(pkt.entityId);
            }
        });
        // The packet is marked handled right away, even though the queued change runs later.
        ctx.get().setPacketHandled(true);
    }

    public static void sendToClient(Entity entity, boolean show, ServerPlayer player) {
        // Entities other than a PetRabbitEntity send nothing, so the client map keeps only rabbit
        // ids.
        if (entity instanceof PetRabbitEntity) {
            // The show argument becomes hostileNearby, and the packet goes to the given player
            // alone.
            PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncWarningIconPacket(entity.m_19879_(), show));
        }
    }
}
