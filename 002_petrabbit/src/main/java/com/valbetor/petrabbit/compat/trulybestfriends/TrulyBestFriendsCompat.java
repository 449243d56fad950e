/*
 * Connects Pet Rabbit to the Truly Best Friends server API, looking up five static methods by
 * reflection in register and holding them in one immutable Api record. Each public entry point
 * copies the volatile api field into a local, returns a neutral result when it is null, and calls
 * through invoke. A reflective or unchecked failure goes through disableAfterFailure, which clears
 * api and sets disabled, so the bridge stays off for the rest of the run. NEXT_RETRY limits
 * tracking attempts to one per rabbit UUID every RETRY_INTERVAL_TICKS. register must run before
 * the other methods can do anything.
 */
package com.valbetor.petrabbit.compat.trulybestfriends;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Optional bridge to Truly Best Friends' server-side API, reached through reflection.
 * Any failure disables the bridge and leaves Pet Rabbit with its normal behavior.
 */
public final class TrulyBestFriendsCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "trulybestfriends";
    private static final String API_CLASS = "com.whidte.trulybestfriends.trulybestfriends";
    /**
     * Spacing between tracking attempts for one rabbit, in level game time; an attempt at time 500
     * blocks the next one until 600.
     */
    private static final long RETRY_INTERVAL_TICKS = 100L;
    /**
     * Earliest game time at which ensureTracked may try each rabbit again, keyed by the rabbit's
     * UUID; a concurrent map because it is static and shared.
     */
    private static final Map<UUID, Long> NEXT_RETRY = new ConcurrentHashMap<>();
    /**
     * Volatile so a clear by disableAfterFailure is seen by later calls; callers read it once into
     * a local so all five methods come from the same lookup.
     */
    private static volatile Api api;
    /**
     * Read only by register, so after any failure the bridge is never rebuilt, even when register
     * is called again.
     */
    private static volatile boolean disabled;

    private TrulyBestFriendsCompat() {
    }

    public static void register() {
        // Repeated calls are harmless: nothing happens when the mod is absent, after a failure, or
        // once the API is already built.
        if (!ModList.get().isLoaded(MOD_ID) || disabled || api != null) {
            return;
        }
        try {
            Class<?> type = Class.forName(API_CLASS);
            // getMethod needs public methods with exactly these parameter types; any mismatch
            // throws NoSuchMethodException and lands in the catch below.
            api = new Api(
                type.getMethod("tryForceLoadPet", Entity.class, ServerPlayer.class, ServerLevel.class),
                type.getMethod("persistRestoredPet", UUID.class, Entity.class, ServerLevel.class),
                type.getMethod("isTrackedPet", UUID.class),
                type.getMethod("isPendingRemoval", UUID.class, UUID.class),
                type.getMethod("tryStoreFatalPet", LivingEntity.class)
            );
            LOGGER.info("Truly Best Friends compatibility enabled for Pet Rabbit companions.");
        } catch (ReflectiveOperationException | LinkageError exception) {
            disabled = true;
            LOGGER.warn(
                "Truly Best Friends was detected, but its compatible API is unavailable. "
                    + "Pet Rabbit will keep its normal behavior.",
                exception
            );
        }
    }

    public static void ensureTracked(PetRabbitEntity rabbit) {
        Api current = api;
        if (current == null || rabbit.m_9236_().f_46443_ || rabbit.m_20194_() == null) {
            return;
        }
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (data == null || !data.isTamed() || data.getOwnerUUID() == null) {
            return;
        }

        ServerLevel level = (ServerLevel) rabbit.m_9236_();
        UUID ownerId = data.getOwnerUUID();
        // Only an owner who is online, looked up by UUID, can receive the pet; when the owner is
        // offline no retry time is recorded, so the next call checks again at once.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
        if (owner == null) {
            return;
        }

        // Throttle: with now = 1000 the entry becomes 1100, calls at 1000 to 1099 return here, and
        // the one at 1100 goes ahead.
        long now = level.m_46467_();
        Long next = NEXT_RETRY.get(rabbit.m_20148_());
        if (next != null && now < next) {
            return;
        }
        // The retry time is recorded before the tracking check, so a pet that is already tracked
        // is also checked only once per interval.
        NEXT_RETRY.put(rabbit.m_20148_(), now + RETRY_INTERVAL_TICKS);

        if (isTracked(current, rabbit.m_20148_())) {
            return;
        }
        try {
            invoke(current.tryForceLoadPet, rabbit, owner, level);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disableAfterFailure("registering a Pet Rabbit", exception);
        }
    }

    /**
     * Returns true when TBF has the pet pending removal or its saved snapshot
     * is marked as recalled.
     */
    public static boolean shouldSkipRestore(ServerLevel level, UUID ownerId, UUID petId) {
        Api current = api;
        if (current == null || ownerId == null || petId == null) {
            return false;
        }
        try {
            // Boolean.TRUE.equals treats a null or non-Boolean result as false.
            if (Boolean.TRUE.equals(invoke(current.isPendingRemoval, ownerId, petId))) {
                return true;
            }

            // The snapshot path is <level resource
            // f_78182_>/trulybestfriends/<ownerId>/<petId>.nbt.
            Path file = level.m_7654_()
                .m_129843_(LevelResource.f_78182_)
                .resolve("trulybestfriends")
                .resolve(ownerId.toString())
                .resolve(petId + ".nbt");
            File snapshot = file.toFile();
            // No snapshot file means there is no recall mark, so the restore goes ahead.
            if (!snapshot.isFile()) {
                return false;
            }
            CompoundTag nbt = NbtIo.m_128937_(snapshot);
            return nbt.m_128471_("Recalled");
        } catch (IOException exception) {
            LOGGER.debug("Could not inspect the TBF snapshot for Pet Rabbit {}.", petId, exception);
            return false;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disableAfterFailure("checking a TBF recall state", exception);
            return false;
        }
    }

    public static void persistRestored(UUID ownerId, PetRabbitEntity rabbit, ServerLevel level) {
        Api current = api;
        if (current == null || ownerId == null) {
            return;
        }
        try {
            invoke(current.persistRestoredPet, ownerId, rabbit, level);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disableAfterFailure("persisting a restored Pet Rabbit", exception);
        }
    }

    /**
     * Hands a fatally hurt pet to TBF; returns true when TBF stored it.
     */
    public static boolean tryStoreFatal(PetRabbitEntity rabbit) {
        Api current = api;
        if (current == null || rabbit.m_9236_().f_46443_) {
            return false;
        }
        try {
            // Any result other than Boolean.TRUE, including null, means TBF did not store the pet
            // and the caller keeps its own handling.
            return Boolean.TRUE.equals(invoke(current.tryStoreFatalPet, rabbit));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disableAfterFailure("storing a fatal Pet Rabbit", exception);
            return false;
        }
    }

    private static boolean isTracked(Api current, UUID petId) {
        try {
            // A failure here disables the bridge and reports the pet as untracked.
            return Boolean.TRUE.equals(invoke(current.isTrackedPet, petId));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disableAfterFailure("checking TBF tracking", exception);
            return false;
        }
    }

    /**
     * The API methods are static, so the receiver is null.
     */
    private static Object invoke(Method method, Object... arguments) throws ReflectiveOperationException {
        try {
            return method.invoke(null, arguments);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw exception;
        }
    }

    /**
     * Clearing api makes every entry point fall back right away, and disabled stops register from
     * building the API again.
     */
    private static void disableAfterFailure(String operation, Exception exception) {
        disabled = true;
        api = null;
        LOGGER.warn(
            "Truly Best Friends compatibility was disabled while {}. Pet Rabbit will keep its normal behavior.",
            operation,
            exception
        );
    }

    /**
     * The five looked-up static methods; one instance is built in register and never changed.
     */
    private record Api(
        Method tryForceLoadPet,
        Method persistRestoredPet,
        Method isTrackedPet,
        Method isPendingRemoval,
        Method tryStoreFatalPet
    ) {
    }
}
