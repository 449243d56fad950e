/*
 * Bridges to the optional Carry On mod entirely by reflection on its class names. register runs
 * once: it hooks Carry On's entity pickup event and resolves the carry-data methods into static
 * fields. onPickup vetoes picking up a pet rabbit that belongs to another player or is asleep in a
 * hutch, and it interrupts a sleeping or resting rabbit. bindCarriedRabbitToAimedHutch reads the
 * rabbit the player is carrying, binds it to the hutch they are looking at, then writes the carry
 * data back. It depends on register having resolved the API first.
 */
package com.valbetor.petrabbit.compat.carryon;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.hutch.BunnyHutchBindingService;
import com.valbetor.petrabbit.network.SyncRabbitActionPacket;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class CarryOnCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PICKUP_EVENT = "tschipp.carryon.events.EntityPickupEvent";
    private static final String DATA_MANAGER = "tschipp.carryon.common.carry.CarryOnDataManager";
    private static final String CARRY_DATA = "tschipp.carryon.common.carry.CarryOnData";
    private static final String CARRY_TYPE = "tschipp.carryon.common.carry.CarryOnData$CarryType";

    /**
     * This is set before any lookup is attempted, so a second register call never adds a duplicate
     * listener and a failed lookup is not retried.
     */
    private static boolean registered;
    /**
     * This is true only when every Method field and entityCarryType resolved.
     * bindCarriedRabbitToAimedHutch checks it before using them, because after a failed resolve
     * some of them can still be null.
     */
    private static boolean carryApiAvailable;
    private static Method getCarryData;
    private static Method setCarryData;
    private static Method isCarrying;
    private static Method getEntity;
    private static Method setEntity;
    private static Object entityCarryType;

    private CarryOnCompat() {}

    public static void register() {
        // Returning here when Carry On is absent keeps Class.forName from running against a mod
        // that is not loaded.
        if (registered || !ModList.get().isLoaded("carryon")) return;
        registered = true;
        boolean pickupHookAvailable = false;
        try {
            Class<?> eventType = Class.forName(PICKUP_EVENT);
            var targetField = eventType.getField("target");
            var playerField = eventType.getField("player");
            // The target and player Field objects are looked up once and captured, so each event
            // only reads the two fields.
            Consumer<Event> listener = event -> onPickup(event, targetField, playerField);
            // With HIGHEST priority and receiveCanceled set to true, this listener runs ahead of
            // normal listeners and still sees events that were already canceled.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, eventType, listener);
            pickupHookAvailable = true;
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.warn("Carry On was detected, but the PetRabbit pickup hook could not be registered.", e);
        }
        // The pickup hook and the carry API resolve independently, so one can fail while the other
        // still works. The log line reports both results.
        carryApiAvailable = resolveCarryApi();
        LOGGER.info("Carry On compatibility enabled: pickup hook={}, carried-hutch binding={}",
                pickupHookAvailable, carryApiAvailable);
    }

    public static void bindCarriedRabbitToAimedHutch(ServerPlayer player) {
        BunnyHutchBlockEntity hutch = BunnyHutchBindingService.aimedHutch(player);
        // The hutch is checked first, so a missing hutch is reported even when Carry On support is
        // unavailable.
        if (hutch == null) {
            message(player, "petrabbit.message.hutch.carryon.no_hutch");
            return;
        }
        if (!ModList.get().isLoaded("carryon") || !carryApiAvailable) {
            message(player, "petrabbit.message.hutch.carryon.unavailable");
            return;
        }

        try {
            Object carryData = getCarryData.invoke(null, player);
            // Only an entity-type carry counts. A null carry data or a non-entity carry both end
            // with the no_rabbit message.
            if (carryData == null || !Boolean.TRUE.equals(isCarrying.invoke(carryData, entityCarryType))) {
                message(player, "petrabbit.message.hutch.carryon.no_rabbit");
                return;
            }

            // The carried entity is rebuilt in the player's level, so any non-PetRabbit entity is
            // rejected just below.
            Entity carried = (Entity) getEntity.invoke(carryData, player.m_9236_());
            if (!(carried instanceof PetRabbitEntity rabbit)) {
                message(player, "petrabbit.message.hutch.carryon.no_rabbit");
                return;
            }

            BunnyHutchBindingService.BindResult result = BunnyHutchBindingService.bind(player, rabbit, hutch);
            switch (result.status()) {
            case SUCCESS -> {
                // On success, the rabbit as it stands after bind is put back into the carry data,
                // and that data is saved on the player. Without both calls, the player would keep
                // the stale data read at the start.
                setEntity.invoke(carryData, rabbit);
                setCarryData.invoke(null, player, carryData);
                message(player, "petrabbit.message.hutch.carryon.success", result.rabbitName());
            }
            case NOT_OWNER -> message(player, "petrabbit.message.hutch.carryon.not_owner");
            case BOUND_TO_OTHER -> message(player, "petrabbit.message.hutch.carryon.bound_other",
                    result.boundName());
            case OCCUPIED_BY_OTHER -> message(player, "petrabbit.message.hutch.carryon.occupied");
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // RuntimeException is caught as well, so a failed Entity cast or an error inside Carry
            // On ends as the unavailable message instead of escaping to the caller.
            LOGGER.warn("Could not bind the Carry On rabbit to the aimed Bunny Hutch.", e);
            message(player, "petrabbit.message.hutch.carryon.unavailable");
        }
    }

    /**
     * This is all-or-nothing: the first missing class, method or field returns false. Fields
     * assigned before that point stay set but go unused, because carryApiAvailable stays false.
     */
    private static boolean resolveCarryApi() {
        try {
            Class<?> managerClass = Class.forName(DATA_MANAGER);
            Class<?> dataClass = Class.forName(CARRY_DATA);
            Class<?> typeClass = Class.forName(CARRY_TYPE);
            getCarryData = managerClass.getMethod("getCarryData", Player.class);
            setCarryData = managerClass.getMethod("setCarryData", Player.class, dataClass);
            isCarrying = dataClass.getMethod("isCarrying", typeClass);
            getEntity = dataClass.getMethod("getEntity", Level.class);
            setEntity = dataClass.getMethod("setEntity", Entity.class);
            // ENTITY is read as a static field of the carry-type class and is later passed to
            // isCarrying.
            entityCarryType = typeClass.getField("ENTITY").get(null);
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            LOGGER.warn("Carry On was detected, but its carried-entity API is incompatible.", e);
            return false;
        }
    }

    private static void message(ServerPlayer player, String key, Object... arguments) {
        player.m_5661_(Component.m_237110_(key, arguments), true);
    }

    /**
     * If the fields cannot be read, the handler returns without canceling, so Carry On's normal
     * pickup goes ahead.
     */
    private static void onPickup(Event event, Field targetField, Field playerField) {
        Object target;
        Object source;
        try {
            target = targetField.get(event);
            source = playerField.get(event);
        } catch (IllegalAccessException exception) {
            return;
        }

        // Only pet rabbits picked up by server-side players are handled, and every other pickup
        // passes through untouched.
        if (!(target instanceof PetRabbitEntity rabbit) || !(source instanceof ServerPlayer player)) return;

        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        // A rabbit with no tame data carries no ownership or hutch state, so it is left
        // unrestricted.
        if (data == null) return;

        // Ownership is checked before the hutch state, so a non-owner is refused whether or not
        // the rabbit is sleeping. An untamed rabbit can be lifted by anyone.
        if (data.isTamed() && !data.isOwner(player)) {
            event.setCanceled(true);
            return;
        }

        if (data.isSleepingInHutch()) {
            event.setCanceled(true);
            return;
        }

        // Picking up a sleeping or resting rabbit interrupts its current action.
        if (data.isSleeping()
                || data.getActionType() == 4
                || data.getActionType() == 9) {
            // noteCommand runs before the sync, so tracking clients receive the action values as
            // they stand after the interruption.
            data.noteCommand();
            SyncRabbitActionPacket.sendToTracking(rabbit, data.getActionType(), data.getActionTicks(),
                    data.getEarPose(), data.isSleeping(), false, -1);
        }
    }
}
