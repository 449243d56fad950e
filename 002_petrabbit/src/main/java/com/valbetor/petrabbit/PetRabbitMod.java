/*
 * Sets up the mod's entry point: Forge builds this class once at load, and its constructor loads
 * config, attaches the deferred registries and a common-setup listener to the mod event bus, then
 * registers every network message on one shared channel with ids counted up from zero. Later,
 * common setup queues main-thread work that prepares parasol collision shapes, adds two items to
 * the composter, clears leftover entity chunk tickets and registers two compat hooks. Four static
 * concurrent maps keyed by entity id hold client-side state for other classes to fill and read,
 * two of them as snapshots of the records declared at the end.
 */
package com.valbetor.petrabbit;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.compat.carryon.CarryOnCompat;
import com.valbetor.petrabbit.compat.trulybestfriends.TrulyBestFriendsCompat;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.network.BindCarriedRabbitToHutchPacket;
import com.valbetor.petrabbit.network.BraveLaserVisualPacket;
import com.valbetor.petrabbit.network.BunnyBallKickSoundPacket;
import com.valbetor.petrabbit.network.CommandRabbitModePacket;
import com.valbetor.petrabbit.network.CopyCuriousPoolPacket;
import com.valbetor.petrabbit.network.CreateCuriousPoolPacket;
import com.valbetor.petrabbit.network.CreateCuriousPoolVariantPacket;
import com.valbetor.petrabbit.network.CuriousPoolCatalogPacket;
import com.valbetor.petrabbit.network.CuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.CuriousPoolOperationResultPacket;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;
import com.valbetor.petrabbit.network.CuriousPoolToggleResultPacket;
import com.valbetor.petrabbit.network.DeleteCuriousPoolPacket;
import com.valbetor.petrabbit.network.DeleteCuriousPoolVariantPacket;
import com.valbetor.petrabbit.network.OpenCuriousPoolPacket;
import com.valbetor.petrabbit.network.RequestCuriousPoolCatalogPacket;
import com.valbetor.petrabbit.network.RequestCuriousPoolDetailPacket;
import com.valbetor.petrabbit.network.ResetCuriousPoolPacket;
import com.valbetor.petrabbit.network.SaveCuriousLuckyMappingsPacket;
import com.valbetor.petrabbit.network.SaveCuriousPoolPacket;
import com.valbetor.petrabbit.network.SetCuriousPoolFallbackPacket;
import com.valbetor.petrabbit.network.SyncGiantParasolStatePacket;
import com.valbetor.petrabbit.network.SyncMagnifierIconPacket;
import com.valbetor.petrabbit.network.SyncRabbitActionPacket;
import com.valbetor.petrabbit.network.SyncStarbondPacket;
import com.valbetor.petrabbit.network.SyncWarningIconPacket;
import com.valbetor.petrabbit.network.ToggleCuriousPoolPacket;
import com.valbetor.petrabbit.network.ToggleHeadRabbitPacket;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModCreativeTabs;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModMenus;
import com.valbetor.petrabbit.registry.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Forge finds the mod by this annotation and constructs the class once, so everything in the
 * constructor runs a single time at load.
 */
@Mod(PetRabbitMod.MOD_ID)
public class PetRabbitMod {

    /**
     * Used as the channel namespace, the annotation value and the owner key for forced chunk
     * tickets, so all three stay tied to one id.
     */
    public static final String MOD_ID = "petrabbit";
    /**
     * Both sides must present exactly this string: the equals predicates on the channel refuse a
     * peer with any other value, including one that lacks the channel, so mismatched builds only
     * stay apart if this value changes when the message list does.
     */
    private static final String NETWORK_VERSION = "12";

    /**
     * The supplier gives the version this side announces, and the two predicates check the version
     * received from the other side, each by exact string match.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MOD_ID, "main"),
            () -> NETWORK_VERSION,
            NETWORK_VERSION::equals,
            NETWORK_VERSION::equals
    );

    /** entityId -> true(想要) / false(不想要), client-side */
    public static final Map<Integer, Boolean> wantedEntities = new ConcurrentHashMap<>();
    /** entityId -> true(宠物自己亮放大镜) / false(无), client-side only */
    public static final Map<Integer, Boolean> magnifierEntities = new ConcurrentHashMap<>();
    /** entityId -> current action sync data, client-side only */
    public static final Map<Integer, ClientRabbitActionState> actionStates = new ConcurrentHashMap<>();
    /** entityId -> Starbond state, client-side only */
    public static final Map<Integer, ClientStarbondState> starbondStates = new ConcurrentHashMap<>();

    public PetRabbitMod() {
        // Runs before any registry or listener is attached, so config values are already in place
        // when the rest of this constructor and later events run.
        RabbitConfig.load();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // A deferred register only creates its entries when the bus fires registry events, so
        // suppliers such as ModItems.BUNNY_POOP can't be resolved in this constructor, only from
        // onCommonSetup onward.
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        // Registered as a method reference on this instance; Forge calls it once during the common
        // setup phase.
        modBus.addListener(this::onCommonSetup);

        // Ids follow the order of the calls below, from 0 for SyncWarningIconPacket up to 27 for
        // CommandRabbitModePacket; the receiver picks the decoder by id, so moving, removing or
        // inserting a call renumbers every message after it.
        int id = 0;
        // No direction is passed to registerMessage, so this registration doesn't limit which side
        // may send the message.
        CHANNEL.registerMessage(id++, SyncWarningIconPacket.class, SyncWarningIconPacket::encode,
                SyncWarningIconPacket::decode, SyncWarningIconPacket::handle);
        CHANNEL.registerMessage(id++, SyncRabbitActionPacket.class, SyncRabbitActionPacket::encode,
                SyncRabbitActionPacket::decode, SyncRabbitActionPacket::handle);
        CHANNEL.registerMessage(id++, ToggleHeadRabbitPacket.class, ToggleHeadRabbitPacket::encode,
                ToggleHeadRabbitPacket::decode, ToggleHeadRabbitPacket::handle);
        CHANNEL.registerMessage(id++, SyncMagnifierIconPacket.class, SyncMagnifierIconPacket::encode,
                SyncMagnifierIconPacket::decode, SyncMagnifierIconPacket::handle);
        CHANNEL.registerMessage(id++, SyncStarbondPacket.class, SyncStarbondPacket::encode,
                SyncStarbondPacket::decode, SyncStarbondPacket::handle);
        CHANNEL.registerMessage(id++, OpenCuriousPoolPacket.class, OpenCuriousPoolPacket::encode,
                OpenCuriousPoolPacket::decode, OpenCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, CuriousPoolOverviewPacket.class, CuriousPoolOverviewPacket::encode,
                CuriousPoolOverviewPacket::decode, CuriousPoolOverviewPacket::handle);
        CHANNEL.registerMessage(id++, RequestCuriousPoolDetailPacket.class, RequestCuriousPoolDetailPacket::encode,
                RequestCuriousPoolDetailPacket::decode, RequestCuriousPoolDetailPacket::handle);
        CHANNEL.registerMessage(id++, CuriousPoolDetailPacket.class, CuriousPoolDetailPacket::encode,
                CuriousPoolDetailPacket::decode, CuriousPoolDetailPacket::handle);
        CHANNEL.registerMessage(id++, SaveCuriousPoolPacket.class, SaveCuriousPoolPacket::encode,
                SaveCuriousPoolPacket::decode, SaveCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, CopyCuriousPoolPacket.class, CopyCuriousPoolPacket::encode,
                CopyCuriousPoolPacket::decode, CopyCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, CuriousPoolOperationResultPacket.class, CuriousPoolOperationResultPacket::encode,
                CuriousPoolOperationResultPacket::decode, CuriousPoolOperationResultPacket::handle);
        // The counter keeps climbing through the pool messages: ToggleCuriousPoolPacket gets 12
        // and CuriousPoolToggleResultPacket 13.
        CHANNEL.registerMessage(id++, ToggleCuriousPoolPacket.class, ToggleCuriousPoolPacket::encode,
                ToggleCuriousPoolPacket::decode, ToggleCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, CuriousPoolToggleResultPacket.class, CuriousPoolToggleResultPacket::encode,
                CuriousPoolToggleResultPacket::decode, CuriousPoolToggleResultPacket::handle);
        CHANNEL.registerMessage(id++, ResetCuriousPoolPacket.class, ResetCuriousPoolPacket::encode,
                ResetCuriousPoolPacket::decode, ResetCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, CreateCuriousPoolPacket.class, CreateCuriousPoolPacket::encode,
                CreateCuriousPoolPacket::decode, CreateCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, DeleteCuriousPoolPacket.class, DeleteCuriousPoolPacket::encode,
                DeleteCuriousPoolPacket::decode, DeleteCuriousPoolPacket::handle);
        CHANNEL.registerMessage(id++, RequestCuriousPoolCatalogPacket.class, RequestCuriousPoolCatalogPacket::encode,
                RequestCuriousPoolCatalogPacket::decode, RequestCuriousPoolCatalogPacket::handle);
        CHANNEL.registerMessage(id++, CuriousPoolCatalogPacket.class, CuriousPoolCatalogPacket::encode,
                CuriousPoolCatalogPacket::decode, CuriousPoolCatalogPacket::handle);
        CHANNEL.registerMessage(id++, SetCuriousPoolFallbackPacket.class, SetCuriousPoolFallbackPacket::encode,
                SetCuriousPoolFallbackPacket::decode, SetCuriousPoolFallbackPacket::handle);
        CHANNEL.registerMessage(id++, SaveCuriousLuckyMappingsPacket.class, SaveCuriousLuckyMappingsPacket::encode,
                SaveCuriousLuckyMappingsPacket::decode, SaveCuriousLuckyMappingsPacket::handle);
        CHANNEL.registerMessage(id++, CreateCuriousPoolVariantPacket.class, CreateCuriousPoolVariantPacket::encode,
                CreateCuriousPoolVariantPacket::decode, CreateCuriousPoolVariantPacket::handle);
        CHANNEL.registerMessage(id++, DeleteCuriousPoolVariantPacket.class, DeleteCuriousPoolVariantPacket::encode,
                DeleteCuriousPoolVariantPacket::decode, DeleteCuriousPoolVariantPacket::handle);
        // BraveLaserVisualPacket takes id 23, the first of the messages registered after the pool
        // group.
        CHANNEL.registerMessage(id++, BraveLaserVisualPacket.class, BraveLaserVisualPacket::encode,
                BraveLaserVisualPacket::decode, BraveLaserVisualPacket::handle);
        CHANNEL.registerMessage(id++, SyncGiantParasolStatePacket.class, SyncGiantParasolStatePacket::encode,
                SyncGiantParasolStatePacket::decode, SyncGiantParasolStatePacket::handle);
        CHANNEL.registerMessage(id++, BunnyBallKickSoundPacket.class, BunnyBallKickSoundPacket::encode,
                BunnyBallKickSoundPacket::decode, BunnyBallKickSoundPacket::handle);
        CHANNEL.registerMessage(id++, BindCarriedRabbitToHutchPacket.class, BindCarriedRabbitToHutchPacket::encode,
                BindCarriedRabbitToHutchPacket::decode, BindCarriedRabbitToHutchPacket::handle);
        // Last registration, id 27; adding a new message after this call leaves all earlier ids as
        // they are.
        CHANNEL.registerMessage(id++, CommandRabbitModePacket.class, CommandRabbitModePacket::encode,
                CommandRabbitModePacket::decode, CommandRabbitModePacket::handle);
    }

    /**
     * FMLCommonSetupEvent fires after registries are filled, which is why the ModItems suppliers
     * can be read here but not in the constructor.
     */
    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Common setup listeners may run in parallel on worker threads; enqueueWork defers this
        // block to the main thread, so the shared vanilla composter map and the Forge callback are
        // changed without racing other mods.
        event.enqueueWork(() -> {
            // Runs first in the queued task, before the composter and chunk steps below.
            GiantSummerParasolBlock.prewarmPrototypeCollisionShapes();
            // The composter map gives each item the chance that inserting it raises the fill
            // level; 1.0 means every bunny poop adds a layer.
            ComposterBlock.f_51914_.put(ModItems.BUNNY_POOP.get(), 1.0F);
            // At 0.65, roughly 65 of every 100 inserted bottles add a layer and the rest are used
            // up without raising the level.
            ComposterBlock.f_51914_.put(ModItems.BOTTLED_BUNNY_URINE.get(), 0.65F);
            // Drop all entity-bound forced chunk tickets left over from the previous session
            ForgeChunkManager.setForcedChunkLoadingCallback(MOD_ID, (level, tickets) ->
                    tickets.getEntityTickets().keySet().forEach(tickets::removeAllTickets));
            // The two compat hooks are registered last, in this order, inside the same main-thread
            // task.
            CarryOnCompat.register();
            TrulyBestFriendsCompat.register();
        });
    }

    /**
     * Immutable snapshot of one rabbit's synced action data, kept per entity id in actionStates;
     * an update replaces the whole entry instead of changing fields, so readers always see one
     * consistent set of values.
     */
    public record ClientRabbitActionState(int actionType, int actionTicks, int earPose, boolean sleeping,
                                          boolean headCarried, int carrierId, boolean combat, int clientTick) {}

    /**
     * Same pattern for Starbond data in starbondStates: points, names and attack mode travel
     * together and are swapped out as one record.
     */
    public record ClientStarbondState(int points, String name, String modeName, String personalityName,
                                      boolean attackMode, int clientTick) {}
}
