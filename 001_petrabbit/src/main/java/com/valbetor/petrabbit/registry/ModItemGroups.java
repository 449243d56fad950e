/*
 * Builds one creative-inventory item group, registers it under the key petrabbit:pet_rabbit and
 * fills it with the mod's items in a fixed order. The icon and the entry list are supplied as
 * lambdas, so they read the static item fields of ModItems only when the lambdas run. Reading a
 * ModItems field triggers that class's static initialization if it has not already happened.
 * ModItems registers every item during that initialization.
 */
package com.valbetor.petrabbit.registry;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItemGroups {
    /**
     * Pairs the item-group registry key space with the id petrabbit:pet_rabbit. Other code can
     * refer to the group by this key without holding the built group object.
     */
    public static final class_5321<class_1761> PET_RABBIT_GROUP_KEY = class_5321.method_29179(
            class_7924.field_44688,
            new class_2960("petrabbit", "pet_rabbit")
    );

    private ModItemGroups() {
    }

    /**
     * Builds the group and registers it under PET_RABBIT_GROUP_KEY in a single call. The group's
     * title comes from the translation key string, not from a literal name.
     */
    public static void register() {
        // The icon supplier creates a new stack of PET_RABBIT_SPAWN_EGG each time it is called,
        // rather than sharing one stack instance.
        class_2378.method_39197(
                class_7923.field_44687,
                PET_RABBIT_GROUP_KEY,
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.petrabbit.pet_rabbit"))
                        .method_47320(() -> new class_1799(ModItems.PET_RABBIT_SPAWN_EGG))
                        .method_47317((context, entries) -> {
                            // Entries appear in the tab in the order they are added: furs, urine
                            // and poop, the three alfalfa items, backpack and tuft, then the
                            // placeable blocks, then spawn eggs. A new field in ModItems does not
                            // show up here on its own; it needs its own line.
                            entries.method_45421(ModItems.BLACK_BUNNY_FUR);
                            entries.method_45421(ModItems.WHITE_BUNNY_FUR);
                            entries.method_45421(ModItems.BLUE_BUNNY_FUR);
                            entries.method_45421(ModItems.YELLOW_BUNNY_FUR);
                            entries.method_45421(ModItems.BOTTLED_BUNNY_URINE);
                            entries.method_45421(ModItems.BUNNY_POOP);
                            entries.method_45421(ModItems.WILD_ALFALFA);
                            entries.method_45421(ModItems.ALFALFA);
                            entries.method_45421(ModItems.ALFALFA_SEEDS);
                            entries.method_45421(ModItems.BUNNY_BACKPACK);
                            entries.method_45421(ModItems.STARFLUFF_TUFT);
                            // The seven wooden toilet variants stay together in the same wood
                            // order used in ModItems.
                            entries.method_45421(ModItems.OAK_BUNNY_TOILET);
                            entries.method_45421(ModItems.SPRUCE_BUNNY_TOILET);
                            entries.method_45421(ModItems.BIRCH_BUNNY_TOILET);
                            entries.method_45421(ModItems.JUNGLE_BUNNY_TOILET);
                            entries.method_45421(ModItems.ACACIA_BUNNY_TOILET);
                            entries.method_45421(ModItems.DARK_OAK_BUNNY_TOILET);
                            entries.method_45421(ModItems.CHERRY_BUNNY_TOILET);
                            entries.method_45421(ModItems.BUNNY_HUTCH);
                            // Cooling mats, then the normal parasols, then the giant parasols,
                            // each in the same colour order as their declarations.
                            entries.method_45421(ModItems.COOLING_MAT_BLUE);
                            entries.method_45421(ModItems.COOLING_MAT_CARROT);
                            entries.method_45421(ModItems.COOLING_MAT_DAISY);
                            entries.method_45421(ModItems.COOLING_MAT_WATERMELON);
                            entries.method_45421(ModItems.COOLING_MAT_BUNNY);
                            entries.method_45421(ModItems.COOLING_MAT_STARRY);
                            entries.method_45421(ModItems.SUMMER_PARASOL_RED);
                            entries.method_45421(ModItems.SUMMER_PARASOL_YELLOW);
                            entries.method_45421(ModItems.SUMMER_PARASOL_LIGHT_BLUE);
                            entries.method_45421(ModItems.SUMMER_PARASOL_CYAN);
                            entries.method_45421(ModItems.SUMMER_PARASOL_ORANGE);
                            entries.method_45421(ModItems.SUMMER_PARASOL_PINK);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_RED);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_YELLOW);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_LIGHT_BLUE);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_CYAN);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_ORANGE);
                            entries.method_45421(ModItems.GIANT_SUMMER_PARASOL_PINK);
                            // Spawn eggs come last. The first of them, PET_RABBIT_SPAWN_EGG, is
                            // also the item the icon supplier uses.
                            entries.method_45421(ModItems.PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.BLACK_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.BLUE_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG);
                            entries.method_45421(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG);
                        })
                        .method_47324()
        );
    }
}
