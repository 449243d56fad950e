/*
 * Registers three screen handler types under petrabbit ids as static fields, so registration
 * happens when this class initializes. Each one is a Fabric ExtendedScreenHandlerType built from a
 * handler constructor reference, which lets extra opening data reach the handler. register() only
 * logs, but calling it forces the class to initialize.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import com.valbetor.petrabbit.screen.BunnyPoopCleanerScreenHandler;
import com.valbetor.petrabbit.screen.BunnyToiletScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public final class ModScreenHandlers {
    /**
     * Each id here has to match the handler class it constructs. The fields are what handler code
     * and screens refer to.
     */
    public static final class_3917<BunnyArmorScreenHandler> BUNNY_ARMOR = class_2378.method_10230(
            class_7923.field_41187,
            new class_2960("petrabbit", "bunny_armor"),
            new ExtendedScreenHandlerType<>(BunnyArmorScreenHandler::new)
    );

    public static final class_3917<BunnyToiletScreenHandler> BUNNY_TOILET = class_2378.method_10230(
            class_7923.field_41187,
            new class_2960("petrabbit", "bunny_toilet"),
            new ExtendedScreenHandlerType<>(BunnyToiletScreenHandler::new)
    );

    public static final class_3917<BunnyPoopCleanerScreenHandler> BUNNY_POOP_CLEANER = class_2378.method_10230(
            class_7923.field_41187,
            new class_2960("petrabbit", "bunny_poop_cleaner"),
            new ExtendedScreenHandlerType<>(BunnyPoopCleanerScreenHandler::new)
    );

    private ModScreenHandlers() {
    }

    public static void register() {
        BbyjSPetBunny.LOGGER.info("Registered pet rabbit screen handlers.");
    }
}
