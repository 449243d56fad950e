/*
 * Registers two entity hooks for pet rabbits. An unload with removal reason class_5529.field_27002
 * is handed to the server's BunnyIndex.beginDimensionTransfer, and every load calls
 * initializeAfterServerEntityLoad on the rabbit.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;

public final class PetRabbitLifecycleHandler {
    private PetRabbitLifecycleHandler() {}

    public static void register() {
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof PetRabbitEntity rabbit && entity.method_35049() == class_1297.class_5529.field_27002) {
                BunnyIndex.get(world.method_8503()).beginDimensionTransfer(rabbit);
            }
        });
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof PetRabbitEntity rabbit) {
                rabbit.initializeAfterServerEntityLoad();
            }
        });
    }
}
