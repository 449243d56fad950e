/*
 * Copies a giant parasol block entity's animation state to clients. On the server, send reads the
 * step, tick, target-open flag, remote binding count and level time, and sends them to players
 * tracking the chunk for that position. On the client, handle passes the decoded packet to
 * GiantParasolClientSync.apply. encode and decode must keep the same field order.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.client.GiantParasolClientSync;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class SyncGiantParasolStatePacket {
    private final BlockPos pos;
    private final int animationStep;
    private final int animationTick;
    private final boolean targetOpen;
    private final int remoteBindingCount;
    /**
     * The level time from when the packet was built, sent so the client side can compare it
     * against its own clock.
     */
    private final long serverGameTime;

    public SyncGiantParasolStatePacket(
            BlockPos pos,
            int animationStep,
            int animationTick,
            boolean targetOpen,
            int remoteBindingCount,
            long serverGameTime
    ) {
        // The constructor keeps the result of pos.m_7949_() rather than the caller's instance.
        this.pos = pos.m_7949_();
        this.animationStep = animationStep;
        this.animationTick = animationTick;
        this.targetOpen = targetOpen;
        this.remoteBindingCount = remoteBindingCount;
        this.serverGameTime = serverGameTime;
    }

    /**
     * The six reads follow encode's order: position, step, tick, flag, binding count, then time.
     */
    public static SyncGiantParasolStatePacket decode(FriendlyByteBuf buf) {
        return new SyncGiantParasolStatePacket(
                buf.m_130135_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.readLong()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(this.pos);
        buf.m_130130_(this.animationStep);
        buf.m_130130_(this.animationTick);
        buf.writeBoolean(this.targetOpen);
        buf.m_130130_(this.remoteBindingCount);
        buf.writeLong(this.serverGameTime);
    }

    public static void handle(SyncGiantParasolStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs apply only on the client dist, so the client-only class is never
        // touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GiantParasolClientSync.apply(msg)));
        ctx.get().setPacketHandled(true);
    }

    public static void send(ServerLevel level, GiantSummerParasolBlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        // TRACKING_CHUNK reaches only players tracking the chunk the supplier returns for pos, so
        // distant players get no update.
        PetRabbitMod.CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)),
                new SyncGiantParasolStatePacket(
                        pos,
                        blockEntity.animationStep(),
                        blockEntity.animationTick(),
                        blockEntity.isTargetOpen(),
                        blockEntity.remoteBindingCount(),
                        level.m_46467_()
                )
        );
    }

    /**
     * Read-only accessors expose the decoded values to whatever applies the packet on the client.
     */
    public BlockPos pos() {
        return this.pos;
    }

    public int animationStep() {
        return this.animationStep;
    }

    public int animationTick() {
        return this.animationTick;
    }

    public boolean targetOpen() {
        return this.targetOpen;
    }

    public int remoteBindingCount() {
        return this.remoteBindingCount;
    }

    public long serverGameTime() {
        return this.serverGameTime;
    }
}
