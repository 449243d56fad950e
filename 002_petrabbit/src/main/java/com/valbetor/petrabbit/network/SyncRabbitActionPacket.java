/*
 * Sends a pet rabbit's current action state from the server to the players who can see it. On the
 * server, sendToTracking builds the packet from the entity's id and the given values. On the
 * client, handle stores the values with the current client tick in PetRabbitMod.actionStates.
 * Shorter constructor and sendToTracking overloads pass through defaults of not head-carried,
 * carrier -1 and no combat to the eight-argument forms.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.ClientTicks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncRabbitActionPacket {
    private final int entityId;
    private final int actionType;
    private final int actionTicks;
    private final int earPose;
    private final boolean sleeping;
    private final boolean headCarried;
    /**
     * -1 is the carrier id that the shorter overloads fill in when no carrier is given.
     */
    private final int carrierId;
    private final boolean combat;

    /**
     * Each shorter constructor fills in the next missing value and delegates, so every path ends
     * in the eight-argument constructor.
     */
    public SyncRabbitActionPacket(int entityId, int actionType, int actionTicks, int earPose, boolean sleeping) {
        this(entityId, actionType, actionTicks, earPose, sleeping, false, -1);
    }
    public SyncRabbitActionPacket(int entityId, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried) {
        this(entityId, actionType, actionTicks, earPose, sleeping, headCarried, -1);
    }
    public SyncRabbitActionPacket(int entityId, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried, int carrierId) {
        this(entityId, actionType, actionTicks, earPose, sleeping, headCarried, carrierId, false);
    }
    public SyncRabbitActionPacket(int entityId, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried, int carrierId, boolean combat) {
        this.entityId = entityId;
        this.actionType = actionType;
        this.actionTicks = actionTicks;
        this.earPose = earPose;
        this.sleeping = sleeping;
        this.headCarried = headCarried;
        this.carrierId = carrierId;
        this.combat = combat;
    }

    public static SyncRabbitActionPacket decode(FriendlyByteBuf buf) {
        // Arguments are read in the exact order encode writes them, and all are fixed width: five
        // ints of four bytes and three one-byte booleans, 23 bytes in all.
        return new SyncRabbitActionPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(actionType);
        buf.writeInt(actionTicks);
        buf.writeInt(earPose);
        buf.writeBoolean(sleeping);
        buf.writeBoolean(headCarried);
        buf.writeInt(carrierId);
        buf.writeBoolean(combat);
    }

    public static void handle(SyncRabbitActionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // now is taken from ClientTicks so the stored state records the client tick when the
            // packet arrived.
            int now = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> ClientTicks::current);
            // put replaces any earlier state for the same entity id, so the newest packet for a
            // rabbit wins.
            PetRabbitMod.actionStates.put(pkt.entityId, new PetRabbitMod.ClientRabbitActionState(
                    pkt.actionType, pkt.actionTicks, pkt.earPose, pkt.sleeping, pkt.headCarried, pkt.carrierId, pkt.combat, now
            ));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * These overloads fill in defaults in the same way as the constructors and all end in the
     * eight-argument form.
     */
    public static void sendToTracking(Entity entity, int actionType, int actionTicks, int earPose, boolean sleeping) {
        sendToTracking(entity, actionType, actionTicks, earPose, sleeping, false);
    }
    public static void sendToTracking(Entity entity, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried) {
        sendToTracking(entity, actionType, actionTicks, earPose, sleeping, headCarried, -1);
    }
    public static void sendToTracking(Entity entity, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried, int carrierId) {
        sendToTracking(entity, actionType, actionTicks, earPose, sleeping, headCarried, carrierId, false);
    }
    public static void sendToTracking(Entity entity, int actionType, int actionTicks, int earPose, boolean sleeping, boolean headCarried, int carrierId, boolean combat) {
        // TRACKING_ENTITY_AND_SELF reaches every player tracking the entity, plus the entity
        // itself when it is a player.
        PetRabbitMod.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new SyncRabbitActionPacket(entity.m_19879_(), actionType, actionTicks, earPose, sleeping, headCarried, carrierId, combat));
    }
}
