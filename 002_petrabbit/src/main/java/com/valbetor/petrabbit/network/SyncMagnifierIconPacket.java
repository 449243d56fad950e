/*
 * Tells one client whether to show the magnifier icon for an entity. Each packet carries an entity
 * id and a show flag. On the client, PetRabbitMod.magnifierEntities is updated: a true flag adds
 * the id, and a false flag removes it. encode and decode must keep the same field order, an int
 * then a boolean.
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

public class SyncMagnifierIconPacket {
    private final int entityId;
    private final boolean show;

    public SyncMagnifierIconPacket(int entityId, boolean show) {
        this.entityId = entityId;
        this.show = show;
    }

    public static SyncMagnifierIconPacket decode(FriendlyByteBuf buf) {
        return new SyncMagnifierIconPacket(buf.readInt(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(show);
    }

    public static void handle(SyncMagnifierIconPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The map update is queued rather than run directly in the handler.
        ctx.get().enqueueWork(() -> {
            if (pkt.show) {
                PetRabbitMod.magnifierEntities.put(pkt.entityId, true);
            } else {
                PetRabbitMod.magnifierEntities.remove(pkt.entityId);
            }
        });
        // The packet is marked handled at once, before the queued update has run.
        ctx.get().setPacketHandled(true);
    }

    public static void sendToClient(Entity entity, boolean show, ServerPlayer player) {
        // Entities that are not a PetRabbitEntity are ignored, so no packet is sent for them.
        if (entity instanceof PetRabbitEntity) {
            // Only the given player receives the packet, so each client's map follows its own
            // updates.
            PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncMagnifierIconPacket(entity.m_19879_(), show));
        }
    }
}
