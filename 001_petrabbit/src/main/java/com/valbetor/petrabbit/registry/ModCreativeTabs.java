/*
 * Registers a single creative mode tab under the "petrabbit" namespace and fills it with the mod's
 * items in a fixed order. The tab lives in a DeferredRegister, so nothing is built when the class
 * loads; entries take effect only once this register is attached to an event bus. Every item
 * lookup on ModItems sits inside a lambda, so each `.get()` runs only when that lambda runs, and
 * the items must already be registered by then.
 */
package com.valbetor.petrabbit.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * Collects tab registrations for the registry named by Registries.f_279569_ under the
     * "petrabbit" namespace; the builder suppliers below run only when the registry fires its
     * registration event.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "petrabbit");

    /**
     * The id "pet_rabbit" combines with the namespace to give "petrabbit:pet_rabbit"; the supplier
     * lambda defers the whole builder chain to registration time.
     */
    public static final RegistryObject<CreativeModeTab> PET_RABBIT_TAB = CREATIVE_MODE_TABS.register("pet_rabbit",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.petrabbit.pet_rabbit"))
                    .m_257737_(() -> new ItemStack(ModItems.PET_RABBIT_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        // Rabbit Materials
                        output.m_246326_(ModItems.BLACK_BUNNY_FUR.get());
                        // The four fur colours run black, white, blue, yellow, which differs from
                        // the order of the coloured spawn eggs further down.
                        output.m_246326_(ModItems.WHITE_BUNNY_FUR.get());
                        output.m_246326_(ModItems.BLUE_BUNNY_FUR.get());
                        output.m_246326_(ModItems.YELLOW_BUNNY_FUR.get());
                        output.m_246326_(ModItems.BOTTLED_BUNNY_URINE.get());
                        output.m_246326_(ModItems.BUNNY_POOP.get());
                        
                        // Food & Farming
                        output.m_246326_(ModItems.WILD_ALFALFA.get());
                        output.m_246326_(ModItems.ALFALFA.get());
                        output.m_246326_(ModItems.ALFALFA_SEEDS.get());
                        
                        // Equipment & Furniture
                        output.m_246326_(ModItems.BUNNY_BACKPACK.get());
                        output.m_246326_(ModItems.STARFLUFF_TUFT.get());
                        // One call per wood type, seven in all; a new wood variant only appears in
                        // the tab if a line is added here.
                        output.m_246326_(ModItems.OAK_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.SPRUCE_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.BIRCH_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.JUNGLE_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.ACACIA_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.DARK_OAK_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.CHERRY_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.BUNNY_HUTCH.get());
                        
                        // Cooling Mats
                        output.m_246326_(ModItems.COOLING_MAT_BLUE.get());
                        output.m_246326_(ModItems.COOLING_MAT_CARROT.get());
                        output.m_246326_(ModItems.COOLING_MAT_DAISY.get());
                        output.m_246326_(ModItems.COOLING_MAT_WATERMELON.get());
                        output.m_246326_(ModItems.COOLING_MAT_BUNNY.get());
                        output.m_246326_(ModItems.COOLING_MAT_STARRY.get());
                        
                        // Parasols
                        output.m_246326_(ModItems.SUMMER_PARASOL_RED.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_YELLOW.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_LIGHT_BLUE.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_CYAN.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_ORANGE.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_PINK.get());
                        // The giant parasols repeat the six colours of the small ones in the same
                        // order, so the two rows line up.
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_RED.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_YELLOW.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_LIGHT_BLUE.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_CYAN.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_ORANGE.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_PINK.get());
                        
                        // Spawn Eggs
                        output.m_246326_(ModItems.PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get());
                        // Listed with the rabbit eggs but spawns a separate entity type; it stays
                        // last in the tab.
                        output.m_246326_(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get());
                    })
                    .m_257652_());
}
