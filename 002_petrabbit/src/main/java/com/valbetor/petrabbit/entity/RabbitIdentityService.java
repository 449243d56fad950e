/*
 * Keeps a tamed rabbit's pet name consistent across its tame data, BunnyIndex, a bound hutch, the
 * owner's tuft items and tracking clients. Explicit renames and name changes on the entity both
 * end in synchronize. Synchronize does nothing on the client, without a server, or for untamed
 * rabbits.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.item.StarfluffTuftItem;
import com.valbetor.petrabbit.network.SyncStarbondPacket;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class RabbitIdentityService {
    private RabbitIdentityService() {
    }

    /**
     * synchronize calls ensurePetName again and uses its return value as the name it pushes out.
     */
    public static void rename(PetRabbitEntity rabbit, RabbitTameData data, String name) {
        data.setPetName(name);
        data.ensurePetName(rabbit);
        synchronize(rabbit, data);
    }

    public static void acceptEntityName(
            PetRabbitEntity rabbit,
            @Nullable Component name,
            @Nullable ServerPlayer interactionOwner
    ) {
        // Null names are ignored, so removing a name never clears the stored pet name. Untamed
        // rabbits keep no pet name here.
        if (rabbit.m_9236_().f_46443_ || name == null) {
            return;
        }
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (data == null || !data.isTamed()) {
            return;
        }
        data.setPetName(name.getString());
        synchronize(rabbit, data, interactionOwner);
    }

    public static void synchronize(PetRabbitEntity rabbit, RabbitTameData data) {
        synchronize(rabbit, data, null);
    }

    public static void synchronize(
            PetRabbitEntity rabbit,
            RabbitTameData data,
            @Nullable ServerPlayer interactionOwner
    ) {
        MinecraftServer server = rabbit.m_20194_();
        if (server == null || rabbit.m_9236_().f_46443_ || !data.isTamed()) {
            return;
        }
        String name = data.ensurePetName(rabbit);
        BunnyIndex index = BunnyIndex.get(server);
        index.update(rabbit, data);
        // The hutch is refreshed only when its dimension resolves, the m_46749_ check passes, the
        // block entity there is a BunnyHutchBlockEntity, and it is bound to this rabbit's UUID.
        if (data.getHutchPos() != null && data.getHutchDimension() != null) {
            ServerLevel hutchLevel = BunnyIndex.level(server, data.getHutchDimension());
            if (hutchLevel != null
                    && hutchLevel.m_46749_(data.getHutchPos())
                    && hutchLevel.m_7702_(data.getHutchPos()) instanceof BunnyHutchBlockEntity hutch
                    && hutch.isBoundTo(rabbit.m_20148_())) {
                hutch.refreshBoundName(name);
            }
        }
        if (data.getOwnerUUID() != null) {
            ServerPlayer owner = server.m_6846_().m_11259_(data.getOwnerUUID());
            // If the owner is not found among online players, the player who supplied the name
            // stands in, but only when their UUID matches the stored owner.
            if (owner == null && interactionOwner != null && data.getOwnerUUID().equals(interactionOwner.m_20148_())) {
                owner = interactionOwner;
            }
            if (owner != null) {
                StarfluffTuftItem.refreshNames(owner, index);
            }
        }
        // Sent to tracking clients for every tamed rabbit handled on the server, even with no
        // owner or hutch.
        SyncStarbondPacket.sendToTracking(rabbit, data);
    }
}
