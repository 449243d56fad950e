/*
 * Declares the mod's block entity types in one deferred register under the "petrabbit" namespace.
 * Each of the four entries is a supplier that pairs a block entity constructor with the blocks it
 * may attach to. The suppliers run only when Forge fires registration for block entity types. They
 * call get() on ModBlocks entries, so those blocks must already be registered by then.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**
     * Entries below are only queued here. None reaches the game registry until this register is
     * attached to an event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "petrabbit");

    /**
     * All seven wood variants share this one type. A toilet block left out of this list is not
     * among the valid blocks for BUNNY_TOILET, so a new wood variant must also be added here.
     */
    public static final RegistryObject<BlockEntityType<BunnyToiletBlockEntity>> BUNNY_TOILET =
            BLOCK_ENTITY_TYPES.register("bunny_toilet", () -> BlockEntityType.Builder
                    .m_155273_(BunnyToiletBlockEntity::new,
                            ModBlocks.OAK_BUNNY_TOILET.get(),
                            ModBlocks.SPRUCE_BUNNY_TOILET.get(),
                            ModBlocks.BIRCH_BUNNY_TOILET.get(),
                            ModBlocks.JUNGLE_BUNNY_TOILET.get(),
                            ModBlocks.ACACIA_BUNNY_TOILET.get(),
                            ModBlocks.DARK_OAK_BUNNY_TOILET.get(),
                            ModBlocks.CHERRY_BUNNY_TOILET.get()
                    ).m_58966_(null));

    /**
     * This type is tied to the single hutch block, so any other block cannot use
     * BunnyHutchBlockEntity through it.
     */
    public static final RegistryObject<BlockEntityType<BunnyHutchBlockEntity>> BUNNY_HUTCH =
            BLOCK_ENTITY_TYPES.register("bunny_hutch", () -> BlockEntityType.Builder
                    .m_155273_(BunnyHutchBlockEntity::new, ModBlocks.BUNNY_HUTCH.get())
                    .m_58966_(null));

    /**
     * The six colour variants share one type, just as the toilets do, so a new colour needs its
     * block listed here.
     */
    public static final RegistryObject<BlockEntityType<GiantSummerParasolBlockEntity>> GIANT_SUMMER_PARASOL =
            BLOCK_ENTITY_TYPES.register("giant_summer_parasol", () -> BlockEntityType.Builder
                    .m_155273_(GiantSummerParasolBlockEntity::new,
                            ModBlocks.GIANT_SUMMER_PARASOL_RED.get(),
                            ModBlocks.GIANT_SUMMER_PARASOL_YELLOW.get(),
                            ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE.get(),
                            ModBlocks.GIANT_SUMMER_PARASOL_CYAN.get(),
                            ModBlocks.GIANT_SUMMER_PARASOL_ORANGE.get(),
                            ModBlocks.GIANT_SUMMER_PARASOL_PINK.get()
                    ).m_58966_(null));

    /**
     * Kept as its own type, separate from the parasol type above, and bound only to
     * GIANT_PARASOL_COLLISION.
     */
    public static final RegistryObject<BlockEntityType<GiantParasolCollisionBlockEntity>> GIANT_PARASOL_COLLISION =
            BLOCK_ENTITY_TYPES.register("giant_parasol_collision", () -> BlockEntityType.Builder
                    .m_155273_(GiantParasolCollisionBlockEntity::new, ModBlocks.GIANT_PARASOL_COLLISION.get())
                    .m_58966_(null));
}
