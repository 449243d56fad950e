/*
 * Client-side startup that wires the mod's visuals into the game in a single pass. It asks the
 * parasol renderer to register its models and gives groups of blocks their render layers. It
 * registers three entity model layers with their model-data factories and hooks the starbond UI,
 * HUD and world-icon handlers. It binds the three container screens to their screen-handler types
 * and registers the entity and block-entity renderers. The registry calls only store factories, so
 * the game builds screens and renderers later, when a handler opens or an entity is drawn; all
 * eight pet rabbit types share one renderer class, and five other entity types reuse game renderer
 * classes through castRenderer.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.client.model.BunnyBackpackModel;
import com.valbetor.petrabbit.client.model.CustomRabbitModel;
import com.valbetor.petrabbit.client.model.SteveRabbitHeadModel;
import com.valbetor.petrabbit.client.renderer.GiantSummerParasolRenderer;
import com.valbetor.petrabbit.client.renderer.PetRabbitRenderer;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModScreenHandlers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_3886;
import net.minecraft.class_3929;
import net.minecraft.class_897;
import net.minecraft.class_913;
import net.minecraft.class_946;
import net.minecraft.class_963;
import net.minecraft.class_967;

/** Registers client models, renderers, screens, and local HUD handlers. */
@Environment(EnvType.CLIENT)
public final class BbyjSPetBunnyClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GiantSummerParasolRenderer.registerModels();
        registerBlockRenderLayers();
        EntityModelLayerRegistry.registerModelLayer(CustomRabbitModel.LAYER, CustomRabbitModel::getTexturedModelData);
        EntityModelLayerRegistry.registerModelLayer(BunnyBackpackModel.LAYER, BunnyBackpackModel::getTexturedModelData);
        EntityModelLayerRegistry.registerModelLayer(SteveRabbitHeadModel.LAYER,
                SteveRabbitHeadModel::getTexturedModelData);
        StarbondUiClientHandler.register();
        StarbondHudRenderer.register();
        RabbitWorldIconRenderer.register();
        // Each screen factory receives the handler, the player inventory and the title, which are
        // exactly the three arguments the screen constructors below take.
        class_3929.method_17542(ModScreenHandlers.BUNNY_ARMOR, BunnyArmorScreen::new);
        class_3929.method_17542(ModScreenHandlers.BUNNY_TOILET, BunnyToiletScreen::new);
        class_3929.method_17542(ModScreenHandlers.BUNNY_POOP_CLEANER, BunnyPoopCleanerScreen::new);
        // The eight rabbit types are registered one by one with the same renderer constructor, so
        // each new rabbit entity type needs its own line here.
        EntityRendererRegistry.register(ModEntities.PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.BLACK_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.BLUE_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.YELLOW_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.SMALL_WHITE_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.YELLOW_GRAY_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.GOLDEN_PET_RABBIT, PetRabbitRenderer::new);
        EntityRendererRegistry.register(ModEntities.WHITE_GRAY_PET_RABBIT, PetRabbitRenderer::new);
        // These five entity types reuse renderer classes from the game itself; the lambda passes
        // each new renderer through castRenderer so that its own generic entity type is accepted
        // for the mod's entity type.
        EntityRendererRegistry.register(ModEntities.WEIRD_ZOMBIE,
                context -> castRenderer(new class_3886(context)));
        EntityRendererRegistry.register(ModEntities.WEIRD_SKELETON,
                context -> castRenderer(new class_946(context)));
        EntityRendererRegistry.register(ModEntities.WEIRD_WITHER_SKELETON,
                context -> castRenderer(new class_967(context)));
        EntityRendererRegistry.register(ModEntities.WEIRD_IRON_GOLEM,
                context -> castRenderer(new class_913(context)));
        EntityRendererRegistry.register(ModEntities.BUNNY_POOP_CLEANER,
                context -> castRenderer(new class_963(context)));
        BlockEntityRendererRegistry.register(ModBlockEntities.GIANT_SUMMER_PARASOL, GiantSummerParasolRenderer::new);
    }

    /**
     * Puts the fur blocks and urine on one render layer, and the poop, the seven wooden toilets,
     * the hutch and both alfalfa blocks on another; a block in neither list keeps the default
     * layer.
     */
    private static void registerBlockRenderLayers() {
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(),
                ModBlocks.BLACK_BUNNY_FUR, ModBlocks.WHITE_BUNNY_FUR, ModBlocks.BLUE_BUNNY_FUR,
                ModBlocks.YELLOW_BUNNY_FUR, ModBlocks.BUNNY_URINE);
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23581(),
                ModBlocks.BUNNY_POOP, ModBlocks.OAK_BUNNY_TOILET, ModBlocks.SPRUCE_BUNNY_TOILET,
                ModBlocks.BIRCH_BUNNY_TOILET, ModBlocks.JUNGLE_BUNNY_TOILET, ModBlocks.ACACIA_BUNNY_TOILET,
                ModBlocks.DARK_OAK_BUNNY_TOILET, ModBlocks.CHERRY_BUNNY_TOILET, ModBlocks.BUNNY_HUTCH,
                ModBlocks.WILD_ALFALFA, ModBlocks.ALFALFA_CROP);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_1297> class_897<T> castRenderer(class_897<?> renderer) {
        return (class_897<T>) renderer;
    }
}
