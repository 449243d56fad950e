/*
 * Carries one entity id from client to server and turns off head carrying for a tamed pet rabbit
 * there. send builds the packet, and encode/decode move the id as a single int. handle queues the
 * work on the server, where it throttles each player through the shared LAST_TOGGLE map, checks
 * that the sender owns the tamed rabbit, and then either drops the rabbit or clears its carrier.
 */
package com.valbetor.petrabbit.network;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.HeadCarryHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * <b>客户端 → 服务端</b>：关闭已驯服兔子的头顶搬运。
 *
 * <p>服务端若兔子正在头顶，调 {@link HeadCarryHandler} 放下；否则清除搬运者。
 * 最后回动作栏一句提示。同一玩家的请求有短暂冷却。
 *
 * @see HeadCarryHandler
 */
public class ToggleHeadRabbitPacket {

    /**
     * The id is written as one int, so decode must read exactly what encode writes.
     */
    private final int entityId;

    public ToggleHeadRabbitPacket(int entityId) {
        this.entityId = entityId;
    }

    public static ToggleHeadRabbitPacket decode(FriendlyByteBuf buf) {
        return new ToggleHeadRabbitPacket(buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
    }

    /** 切换节流：记每个玩家最近一次处理切换的世界时间，{@value #TOGGLE_CD} tick 内忽略。 */
    private static final Map<UUID, Long> LAST_TOGGLE = new HashMap<>();
    /**
     * Example: after a request at time 100, a request at 111 is ignored because 111 - 100 = 11 <
     * 12, and one at 112 passes.
     */
    private static final long TOGGLE_CD = 12;

    public static void handle(ToggleHeadRabbitPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            long now = player.m_9236_().m_46467_();
            Long last = LAST_TOGGLE.get(player.m_20148_());
            if (last != null && now - last < TOGGLE_CD) return;
            // The time is stored only after the check passes, so requests sent during the cooldown
            // do not extend it.
            LAST_TOGGLE.put(player.m_20148_(), now);
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof PetRabbitEntity rabbit)) return;
            RabbitTameData tameData = RabbitTameData.get(rabbit);
            // A missing rabbit, missing tame data, an untamed rabbit or a sender who is not the
            // owner ends the request silently, with no message.
            if (tameData == null || !tameData.isTamed() || !tameData.isOwner(player)) return;
            // 无论当前由谁搬运，都直接关闭：在头顶就放下，否则清掉搬运者
            if (tameData.isHeadCarried()) {
                HeadCarryHandler.drop(rabbit, tameData, player);
            } else {
                tameData.setHeadCarrierUUID(null);
            }
            player.m_5661_(Component.m_237115_("petrabbit.message.head.disabled"), true);
        });
        // This is marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }

    public static void send(int entityId) {
        PetRabbitMod.CHANNEL.sendToServer(new ToggleHeadRabbitPacket(entityId));
    }
}
