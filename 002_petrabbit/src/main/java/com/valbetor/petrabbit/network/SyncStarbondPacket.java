/*
 * Sends a tamed pet rabbit's starbond state to clients: points, display name, mode, personality
 * and attack flag. The server builds the packet through sendToTracking, for everyone watching the
 * entity, or sendToClient, for one player. Both skip entities that are not PetRabbitEntity and
 * data that is null or untamed. On the client, handle stores the values with the current client
 * tick in PetRabbitMod.starbondStates, keyed by entity id, where each new packet replaces the
 * older entry.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.ClientTicks;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncStarbondPacket {
    private final int entityId;
    private final int points;
    private final String name;
    private final String modeName;
    private final String personalityName;
    private final boolean attackMode;

    public SyncStarbondPacket(int entityId, int points, String name, String modeName, String personalityName, boolean attackMode) {
        this.entityId = entityId;
        this.points = points;
        // Null strings become empty here, so encode always has a value to write and decode gives
        // back empty text, not null.
        this.name = name == null ? "" : name;
        this.modeName = modeName == null ? "" : modeName;
        this.personalityName = personalityName == null ? "" : personalityName;
        this.attackMode = attackMode;
    }

    public static SyncStarbondPacket decode(FriendlyByteBuf buf) {
        // The read bounds 64, 16 and 16 must match the write bounds in encode for the name, mode
        // and personality.
        return new SyncStarbondPacket(buf.readInt(), buf.readInt(), buf.m_130136_(64), buf.m_130136_(16), buf.m_130136_(16), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(points);
        buf.m_130072_(name, 64);
        buf.m_130072_(modeName, 16);
        buf.m_130072_(personalityName, 16);
        buf.writeBoolean(attackMode);
    }

    public static void handle(SyncStarbondPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            int now = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> ClientTicks::current);
            PetRabbitMod.starbondStates.put(pkt.entityId, new PetRabbitMod.ClientStarbondState(
                    pkt.points, pkt.name, pkt.modeName, pkt.personalityName, pkt.attackMode, now
            ));
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendToTracking(Entity entity, RabbitTameData data) {
        // Untamed rabbits, other entities and missing data return silently, so no packet is sent
        // for them.
        if (!(entity instanceof PetRabbitEntity) || data == null || !data.isTamed()) return;
        PetRabbitMod.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new SyncStarbondPacket(entity.m_19879_(), data.getStarbondPoints(), displayName(entity, data), modeName(data), personalityName(data), data.isAttackMode()));
    }

    public static void sendToClient(Entity entity, RabbitTameData data, ServerPlayer player) {
        // Adds a null player check to the same guards before sending to that single player.
        if (!(entity instanceof PetRabbitEntity) || data == null || !data.isTamed() || player == null) return;
        PetRabbitMod.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncStarbondPacket(entity.m_19879_(), data.getStarbondPoints(), displayName(entity, data), modeName(data), personalityName(data), data.isAttackMode()));
    }

    private static String displayName(Entity entity, RabbitTameData data) {
        // A rabbit uses the pet name from ensurePetName when it is non-blank; otherwise, or for a
        // non-rabbit, the entity's own name text is used.
        if (entity instanceof Rabbit rabbit) {
            String name = data.ensurePetName(rabbit);
            if (name != null && !name.isBlank()) return name;
        }
        return entity.m_7755_().getString();
    }

    private static String modeName(RabbitTameData data) {
        // A null mode is sent as an empty string; otherwise its name() is sent.
        return data.getMode() == null ? "" : data.getMode().name();
    }

    private static String personalityName(RabbitTameData data) {
        return data.getPersonality() == null ? "" : data.getPersonality().name();
    }
}
