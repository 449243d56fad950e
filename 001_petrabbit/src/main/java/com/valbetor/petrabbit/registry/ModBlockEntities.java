/*
 * Creates and registers four block entity types under the petrabbit namespace, each binding a
 * block entity constructor to the blocks allowed to carry it. The registering happens in the
 * static field initializers, and the empty register() lets a caller force that initialization.
 * Reading any ModBlocks field here first initializes ModBlocks, so its blocks exist before these
 * types are built.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
    public static final class_2591<BunnyHutchBlockEntity> BUNNY_HUTCH = class_2378.method_10230(
            class_7923.field_41181,
            new class_2960("petrabbit", "bunny_hutch"),
            FabricBlockEntityTypeBuilder.create(BunnyHutchBlockEntity::new, ModBlocks.BUNNY_HUTCH).build()
    );

    /**
     * One type is shared by all seven wood toilet blocks, so a block entity of this type is valid
     * in any of them. A new toilet block has to be listed both here and in ModBlocks.
     */
    public static final class_2591<BunnyToiletBlockEntity> BUNNY_TOILET = class_2378.method_10230(
            class_7923.field_41181,
            new class_2960("petrabbit", "bunny_toilet"),
            FabricBlockEntityTypeBuilder.create(
                    BunnyToiletBlockEntity::new,
                    ModBlocks.OAK_BUNNY_TOILET,
                    ModBlocks.SPRUCE_BUNNY_TOILET,
                    ModBlocks.BIRCH_BUNNY_TOILET,
                    ModBlocks.JUNGLE_BUNNY_TOILET,
                    ModBlocks.ACACIA_BUNNY_TOILET,
                    ModBlocks.DARK_OAK_BUNNY_TOILET,
                    ModBlocks.CHERRY_BUNNY_TOILET
            ).build()
    );

    public static final class_2591<GiantSummerParasolBlockEntity> GIANT_SUMMER_PARASOL = class_2378.method_10230(
            class_7923.field_41181,
            new class_2960("petrabbit", "giant_summer_parasol"),
            FabricBlockEntityTypeBuilder.create(
                    GiantSummerParasolBlockEntity::new,
                    ModBlocks.GIANT_SUMMER_PARASOL_RED,
                    ModBlocks.GIANT_SUMMER_PARASOL_YELLOW,
                    ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE,
                    ModBlocks.GIANT_SUMMER_PARASOL_CYAN,
                    ModBlocks.GIANT_SUMMER_PARASOL_ORANGE,
                    ModBlocks.GIANT_SUMMER_PARASOL_PINK
            ).build()
    );

    /**
     * This is a type of its own, not another entry in the parasol list, so collision blocks get a
     * GiantParasolCollisionBlockEntity rather than the parasol's block entity.
     */
    public static final class_2591<GiantParasolCollisionBlockEntity> GIANT_PARASOL_COLLISION = class_2378.method_10230(
            class_7923.field_41181,
            new class_2960("petrabbit", "giant_parasol_collision"),
            FabricBlockEntityTypeBuilder.create(
                    GiantParasolCollisionBlockEntity::new,
                    ModBlocks.GIANT_PARASOL_COLLISION
            ).build()
    );

    private ModBlockEntities() {
    }

    /**
     * Empty on purpose: calling it runs the static initializers above, and those do the
     * registering.
     */
    public static void register() {
    }
}
