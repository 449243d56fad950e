/*
 * Applies a server's giant parasol state packet to the parasol block entity at the packet's
 * position in the client's current level, passing on its animation, open target, binding count and
 * server game time.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.network.SyncGiantParasolStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Client-only landing for giant parasol packets. */
public final class GiantParasolClientSync {
    private GiantParasolClientSync() {}

    public static void apply(SyncGiantParasolStatePacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        // The pattern check skips the update when the object found at that position is not a
        // GiantSummerParasolBlockEntity, for example when the packet arrives after the block
        // changed.
        if (level.m_7702_(packet.pos()) instanceof GiantSummerParasolBlockEntity entity) {
            entity.applyClientState(packet.animationStep(), packet.animationTick(), packet.targetOpen(), packet.remoteBindingCount(), packet.serverGameTime());
        }
    }
}
