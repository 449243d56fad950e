package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.compat.carryon.CarryOnCompat;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to bind the rabbit the sender carries (Carry On) to the hutch the
 * sender aims at. It has no payload; CarryOnCompat does every check and sends every message.
 */
public record BindCarriedRabbitToHutchPacket() {

    public static BindCarriedRabbitToHutchPacket decode(FriendlyByteBuf buf) {
        return new BindCarriedRabbitToHutchPacket();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(BindCarriedRabbitToHutchPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) CarryOnCompat.bindCarriedRabbitToAimedHutch(player);
        });
        context.setPacketHandled(true);
    }

    public static void send() {
        PetRabbitMod.CHANNEL.sendToServer(new BindCarriedRabbitToHutchPacket());
    }
}
