/*
 * Applies lucky rabbit loot to Lootr's per-player container inventories at most once per
 * dimension, container id and player. The two prepare methods run when a Lootr block or cart is
 * opened: if Lootr reports the container as refreshed, they drop its records so every player
 * becomes eligible again. processOpenedMenu runs after a menu opens. It finds the Lootr inventory
 * among the menu's slots, skips it if already processed, and hands it to LuckyLootHandler with a
 * rollback snapshot. Only after that succeeds does it record the player. The reflected API
 * resolves lazily and once; a reflective failure turns the whole bridge off through the
 * unavailable flag.
 */
package com.valbetor.petrabbit.compat.lootr;

import com.valbetor.petrabbit.handler.LuckyLootHandler;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Optional Lootr bridge. Public Lootr API calls are resolved reflectively so
 * Lootr is not a hard dependency. Any incompatibility disables only this
 * extension.
 */
public final class LootrCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String INVENTORY_CLASS = "noobanidus.mods.lootr.api.inventory.ILootrInventory";
    private static final String DATA_STORAGE_CLASS = "noobanidus.mods.lootr.data.DataStorage";

    /**
     * This is volatile so that the unlocked first read in api() sees a fully built record that
     * another thread published.
     */
    private static volatile ReflectionApi reflectionApi;
    /**
     * The flag only moves from false to true. Once set, every entry point returns early for as
     * long as the class stays loaded.
     */
    private static volatile boolean unavailable;

    private LootrCompat() {
    }

    public static void prepareBlockOpen(ServerPlayer player, BlockEntity blockEntity) {
        prepareOpen(player, blockEntity);
    }

    public static void prepareEntityOpen(ServerPlayer player, Entity entity) {
        prepareOpen(player, entity);
    }

    public static void processOpenedMenu(ServerPlayer player, AbstractContainerMenu menu) {
        if (!ModList.get().isLoaded("lootr") || unavailable) return;
        try {
            ReflectionApi api = api();
            Container inventory = findLootrInventory(menu, api.inventoryClass());
            if (inventory == null) return;
            // A null id means the inventory could not be tied to a block entity or cart, and
            // nothing is recorded for it.
            UUID tileId = api.tileId(inventory, player);
            if (tileId == null) return;

            ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
            LootrLuckyLootData data = LootrLuckyLootData.get(player.m_20194_());
            // Example: the same player opening the same chest a second time in the same dimension
            // returns here, while a different player still gets loot.
            if (data.isProcessed(dimension, tileId, player.m_20148_())) return;

            // The tier is read before the snapshot and is passed unchanged into the handler.
            int tier = LuckyLootHandler.activeTier(player);
            List<ItemStackSnapshot> snapshot = snapshot(inventory);
            try {
                LuckyLootHandler.processGeneratedInventory(player.m_284548_(), inventory, tier);
                // The inventory is marked changed only after the handler returns without error. A
                // failure instead goes through restore, which marks it changed itself.
                inventory.m_6596_();
            } catch (RuntimeException exception) {
                // A failure puts the slots back as they were and rethrows. markProcessed is then
                // skipped and the outer catch logs it, so the next open tries again.
                restore(inventory, snapshot);
                throw exception;
            }
            // Recording happens only after loot was applied, which keeps a failed attempt from
            // using up the player's one application.
            data.markProcessed(dimension, tileId, player.m_20148_());
            LOGGER.debug("Applied lucky rabbit loot to Lootr inventory {} for player {} at tier {}",
                    tileId, player.m_36316_().getName(), tier);
        } catch (ReflectiveOperationException | LinkageError exception) {
            // A reflective or linkage failure disables the bridge, while the runtime failure
            // handled below leaves it enabled.
            unavailable = true;
            LOGGER.error("Lootr compatibility was disabled because its public inventory API is incompatible. "
                    + "Lootr itself will continue to work normally.", exception);
        } catch (RuntimeException exception) {
            // A runtime failure does not disable the integration.
            LOGGER.error("Failed to apply lucky rabbit loot to a Lootr player inventory; the inventory was left "
                    + "eligible for a later retry.", exception);
        }
    }

    /**
     * Both prepare entry points funnel here. The class-name prefix test lets non-Lootr targets
     * skip all reflection.
     */
    private static void prepareOpen(ServerPlayer player, Object target) {
        if (!ModList.get().isLoaded("lootr") || unavailable || target == null) return;
        String className = target.getClass().getName();
        if (!className.startsWith("noobanidus.mods.lootr.")) return;
        try {
            // The id comes from a public no-argument getTileId when the class has one. Only
            // Lootr's chest minecart falls back to its entity UUID; any other Lootr class without
            // that method is ignored.
            Method getTileId = findNoArgumentMethod(target.getClass(), "getTileId");
            UUID tileId;
            if (getTileId != null) {
                tileId = (UUID) ReflectionApi.invoke(getTileId, target);
            } else if (target instanceof Entity entity
                    && "noobanidus.mods.lootr.entity.LootrChestMinecartEntity".equals(className)) {
                tileId = entity.m_20148_();
            } else {
                return;
            }
            // Records are cleared only for containers Lootr reports as refreshed. This drops every
            // player's record for that id in the current dimension.
            if (tileId == null || !api().isRefreshed(tileId)) return;
            LootrLuckyLootData data = LootrLuckyLootData.get(player.m_20194_());
            data.clearTile(player.m_9236_().m_46472_().m_135782_(), tileId);
            LOGGER.debug("Cleared lucky rabbit processing records for refreshed Lootr inventory {}", tileId);
        } catch (ReflectiveOperationException | LinkageError exception) {
            unavailable = true;
            LOGGER.error("Lootr compatibility was disabled while preparing a refreshed inventory. "
                    + "Lootr itself will continue to work normally.", exception);
        } catch (RuntimeException exception) {
            LOGGER.error("Unable to prepare Lootr refresh tracking; Lootr itself was not modified.", exception);
        }
    }

    /**
     * The first slot whose container is a Lootr inventory wins, and slots backed by the player's
     * own inventory never match.
     */
    private static Container findLootrInventory(AbstractContainerMenu menu, Class<?> inventoryClass) {
        for (Slot slot : menu.f_38839_) {
            Container container = slot.f_40218_;
            if (inventoryClass.isInstance(container)) return container;
        }
        return null;
    }

    /**
     * This uses double-checked locking: the fast path reads the volatile field, and the locked
     * path builds the record once. If a lookup throws, reflectionApi stays null and the caller
     * marks the bridge unavailable.
     */
    private static ReflectionApi api() throws ReflectiveOperationException {
        ReflectionApi result = reflectionApi;
        if (result != null) return result;
        synchronized (LootrCompat.class) {
            result = reflectionApi;
            if (result == null) {
                Class<?> inventoryClass = Class.forName(INVENTORY_CLASS);
                Method getBlockEntity = inventoryClass.getMethod("getBlockEntity", Level.class);
                Method getEntity = inventoryClass.getMethod("getEntity", Level.class);
                Class<?> dataStorageClass = Class.forName(DATA_STORAGE_CLASS);
                Method isRefreshed = dataStorageClass.getMethod("isRefreshed", UUID.class);
                result = new ReflectionApi(inventoryClass, getBlockEntity, getEntity, isRefreshed);
                reflectionApi = result;
                LOGGER.info("Lootr compatibility initialized for per-player lucky rabbit loot.");
            }
            return result;
        }
    }

    private record ReflectionApi(Class<?> inventoryClass, Method getBlockEntity, Method getEntity, Method isRefreshed) {
        /**
         * The id is tried in three ways: a getTileId method on the inventory itself, then
         * getTileId on its block entity, then the UUID of a cart entity. It returns null when none
         * of them applies.
         */
        UUID tileId(Container inventory, ServerPlayer player) throws ReflectiveOperationException {
            Method directTileId = findNoArgumentMethod(inventory.getClass(), "getTileId");
            if (directTileId != null) return (UUID) invoke(directTileId, inventory);
            Object blockEntity = invoke(getBlockEntity, inventory, player.m_9236_());
            if (blockEntity != null) {
                // Unlike the inventory lookup, this uses getMethod directly, so a block entity
                // without getTileId throws NoSuchMethodException and disables the bridge.
                Method getTileId = blockEntity.getClass().getMethod("getTileId");
                return (UUID) invoke(getTileId, blockEntity);
            }
            Object entity = invoke(getEntity, inventory, player.m_9236_());
            if (entity instanceof Entity lootCart) return lootCart.m_20148_();
            return null;
        }

        boolean isRefreshed(UUID tileId) throws ReflectiveOperationException {
            // The method is invoked with a null owner, and its result is unboxed through the
            // boolean cast.
            return (boolean) invoke(isRefreshed, null, tileId);
        }

        /**
         * This unwraps InvocationTargetException so that a failure inside Lootr keeps its own
         * kind. Runtime errors reach the retryable runtime catches, and reflective ones reach the
         * disabling path. Any other checked cause is rethrown still wrapped.
         */
        private static Object invoke(Method method, Object owner, Object... arguments) throws ReflectiveOperationException {
            try {
                return method.invoke(owner, arguments);
            } catch (InvocationTargetException exception) {
                Throwable cause = exception.getCause();
                if (cause instanceof ReflectiveOperationException reflective) throw reflective;
                if (cause instanceof RuntimeException runtime) throw runtime;
                if (cause instanceof Error error) throw error;
                throw exception;
            }
        }
    }

    /**
     * A missing method yields null instead of throwing, so callers can fall through to their next
     * way of finding an id.
     */
    private static Method findNoArgumentMethod(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException exception) {
            return null;
        }
    }

    /**
     * Each slot's stack is recorded with its index, one entry per slot of the container.
     */
    private static List<ItemStackSnapshot> snapshot(Container inventory) {
        List<ItemStackSnapshot> snapshot = new ArrayList<>(inventory.m_6643_());
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            snapshot.add(new ItemStackSnapshot(slot, inventory.m_8020_(slot).m_41777_()));
        }
        return snapshot;
    }

    /**
     * Every recorded stack is written back to its own slot, then the inventory is marked changed
     * once.
     */
    private static void restore(Container inventory, List<ItemStackSnapshot> snapshot) {
        for (ItemStackSnapshot entry : snapshot) {
            inventory.m_6836_(entry.slot(), entry.stack());
        }
        inventory.m_6596_();
    }

    private record ItemStackSnapshot(int slot, ItemStack stack) {
    }
}
