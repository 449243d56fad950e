/*
 * Creates and registers each item of the mod under the petrabbit namespace as a static final
 * field. Registration therefore happens during class initialization, in declaration order. Each
 * field goes through register(), which builds the id and registry key, runs a factory and stores
 * the result in the item registry. blockItem() is a shorthand for a block item with default
 * settings. The fields read ModBlocks and ModEntities fields, so those classes are initialized
 * first as a side effect. The public register() method only logs a message, but calling it forces
 * this class to initialize.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.valbetor.petrabbit.item.BottledBunnyUrineItem;
import com.valbetor.petrabbit.item.BunnyBackpackItem;
import com.valbetor.petrabbit.item.BunnyFurItem;
import com.valbetor.petrabbit.item.BunnyPoopItem;
import com.valbetor.petrabbit.item.PetRabbitSpawnEggItem;
import com.valbetor.petrabbit.item.StarfluffTuftItem;

import java.util.function.Function;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1798;
import net.minecraft.class_1826;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {
    /**
     * The four fur colours share the BunnyFurItem class and default settings. Only the registry
     * path distinguishes them.
     */
    public static final class_1792 BLACK_BUNNY_FUR = register(
            "black_bunny_fur",
            key -> new BunnyFurItem(new class_1792.class_1793())
    );

    public static final class_1792 WHITE_BUNNY_FUR = register(
            "white_bunny_fur",
            key -> new BunnyFurItem(new class_1792.class_1793())
    );

    public static final class_1792 BLUE_BUNNY_FUR = register(
            "blue_bunny_fur",
            key -> new BunnyFurItem(new class_1792.class_1793())
    );

    public static final class_1792 YELLOW_BUNNY_FUR = register(
            "yellow_bunny_fur",
            key -> new BunnyFurItem(new class_1792.class_1793())
    );

    /**
     * Plain class_1792 with default settings, so this item has no behaviour of its own beyond what
     * the base class provides.
     */
    public static final class_1792 ALFALFA = register(
            "alfalfa",
            key -> new class_1792(new class_1792.class_1793())
    );

    /**
     * Places ModBlocks.WILD_ALFALFA. The seeds below use a different item class, class_1798, and
     * target the separate ALFALFA_CROP block rather than the wild plant.
     */
    public static final class_1792 WILD_ALFALFA = register(
            "wild_alfalfa",
            key -> new class_1747(ModBlocks.WILD_ALFALFA, new class_1792.class_1793())
    );

    public static final class_1792 ALFALFA_SEEDS = register(
            "alfalfa_seeds",
            key -> new class_1798(ModBlocks.ALFALFA_CROP, new class_1792.class_1793())
    );

    public static final class_1792 BUNNY_POOP = register(
            "bunny_poop",
            key -> new BunnyPoopItem(new class_1792.class_1793())
    );

    public static final class_1792 BOTTLED_BUNNY_URINE = register(
            "bottled_bunny_urine",
            key -> new BottledBunnyUrineItem(new class_1792.class_1793())
    );

    /**
     * This is the only item here whose settings are changed before construction: method_7889(1) is
     * applied. Every other item keeps default settings.
     */
    public static final class_1792 BUNNY_BACKPACK = register(
            "bunny_backpack",
            key -> new BunnyBackpackItem(new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 STARFLUFF_TUFT = register(
            "starfluff_tuft",
            key -> new StarfluffTuftItem(new class_1792.class_1793())
    );

    /**
     * Built inline with class_1747 and default settings. This is the same construction blockItem()
     * performs for the toilets, mats and parasols below.
     */
    public static final class_1792 BUNNY_HUTCH = register(
            "bunny_hutch",
            key -> new class_1747(ModBlocks.BUNNY_HUTCH, new class_1792.class_1793())
    );

    /**
     * Seven wood variants, each a block item over the matching ModBlocks field. The path passed
     * here becomes the item id, for example oak_bunny_toilet becomes petrabbit:oak_bunny_toilet.
     */
    public static final class_1792 OAK_BUNNY_TOILET = blockItem(
            "oak_bunny_toilet",
            ModBlocks.OAK_BUNNY_TOILET
    );

    public static final class_1792 SPRUCE_BUNNY_TOILET = blockItem(
            "spruce_bunny_toilet",
            ModBlocks.SPRUCE_BUNNY_TOILET
    );

    public static final class_1792 BIRCH_BUNNY_TOILET = blockItem(
            "birch_bunny_toilet",
            ModBlocks.BIRCH_BUNNY_TOILET
    );

    public static final class_1792 JUNGLE_BUNNY_TOILET = blockItem(
            "jungle_bunny_toilet",
            ModBlocks.JUNGLE_BUNNY_TOILET
    );

    public static final class_1792 ACACIA_BUNNY_TOILET = blockItem(
            "acacia_bunny_toilet",
            ModBlocks.ACACIA_BUNNY_TOILET
    );

    public static final class_1792 DARK_OAK_BUNNY_TOILET = blockItem(
            "dark_oak_bunny_toilet",
            ModBlocks.DARK_OAK_BUNNY_TOILET
    );

    public static final class_1792 CHERRY_BUNNY_TOILET = blockItem(
            "cherry_bunny_toilet",
            ModBlocks.CHERRY_BUNNY_TOILET
    );

    /**
     * Six cooling mat designs, registered through the same blockItem() shorthand.
     */
    public static final class_1792 COOLING_MAT_BLUE = blockItem(
            "cooling_mat_blue",
            ModBlocks.COOLING_MAT_BLUE
    );

    public static final class_1792 COOLING_MAT_CARROT = blockItem(
            "cooling_mat_carrot",
            ModBlocks.COOLING_MAT_CARROT
    );

    public static final class_1792 COOLING_MAT_DAISY = blockItem(
            "cooling_mat_daisy",
            ModBlocks.COOLING_MAT_DAISY
    );

    public static final class_1792 COOLING_MAT_WATERMELON = blockItem(
            "cooling_mat_watermelon",
            ModBlocks.COOLING_MAT_WATERMELON
    );

    public static final class_1792 COOLING_MAT_BUNNY = blockItem(
            "cooling_mat_bunny",
            ModBlocks.COOLING_MAT_BUNNY
    );

    public static final class_1792 COOLING_MAT_STARRY = blockItem(
            "cooling_mat_starry",
            ModBlocks.COOLING_MAT_STARRY
    );

    /**
     * Six parasol colours. The giant variants that follow use the same six colours in the same
     * order, each backed by its own block.
     */
    public static final class_1792 SUMMER_PARASOL_RED = blockItem(
            "summer_parasol_red",
            ModBlocks.SUMMER_PARASOL_RED
    );

    public static final class_1792 SUMMER_PARASOL_YELLOW = blockItem(
            "summer_parasol_yellow",
            ModBlocks.SUMMER_PARASOL_YELLOW
    );

    public static final class_1792 SUMMER_PARASOL_LIGHT_BLUE = blockItem(
            "summer_parasol_light_blue",
            ModBlocks.SUMMER_PARASOL_LIGHT_BLUE
    );

    public static final class_1792 SUMMER_PARASOL_CYAN = blockItem(
            "summer_parasol_cyan",
            ModBlocks.SUMMER_PARASOL_CYAN
    );

    public static final class_1792 SUMMER_PARASOL_ORANGE = blockItem(
            "summer_parasol_orange",
            ModBlocks.SUMMER_PARASOL_ORANGE
    );

    public static final class_1792 SUMMER_PARASOL_PINK = blockItem(
            "summer_parasol_pink",
            ModBlocks.SUMMER_PARASOL_PINK
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_RED = blockItem(
            "giant_summer_parasol_red",
            ModBlocks.GIANT_SUMMER_PARASOL_RED
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_YELLOW = blockItem(
            "giant_summer_parasol_yellow",
            ModBlocks.GIANT_SUMMER_PARASOL_YELLOW
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_LIGHT_BLUE = blockItem(
            "giant_summer_parasol_light_blue",
            ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_CYAN = blockItem(
            "giant_summer_parasol_cyan",
            ModBlocks.GIANT_SUMMER_PARASOL_CYAN
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_ORANGE = blockItem(
            "giant_summer_parasol_orange",
            ModBlocks.GIANT_SUMMER_PARASOL_ORANGE
    );

    public static final class_1792 GIANT_SUMMER_PARASOL_PINK = blockItem(
            "giant_summer_parasol_pink",
            ModBlocks.GIANT_SUMMER_PARASOL_PINK
    );

    /**
     * Each pet rabbit egg wraps one entity type from ModEntities in PetRabbitSpawnEggItem. The
     * eight eggs differ only in entity type and path.
     */
    public static final class_1792 PET_RABBIT_SPAWN_EGG = register(
            "pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 BLACK_PET_RABBIT_SPAWN_EGG = register(
            "black_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.BLACK_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 BLUE_PET_RABBIT_SPAWN_EGG = register(
            "blue_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.BLUE_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 YELLOW_PET_RABBIT_SPAWN_EGG = register(
            "yellow_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.YELLOW_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 SMALL_WHITE_PET_RABBIT_SPAWN_EGG = register(
            "small_white_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.SMALL_WHITE_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 YELLOW_GRAY_PET_RABBIT_SPAWN_EGG = register(
            "yellow_gray_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.YELLOW_GRAY_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 GOLDEN_PET_RABBIT_SPAWN_EGG = register(
            "golden_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.GOLDEN_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    public static final class_1792 WHITE_GRAY_PET_RABBIT_SPAWN_EGG = register(
            "white_gray_pet_rabbit_spawn_egg",
            key -> new PetRabbitSpawnEggItem(
                    ModEntities.WHITE_GRAY_PET_RABBIT,
                    new class_1792.class_1793()
            )
    );

    /**
     * Unlike the rabbit eggs, this one uses class_1826 directly and passes two int constants
     * alongside the entity type and settings.
     */
    public static final class_1792 BUNNY_POOP_CLEANER_SPAWN_EGG = register(
            "bunny_poop_cleaner_spawn_egg",
            key -> new class_1826(
                    ModEntities.BUNNY_POOP_CLEANER,
                    0x6B7A4C,
                    0xD8C7A0,
                    new class_1792.class_1793()
            )
    );

    private ModItems() {
    }

    /**
     * The log line is written after class initialization, so by the time it appears every item
     * field above has already been registered.
     */
    public static void register() {
        BbyjSPetBunny.LOGGER.info("Registered pet rabbit items.");
    }

    /**
     * Turns a path into the id petrabbit:<path> and a key in the item registry's key space, for
     * example alfalfa becomes petrabbit:alfalfa. It then builds the item and registers it. Each
     * path has to differ from every other item path in the namespace.
     */
    private static class_1792 register(
            String path,
            Function<class_5321<class_1792>, class_1792> factory
    ) {
        class_2960 id = new class_2960("petrabbit", path);
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);
        // The factory runs only after the key exists, so an item constructor could receive its own
        // key.
        class_1792 item = factory.apply(key);

        // Returns the value the registry call gives back, and that value is what the public field
        // stores.
        return class_2378.method_39197(class_7923.field_41178, key, item);
    }

    /**
     * The block passed in comes from a ModBlocks field, so that class has already initialized
     * before the item wraps the block.
     */
    private static class_1792 blockItem(String path, class_2248 block) {
        return register(
                path,
                key -> new class_1747(block, new class_1792.class_1793())
        );
    }
}
