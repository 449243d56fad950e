/*
 * Wires the mod's client-only input, model and rendering pieces into Forge's mod event bus during
 * startup. Each static handler answers one registration event: key mappings, extra block models
 * and their replacement after baking, entity model layers, entity and block-entity renderers, and
 * finally the screen factories and block render layers set during client setup. The handlers share
 * no state. The only order that matters is Forge's own: extra model locations are registered
 * before baking, and the baking result is changed afterwards.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.client.model.BunnyBackpackModel;
import com.valbetor.petrabbit.client.model.CustomRabbitModel;
import com.valbetor.petrabbit.client.model.GiantParasolTerrainModels;
import com.valbetor.petrabbit.client.model.GuiIconModels;
import com.valbetor.petrabbit.client.model.SteveRabbitHeadModel;
import com.valbetor.petrabbit.client.renderer.BunnyBallRenderer;
import com.valbetor.petrabbit.client.renderer.CustomRabbitRenderer;
import com.valbetor.petrabbit.client.renderer.GiantSummerParasolRenderer;
import com.valbetor.petrabbit.client.renderer.WeirdLightningRenderer;
import com.valbetor.petrabbit.client.renderer.WeirdSkeletonRenderer;
import com.valbetor.petrabbit.client.renderer.WeirdWitherSkeletonRenderer;
import com.valbetor.petrabbit.client.renderer.WeirdZombieRenderer;
import com.valbetor.petrabbit.menu.BunnyArmorMenu;
import com.valbetor.petrabbit.menu.BunnyPoopCleanerMenu;
import com.valbetor.petrabbit.menu.BunnyToiletMenu;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Subscribes on the MOD bus and only for the client distribution, so none of these handlers run on
 * a dedicated server, which lacks the client classes they reference.
 */
@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Registers the three key mappings held as static fields by the client handlers, so the game
     * knows them and they can be rebound.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(StarbondUiClientHandler.CYCLE_HUD_POSITION_KEY);
        event.register(CuriousPoolClientHandler.OPEN_CURIOUS_POOL_KEY);
        event.register(CarryOnHutchClientHandler.BUNNY_COMMAND_KEY);
    }

    /**
     * Adds these parasol model locations to those the model loader bakes, so they are in the baked
     * set by the time replaceInventoryModels runs. GuiIconModels adds its own locations through
     * the same event.
     */
    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Each location is a model path, without extension, in the petrabbit namespace under
        // block/.
        event.register(new ResourceLocation("petrabbit", "block/giant_summer_parasol_base"));
        event.register(new ResourceLocation("petrabbit", "block/giant_summer_parasol_pole"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_pink_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_cream_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_wood_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_dark_wood_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_control_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_control_inactive_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_trim_pink_marker"));
        event.register(new ResourceLocation("petrabbit", "block/parasol_prototype_trim_cream_marker"));
        GuiIconModels.registerAdditional(event);
    }

    /**
     * Runs once baking is done and passes the same event first to the parasol terrain replacement
     * and then to the GUI icon replacement.
     */
    @SubscribeEvent
    public static void replaceInventoryModels(ModelEvent.ModifyBakingResult event) {
        GiantParasolTerrainModels.replaceBlockModels(event);
        GuiIconModels.replaceInventoryModels(event);
    }

    /**
     * Gives each custom model layer its shape factory. The rabbit model has two layers, a normal
     * body and a weird body, each built by its own factory method.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(CustomRabbitModel.LAYER, CustomRabbitModel::createBodyLayer);
        event.registerLayerDefinition(CustomRabbitModel.WEIRD_LAYER, CustomRabbitModel::createWeirdBodyLayer);
        event.registerLayerDefinition(BunnyBackpackModel.LAYER, BunnyBackpackModel::createBodyLayer);
        event.registerLayerDefinition(SteveRabbitHeadModel.LAYER, SteveRabbitHeadModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The parasol block entity gets its own renderer, built through a constructor reference
        // that must fit Forge's block entity renderer provider.
        event.registerBlockEntityRenderer(ModBlockEntities.GIANT_SUMMER_PARASOL.get(), GiantSummerParasolRenderer::new);

        // From here through GOLDEN_PET_RABBIT, seven variant entity types share the plain
        // CustomRabbitRenderer constructor.
        event.registerEntityRenderer(ModEntities.PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.BLUE_PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.YELLOW_PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.SMALL_WHITE_PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.YELLOW_GRAY_PET_RABBIT.get(), CustomRabbitRenderer::new);
        event.registerEntityRenderer(ModEntities.GOLDEN_PET_RABBIT.get(), CustomRabbitRenderer::new);
        // WHITE_GRAY_PET_RABBIT alone goes through the createWeird factory, which must match the
        // same provider shape as the constructor.
        event.registerEntityRenderer(ModEntities.WHITE_GRAY_PET_RABBIT.get(), CustomRabbitRenderer::createWeird);
        event.registerEntityRenderer(ModEntities.WEIRD_ZOMBIE.get(), WeirdZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.WEIRD_SKELETON.get(), WeirdSkeletonRenderer::new);
        event.registerEntityRenderer(ModEntities.WEIRD_WITHER_SKELETON.get(), WeirdWitherSkeletonRenderer::new);
        // Vanilla renderers are reused here. This compiles only because these entity types hold
        // classes that fit the entity types of IronGolemRenderer and VillagerRenderer.
        event.registerEntityRenderer(ModEntities.WEIRD_IRON_GOLEM.get(), IronGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.BUNNY_POOP_CLEANER.get(), VillagerRenderer::new);
        // Both ball sizes share BunnyBallRenderer, so registration itself makes no size
        // distinction.
        event.registerEntityRenderer(ModEntities.BUNNY_BALL.get(), BunnyBallRenderer::new);
        event.registerEntityRenderer(ModEntities.LARGE_BUNNY_BALL.get(), BunnyBallRenderer::new);
        event.registerEntityRenderer(ModEntities.WEIRD_LIGHTNING.get(), WeirdLightningRenderer::new);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this block to the main thread, because setup events can run in
        // parallel and these global client registries are written without locking.
        event.enqueueWork(() -> {
            // The handbook title overlay is registered only when Patchouli is loaded, so without
            // that mod it is simply left out.
            if (ModList.get().isLoaded("patchouli")) {
                BunnyHandbookTitleOverlay.register();
            }
            // Binds each menu type to a lambda that builds its screen from the menu, the player
            // inventory and the title. The explicit parameter types tie each lambda to its menu
            // class.
            MenuScreens.m_96206_(ModMenus.BUNNY_ARMOR.get(), (BunnyArmorMenu menu, Inventory inv, Component title) -> new BunnyArmorScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.BUNNY_TOILET.get(), (BunnyToiletMenu menu, Inventory inv, Component title) -> new BunnyToiletScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.BUNNY_POOP_CLEANER.get(), (BunnyPoopCleanerMenu menu, Inventory inv, Component title) -> new BunnyPoopCleanerScreen(menu, inv, title));
            // The four fur blocks and the urine block share the m_110466_ render type. The
            // droppings, the seven wood toilet variants, the hutch and both alfalfa blocks share
            // the m_110463_ type.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLACK_BUNNY_FUR.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WHITE_BUNNY_FUR.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLUE_BUNNY_FUR.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.YELLOW_BUNNY_FUR.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BUNNY_URINE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BUNNY_POOP.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.OAK_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SPRUCE_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BIRCH_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.JUNGLE_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ACACIA_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.DARK_OAK_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.CHERRY_BUNNY_TOILET.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BUNNY_HUTCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.WILD_ALFALFA.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ALFALFA_CROP.get(), RenderType.m_110463_());
        });
    }
}
