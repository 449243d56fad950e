/*
 * Adds the wild alfalfa placed feature to every overworld biome and adds natural spawns for eight
 * pet rabbit entity types, each limited to a list of biome ids. Everything happens inside
 * register(). addSpawn() converts the biome id strings into biome keys and applies the same spawn
 * group and weight to each type.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.BbyjSPetBunny;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7924;

public final class ModWorldGeneration {
    /**
     * Refers to a placed feature by id only; nothing in this class defines the feature itself.
     */
    private static final class_5321<class_6796> WILD_ALFALFA_PATCH = class_5321.method_29179(
            class_7924.field_41245,
            new class_2960("petrabbit", "wild_alfalfa_patch")
    );

    private ModWorldGeneration() {
    }

    public static void register() {
        // Selects biomes found in the overworld and adds the feature at generation step
        // field_13178.
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                class_2893.class_2895.field_13178,
                WILD_ALFALFA_PATCH
        );

        // The two numbers are the minimum and maximum group size. Here 1 and 2 mean a spawn
        // attempt places one or two rabbits.
        addSpawn(
                ModEntities.PET_RABBIT,
                1,
                2,
                "minecraft:forest",
                "minecraft:birch_forest",
                "minecraft:flower_forest"
        );

        addSpawn(
                ModEntities.BLACK_PET_RABBIT,
                1,
                2,
                "minecraft:flower_forest",
                "minecraft:meadow"
        );

        // Min and max are both 1, so this type spawns alone.
        addSpawn(
                ModEntities.BLUE_PET_RABBIT,
                1,
                1,
                "minecraft:old_growth_pine_taiga",
                "minecraft:old_growth_spruce_taiga"
        );

        addSpawn(
                ModEntities.YELLOW_PET_RABBIT,
                1,
                2,
                "minecraft:desert",
                "minecraft:badlands",
                "minecraft:wooded_badlands",
                "minecraft:eroded_badlands"
        );

        addSpawn(
                ModEntities.SMALL_WHITE_PET_RABBIT,
                1,
                2,
                "minecraft:cherry_grove",
                "minecraft:meadow"
        );

        addSpawn(
                ModEntities.YELLOW_GRAY_PET_RABBIT,
                1,
                1,
                "minecraft:plains",
                "minecraft:sunflower_plains",
                "minecraft:meadow"
        );

        // Shares all three badlands biomes with the yellow rabbit. Each of the two types is
        // entered there with weight 2.
        addSpawn(
                ModEntities.GOLDEN_PET_RABBIT,
                1,
                1,
                "minecraft:badlands",
                "minecraft:wooded_badlands",
                "minecraft:eroded_badlands"
        );

        addSpawn(
                ModEntities.WHITE_GRAY_PET_RABBIT,
                1,
                1,
                "minecraft:dark_forest",
                "minecraft:swamp",
                "minecraft:mangrove_swamp"
        );

        BbyjSPetBunny.LOGGER.info("Registered wild alfalfa world generation.");
        BbyjSPetBunny.LOGGER.info("Registered biome-based pet rabbit spawning.");
    }

    /**
     * Builds the biome key list, then registers one spawn entry in spawn group
     * class_1311.field_6294 with a fixed weight of 2. For example, meadow ends up with the black,
     * small white and yellow-gray types at weight 2 each.
     */
    @SafeVarargs
    private static void addSpawn(
            class_1299<?> type,
            int minGroupSize,
            int maxGroupSize,
            String... biomeIds
    ) {
        // Java cannot create a generic array directly, so a raw array is allocated and filled
        // below.
        class_5321<class_1959>[] biomes = new class_5321[biomeIds.length];

        for (int i = 0; i < biomeIds.length; i++) {
            biomes[i] = class_5321.method_29179(
                    class_7924.field_41236,
                    new class_2960(biomeIds[i])
            );
        }

        // The weight of 2 is fixed for all eight types, so only the group sizes and biome lists
        // vary between calls.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(biomes),
                class_1311.field_6294,
                type,
                2,
                minGroupSize,
                maxGroupSize
        );
    }
}
