/*
 * Carries a rabbit's entity id from the client to the server so that its owner can cycle the
 * rabbit's mode with a key press. send puts it on the mod channel toward the server. On the
 * server, handle queues the work, drops the request silently unless every check passes, and then
 * hands the rabbit and the player to InteractionHandler.cycleModeFromKey.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.InteractionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record CommandRabbitModePacket(int rabbitId) {
    /**
     * Six squared, so the value from m_20280_ is compared against 36, not 6.
     */
    private static final double MAX_DISTANCE_SQUARED = 6.0D * 6.0D;

    public static CommandRabbitModePacket decode(FriendlyByteBuf buffer) {
        return new CommandRabbitModePacket(buffer.m_130242_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(this.rabbitId);
    }

    /**
     * The checks run in this order: sender present, entity found as a live PetRabbitEntity, tame
     * data present, tamed and owned by the sender, then the m_20280_ range check and the m_142582_
     * check. Any failure returns without replying to the client.
     */
    public static void handle(CommandRabbitModePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            Entity entity = player.m_9236_().m_6815_(packet.rabbitId());
            if (!(entity instanceof PetRabbitEntity rabbit) || rabbit.m_213877_()) {
                return;
            }
            RabbitTameData data = RabbitTameData.getIfExists(rabbit);
            if (data == null || !data.isTamed() || !data.isOwner(player)) {
                return;
            }
            if (player.m_20280_(rabbit) > MAX_DISTANCE_SQUARED || !player.m_142582_(rabbit)) {
                return;
            }
            InteractionHandler.cycleModeFromKey(rabbit, player);
        });
        context.setPacketHandled(true);
    }

    public static void send(int rabbitId) {
        PetRabbitMod.CHANNEL.sendToServer(new CommandRabbitModePacket(rabbitId));
    }
}
