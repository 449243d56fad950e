/*
 * Gate for the curious pool edit packets: a non-null player passes when m_20310_(2) holds.
 * Otherwise any present player is sent the no_permission message, and false is returned.
 */
package com.valbetor.petrabbit.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class CuriousPoolNetworkAccess {
    private CuriousPoolNetworkAccess() {
    }

    static boolean requireEditor(ServerPlayer player) {
        if (player != null && player.m_20310_(2)) {
            return true;
        }
        if (player != null) {
            player.m_5661_(Component.m_237115_("petrabbit.message.curious_pool.no_permission"), true);
        }
        return false;
    }
}
