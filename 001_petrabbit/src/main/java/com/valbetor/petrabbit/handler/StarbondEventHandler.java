/*
 * Credits tamed pet rabbits after a death on the server. Deaths in other world types, and of
 * entities that isHostileKillTarget rejects, are ignored. The damage source's attacker and its
 * direct entity are each considered once. A tamed rabbit as the source gets credit with no player,
 * and a player as the source credits each of its living tamed rabbits near both the player and the
 * victim.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

/**
 * Awards kill participation to tamed rabbits when a hostile mob dies.
 */
public final class StarbondEventHandler {
    /**
     * Used both to widen the player's box and, squared, as the distance limit to the victim, so a
     * rabbit must be close to both.
     */
    private static final double KILL_RANGE = 24.0;

    private StarbondEventHandler() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register(StarbondEventHandler::afterDeath);
    }

    private static void afterDeath(class_1309 killed, class_1282 damageSource) {
        if (!(killed.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        if (!CombatTargeting.isHostileKillTarget(killed)) {
            return;
        }

        class_1297 attacker = damageSource.method_5529();
        class_1297 direct = damageSource.method_5526();

        awardNearbyParticipant(serverWorld, attacker, killed);
        // Skipped when both are the same object, so a direct kill is not credited twice. A null
        // source does nothing, because awardNearbyParticipant returns after its instanceof tests.
        if (direct != attacker) {
            awardNearbyParticipant(serverWorld, direct, killed);
        }
    }

    private static void awardNearbyParticipant(class_3218 serverWorld, class_1297 source, class_1309 killed) {
        if (source instanceof PetRabbitEntity rabbit && rabbit.isPetRabbitTamed()) {
            rabbit.awardKillParticipation(null);
            return;
        }

        if (!(source instanceof class_1657 player)) {
            return;
        }

        // The box only narrows the search around the player. The filter then keeps rabbits within
        // 576 squared distance (24 blocks) of the killed entity that the player owns.
        List<PetRabbitEntity> rabbits = serverWorld.method_8390(
                PetRabbitEntity.class,
                player.method_5829().method_1014(KILL_RANGE),
                entity -> entity.method_5805()
                        && entity.isPetRabbitTamed()
                        && entity.isOwner(player)
                        && entity.method_5858(killed) <= KILL_RANGE * KILL_RANGE
        );

        for (PetRabbitEntity rabbit : rabbits) {
            rabbit.awardKillParticipation(player);
        }
    }
}
