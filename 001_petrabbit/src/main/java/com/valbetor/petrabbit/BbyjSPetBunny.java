/*
 * Mod entry point that Fabric calls once at startup to register blocks, block entities, entities,
 * items, screen handlers, item groups, world generation, event handlers and commands, then log a
 * single line. The two compost chances are added straight after ModItems.register() because they
 * read the item fields that call fills in. Each other registry or handler is reached only through
 * its static register() method, and all of them run in the fixed order written below.
 */
package com.valbetor.petrabbit;

import com.valbetor.petrabbit.command.BunnyCommands;
import com.valbetor.petrabbit.handler.AlfalfaGrowthHandler;
import com.valbetor.petrabbit.handler.BunnyTpHandler;
import com.valbetor.petrabbit.handler.ChunkBunnySpawnHandler;
import com.valbetor.petrabbit.handler.PetRabbitLifecycleHandler;
import com.valbetor.petrabbit.handler.StarbondEventHandler;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItemGroups;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModScreenHandlers;
import com.valbetor.petrabbit.registry.ModWorldGeneration;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.registry.CompostingChanceRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BbyjSPetBunny implements ModInitializer {
    /**
     * Also the logger name; the same string is written out literally as the identifier namespace
     * in RabbitTameAdvancement.
     */
    public static final String MOD_ID = "petrabbit";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModBlocks.register();
        ModBlockEntities.register();
        ModEntities.register();
        ModItems.register();
        // A chance of 1.0 means every poop put in a composter raises its level. The urine bottle's
        // 0.65 raises it on about 65 of every 100 inserts.
        CompostingChanceRegistry.INSTANCE.add(ModItems.BUNNY_POOP, 1.0F);
        CompostingChanceRegistry.INSTANCE.add(ModItems.BOTTLED_BUNNY_URINE, 0.65F);
        ModScreenHandlers.register();
        ModItemGroups.register();
        ModWorldGeneration.register();
        AlfalfaGrowthHandler.register();
        BunnyTpHandler.register();
        ChunkBunnySpawnHandler.register();
        PetRabbitLifecycleHandler.register();
        StarbondEventHandler.register();
        BunnyCommands.register();
        LOGGER.info("Initializing mossy's Pet Bunny Fabric port.");
    }
}
